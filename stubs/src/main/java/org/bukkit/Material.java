// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, ARROW, BOW, DIAMOND_BOOTS, DIAMOND_CHESTPLATE, DIAMOND_HELMET, DIAMOND_LEGGINGS, DIAMOND_SWORD,
    GOLDEN_APPLE, IRON_SWORD;

    /** The material of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}

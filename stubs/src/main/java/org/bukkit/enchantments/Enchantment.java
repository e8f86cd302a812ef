// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("PROTECTION_ENVIRONMENTAL");
    public static final Enchantment PROTECTION_FALL = register("PROTECTION_FALL");
    public static final Enchantment DAMAGE_ALL = register("DAMAGE_ALL");
    public static final Enchantment KNOCKBACK = register("KNOCKBACK");
    public static final Enchantment FIRE_ASPECT = register("FIRE_ASPECT");
    public static final Enchantment DURABILITY = register("DURABILITY");
    public static final Enchantment ARROW_DAMAGE = register("ARROW_DAMAGE");
    public static final Enchantment ARROW_KNOCKBACK = register("ARROW_KNOCKBACK");
    public static final Enchantment ARROW_FIRE = register("ARROW_FIRE");
    public static final Enchantment ARROW_INFINITE = register("ARROW_INFINITE");

    private final String name;

    protected Enchantment(String name) {
        this.name = name;
    }

    private static Enchantment register(String name) {
        Enchantment enchantment = new Enchantment(name) {
        };
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    /** The enchantment of exactly this name, or null. */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the bare name here, unlike Bukkit's 1.8 Enchantment, which prints its id and name in
     * brackets.
     */
    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    void setHelmet(ItemStack helmet);

    void setChestplate(ItemStack chestplate);

    void setLeggings(ItemStack leggings);

    void setBoots(ItemStack boots);
}

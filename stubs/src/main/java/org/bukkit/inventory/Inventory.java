// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int index, ItemStack item);

    void clear();
}

// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
    void setDisplayName(String name);

    void setLore(List<String> lore);
}

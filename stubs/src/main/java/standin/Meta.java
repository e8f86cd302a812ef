// Stand-in (see README): the item meta of the stand-in server.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class Meta implements ItemMeta {
    private String displayName;
    private List<String> lore;

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public Meta copy() {
        Meta copy = new Meta();
        copy.setDisplayName(displayName);
        copy.setLore(lore);
        return copy;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " name " + displayName) + (lore == null ? "" : " lore " + lore);
    }
}

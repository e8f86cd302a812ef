// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.Meta;

public class ItemStack {
    private final Material type;
    private int amount;
    private final short durability;
    private Meta meta = new Meta();
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    /** damage: the item's data value. A null type is refused, as a server refuses it. */
    public ItemStack(Material type, int amount, short damage) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy: changes to it take effect through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Always true here, and null throws; Bukkit returns false for meta the item cannot take
        // and clears meta on null.
        meta = ((Meta) itemMeta).copy();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** What the console shows of an item: material, amount, data, name, lore and enchantments. */
    @Override
    public String toString() {
        return type + " x" + amount + " data " + durability + meta + (enchantments.isEmpty() ? "" : " enchantments " + enchantments);
    }
}

// Stand-in for Bukkit 1.8's ItemStack.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getTypeId() { return type.getId(); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    public ItemMeta getItemMeta() { return meta == null ? ItemMeta.forType(type) : meta.clone(); }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    /**
     * Always stores a copy and returns true; Bukkit returns false for meta that does not fit the
     * item's type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() { return meta == null ? Map.of() : meta.getEnchants(); }
    public int getEnchantmentLevel(Enchantment ench) { return meta == null ? 0 : meta.getEnchantLevel(ench); }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    public boolean isSimilar(ItemStack s) {
        return s == this || s != null && s.type == type && s.durability == durability && s.hasItemMeta() == hasItemMeta() && (!hasItemMeta() || meta.equals(s.meta));
    }

    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    public int hashCode() { return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null); }

    public ItemStack clone() {
        try {
            ItemStack s = (ItemStack) super.clone();
            s.meta = meta == null ? null : meta.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}

package net.syneren.common.utils;

import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One kind of item: type, and optionally data value, display name and lore. The amount never
 * counts.
 */
public class CustomItem {

    private final ItemStack item;
    private final String name;
    private final short data;
    private List<String> lore;

    private CustomItem(ItemStack item, String name, short data) {
        this.item = item;
        this.name = name;
        this.data = data;
    }

    /** useName and useData decide whether the display name and the data value count. */
    public static CustomItem of(ItemStack item, boolean useName, boolean useData) {
        ItemStack copy = item.clone();
        copy.setAmount(1);
        ItemMeta meta = copy.getItemMeta();
        String name = useName && meta != null && meta.hasDisplayName() ? meta.getDisplayName() : null;
        return new CustomItem(copy, name, useData ? copy.getDurability() : 0);
    }

    /** Takes the stack's lore into this item's identity and into getItem. */
    public void useLore(ItemStack stack) {
        ItemMeta from = stack.getItemMeta();
        lore = from != null && from.hasLore() ? from.getLore() : null;
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
    }

    /** A copy of the item, carrying the applied lore. */
    public ItemStack getItem() {
        return item.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomItem)) return false;
        CustomItem that = (CustomItem) o;
        return item.getType() == that.item.getType() && data == that.data && Objects.equals(name, that.name) && Objects.equals(lore, that.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item.getType(), data, name, lore);
    }
}

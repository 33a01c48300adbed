package net.syneren.common.utils.item;

import java.util.ArrayList;
import java.util.List;

import net.syneren.common.customenchant.GrizzlyEnchant;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Lore edits on an item's own meta; both return the changed item.
 */
public class LoreUtil {

    /** Replaces the line at the 0-based index. */
    public static ItemStack setLore(ItemStack item, int index, String line) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>(meta.getLore());
        lore.set(index, line);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /** Appends the enchant's line, creating the lore when the item has none. */
    public static ItemStack addLore(ItemStack item, String line, GrizzlyEnchant enchant) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.add(line);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}

package net.syneren.common.customenchant.scrolls;

import net.syneren.common.customenchant.EnchantMember;
import org.bukkit.ChatColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll: an item recognised by its display name. Applied to an item, it leaves its display
 * name as a lore line on that item, which ScrollCheckManager reads.
 */
public abstract class AbstractScroll {

    private final String displayName;

    protected AbstractScroll(String displayName) {
        this.displayName = ChatColor.translateAlternateColorCodes('&', displayName);
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isScroll(ItemStack item) {
        return item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                && item.getItemMeta().getDisplayName().equals(displayName);
    }

    /** Whether this scroll can go onto the given item. */
    public abstract boolean canScrollApply(ItemStack item);

    /**
     * Marks the clicked item and uses up the scroll on the cursor; false when it cannot apply:
     * one scroll goes onto one item, never onto a stack.
     */
    public boolean applyScroll(EnchantMember member, ItemStack item, InventoryClickEvent event) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null || item.getAmount() != 1)
            return false;
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.add(displayName);
        meta.setLore(lore);
        item.setItemMeta(meta);
        event.setCancelled(true);
        event.setCurrentItem(item);
        member.setItemOnCursor(null);
        return true;
    }
}

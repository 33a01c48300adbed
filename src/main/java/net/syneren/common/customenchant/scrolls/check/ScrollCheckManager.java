package net.syneren.common.customenchant.scrolls.check;

import net.syneren.common.customenchant.scrolls.AbstractScroll;
import net.syneren.common.member.interfaces.Member;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import java.util.List;

/**
 * Reads and strips the scroll marks on items: an applied scroll is a lore line equal to its
 * display name.
 */
public class ScrollCheckManager {

    private static final ScrollCheckManager INSTANCE = new ScrollCheckManager();

    public static ScrollCheckManager getInstance() {
        return INSTANCE;
    }

    public boolean isActive(AbstractScroll scroll, ItemStack item) {
        return item != null && item.hasItemMeta() && item.getItemMeta().hasLore()
                && item.getItemMeta().getLore().contains(scroll.getDisplayName());
    }

    public boolean isActive(AbstractScroll scroll, ItemStack item, Member member) {
        return isActive(scroll, item);
    }

    /** Strips the mark from the given item in place. */
    public void removeScroll(AbstractScroll scroll, ItemStack item) {
        if (!isActive(scroll, item))
            return;
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        lore.remove(scroll.getDisplayName());
        meta.setLore(lore);
        item.setItemMeta(meta);
    }
}

package net.fenvolix.skyblockdream.ce.listeners;

import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.Util;
import net.fenvolix.skyblockdream.ce.CE;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * One enchantment book on the cursor, placed on an item, enchants it at the book's success rate;
 * a failed book destroys the item at its destroy rate. The book is used up either way.
 */
public class EnchantBooks implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onBookClick(InventoryClickEvent e) {
        ItemStack book = e.getCursor(), item = e.getCurrentItem();
        CE ce = CE.getFromItem(book);
        Member member = Members.getMember(e.getWhoClicked(), Member.class);
        if (ce == null || book.getAmount() != 1 || item == null || item.getType() == Material.AIR || member == null) return;

        e.setCancelled(true);
        if (!ce.acceptsItem(item) || !ce.canApply(item)) {
            member.msg("&c&l(!)&c " + ce.getName() + " can not be applied to this item.");
            return;
        }

        member.setItemOnCursor(null);
        int level = ce.getLevel(Util.strip(book.getItemMeta().getDisplayName()), true);
        if (Chance.chance(rate(book, "Success Rate"))) {
            e.setCurrentItem(ce.enchant(level, item));
            member.msg("&a&l(!)&a Your item was enchanted with " + ce.getEnchantLore(level) + "&a.");
        } else if (Chance.chance(rate(book, "Destroy Rate"))) {
            e.setCurrentItem(null);
            member.msg("&c&l(!)&c The enchantment failed and your item was destroyed.");
        } else {
            member.msg("&c&l(!)&c The enchantment failed, your item was kept.");
        }
    }

    /** The percentage on the book's lore line that ends with the label, as makeEnchantmentBook writes it. */
    private static int rate(ItemStack book, String label) {
        for (String line : book.getItemMeta().getLore()) {
            if (line.endsWith(label)) return Integer.parseInt(Util.strip(line).replaceAll("\\D", ""));
        }
        return 0;
    }
}

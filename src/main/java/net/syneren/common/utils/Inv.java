/*
 * Both methods walk the inventory contents slot by slot and match stacks with isSimilar, which
 * ignores the stack amount, so a one-item template stands for stacks of any size.
 */
package net.syneren.common.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Counts and takes items in a player's inventory; items match when isSimilar says so.
 */
public class Inv {

    public static int getPlayersItemAmount(Player player, ItemStack item) {
        int amount = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && stack.isSimilar(item)) amount += stack.getAmount();
        }
        return amount;
    }

    public static void removeItemFromPlayer(Player player, ItemStack item, int amount) {
        PlayerInventory inventory = player.getInventory();
        ItemStack[] contents = inventory.getContents();
        // Earlier slots are used first, and the loop stops once amount reaches zero. For example,
        // taking 10 from stacks of 6 and 8 clears the first and leaves 4 in the second. If the
        // player holds fewer items than asked, every match is removed and nothing signals the
        // shortfall.
        for (int slot = 0; slot < contents.length && amount > 0; slot++) {
            ItemStack stack = contents[slot];
            if (stack == null || !stack.isSimilar(item)) continue;
            int take = Math.min(amount, stack.getAmount());
            amount -= take;
            // A stack that is used up is cleared from its slot rather than left with an amount of
            // 0.
            if (take == stack.getAmount()) {
                inventory.setItem(slot, null);
            } else {
                stack.setAmount(stack.getAmount() - take);
                inventory.setItem(slot, stack);
            }
        }
    }
}

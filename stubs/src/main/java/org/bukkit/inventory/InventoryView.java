// Stand-in for Bukkit 1.8's InventoryView (a class here).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;

    public InventoryView(HumanEntity player, Inventory top, Inventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }

    // Raw slots: the top inventory's, then the bottom's 27 main slots, then its hotbar.
    public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : bottom; }
    public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : (rawSlot - top.getSize() + 9) % 36; }
    public ItemStack getItem(int rawSlot) { return getInventory(rawSlot).getItem(convertSlot(rawSlot)); }
    public void setItem(int rawSlot, ItemStack item) { getInventory(rawSlot).setItem(convertSlot(rawSlot), item); }
}

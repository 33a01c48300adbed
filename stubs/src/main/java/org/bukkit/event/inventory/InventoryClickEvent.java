// Stand-in for Bukkit 1.8's InventoryClickEvent (with InventoryInteractEvent).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    public ClickType getClick() { return click; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCursor() { return transaction.getPlayer().getItemOnCursor(); }
    /**
     * A negative raw slot (outside click) throws here; Bukkit returns null.
     */
    public ItemStack getCurrentItem() { return transaction.getItem(rawSlot); }
    public void setCurrentItem(ItemStack stack) { transaction.setItem(rawSlot, stack); }
}

// Stand-in for Bukkit 1.8's HumanEntity.
package org.bukkit.entity;

import org.bukkit.inventory.*;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    PlayerInventory getInventory();
    ItemStack getItemInHand();
    void setItemInHand(ItemStack item);
    ItemStack getItemOnCursor();
    void setItemOnCursor(ItemStack item);
    InventoryView getOpenInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
    boolean isBlocking();
}

// Stand-in for Bukkit 1.8's Item (a dropped item).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}

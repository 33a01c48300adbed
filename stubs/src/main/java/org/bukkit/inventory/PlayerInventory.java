// Stand-in for Bukkit 1.8's PlayerInventory (a class here; also mobs' equipment).
package org.bukkit.inventory;

import java.util.Arrays;
import org.bukkit.Material;

public class PlayerInventory extends Inventory implements EntityEquipment {
    private int heldSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 40);
    }

    public int getSize() { return 36; }
    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(items, 36, 40); }
    public ItemStack getBoots() { return items[36]; }
    public ItemStack getLeggings() { return items[37]; }
    public ItemStack getChestplate() { return items[38]; }
    public ItemStack getHelmet() { return items[39]; }
    public void setBoots(ItemStack item) { setItem(36, item); }
    public void setLeggings(ItemStack item) { setItem(37, item); }
    public void setChestplate(ItemStack item) { setItem(38, item); }
    public void setHelmet(ItemStack item) { setItem(39, item); }
    public ItemStack getItemInHand() { return items[heldSlot] == null ? new ItemStack(Material.AIR) : items[heldSlot]; }
    public void setItemInHand(ItemStack stack) { setItem(heldSlot, stack); }
    public int getHeldItemSlot() { return heldSlot; }
    /**
     * Takes any slot, without the 0 to 8 check Bukkit performs.
     */
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
}

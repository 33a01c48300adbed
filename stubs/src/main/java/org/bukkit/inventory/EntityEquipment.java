// Stand-in for Bukkit 1.8's EntityEquipment.
package org.bukkit.inventory;

/**
 * Lacks Bukkit's setArmorContents and getItemInHand.
 */
public interface EntityEquipment {
    ItemStack getHelmet();
    void setHelmet(ItemStack helmet);
    ItemStack getChestplate();
    void setChestplate(ItemStack chestplate);
    ItemStack getLeggings();
    void setLeggings(ItemStack leggings);
    ItemStack getBoots();
    void setBoots(ItemStack boots);
    ItemStack[] getArmorContents();
}

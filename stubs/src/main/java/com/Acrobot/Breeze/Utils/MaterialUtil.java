// Stands in for ChestShop's MaterialUtil: sign item names ("MATERIAL" or "MATERIAL:data").
package com.Acrobot.Breeze.Utils;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MaterialUtil {

    public static String getName(ItemStack item) {
        String name = item.getType().name();
        return item.getDurability() == 0 ? name : name + ":" + item.getDurability();
    }

    /** One item of the named material, or null when the name is unknown. Case and spaces are ignored. */
    public static ItemStack getItem(String name) {
        String[] parts = name.trim().replace(' ', '_').toUpperCase(Locale.ROOT).split(":", 2);
        Material material = Material.getMaterial(parts[0]);
        if (material == null) {
            return null;
        }
        return new ItemStack(material, 1, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
    }
}

package net.syneren.common.utils.item;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Small item helpers.
 */
public class Item {

    private static final List<Material> AXES = Arrays.asList(Material.WOOD_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.GOLD_AXE, Material.DIAMOND_AXE);

    /** The axe materials. */
    public static Collection<Material> getAxes() {
        return AXES;
    }

    public static ItemStack getItem(Material material) {
        return new ItemStack(material);
    }

    /** One item with that durability, a coloured name and the lore (null for none). */
    public static ItemStack getItem(Material material, short durability, String name, List<String> lore) {
        ItemBuilder builder = new ItemBuilder(material, durability).setName(name);
        if (lore != null) builder.setLore(lore.toArray(new String[0]));
        return builder.toItemStack();
    }

    /** Uses up one item: the stack with one fewer, or null when it was the last. */
    public static ItemStack removeItem(ItemStack item) {
        if (item == null || item.getAmount() <= 1) return null;
        item.setAmount(item.getAmount() - 1);
        return item;
    }
}

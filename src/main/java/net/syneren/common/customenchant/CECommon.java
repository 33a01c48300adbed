package net.syneren.common.customenchant;

import net.syneren.common.utils.Util;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Lore helpers for enchants written as colour + name + " " + roman level.
 */
public final class CECommon {

    private CECommon() {
    }

    /** A line holds the enchant when it is its whole name, alone or before the level. */
    public static boolean containsEnchantment(String lore, boolean loreIsStripped, String name) {
        if (lore == null)
            return false;
        String line = (loreIsStripped ? lore : Util.strip(lore)).trim();
        return line.equals(name) || line.startsWith(name + " ");
    }

    /** The level of the last matching lore line; 0 for no item, no lore or no match. */
    public static int getLevel(ItemStack item, String name, int maxLevel) {
        if (item == null || item.getType() == Material.AIR || !item.hasItemMeta() || !item.getItemMeta().hasLore())
            return 0;
        int level = 0;
        for (String line : item.getItemMeta().getLore())
            if (containsEnchantment(line, false, name))
                level = getLevel(line, false, name, maxLevel);
        return level;
    }

    /** The roman numeral in the line's last word, capped at maxLevel; 0 when none can be read. */
    public static int getLevel(String line, boolean loreIsStripped, String name, int maxLevel) {
        if (!containsEnchantment(line, loreIsStripped, name))
            return 0;
        String stripped = (loreIsStripped ? line : Util.strip(line)).trim();
        String word = stripped.substring(stripped.lastIndexOf(' ') + 1);
        return Math.min(fromRoman(word), maxLevel);
    }

    private static int fromRoman(String roman) {
        int total = 0;
        int previous = 0;
        for (int i = roman.length() - 1; i >= 0; i--) {
            int value = switch (roman.charAt(i)) {
                case 'I' -> 1;
                case 'V' -> 5;
                case 'X' -> 10;
                case 'L' -> 50;
                case 'C' -> 100;
                case 'D' -> 500;
                case 'M' -> 1000;
                default -> -1;
            };
            if (value < 0)
                return 0;
            total += value < previous ? -value : value;
            previous = Math.max(previous, value);
        }
        return total;
    }
}

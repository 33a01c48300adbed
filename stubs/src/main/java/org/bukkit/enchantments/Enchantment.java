// Stand-in for Bukkit 1.8's Enchantment (an enum here; a subset).
package org.bukkit.enchantments;

public enum Enchantment {
    DAMAGE_ALL, LOOT_BONUS_MOBS, DURABILITY;

    public static Enchantment getByName(String name) {
        for (Enchantment e : values()) if (e.name().equals(name)) return e;
        return null;
    }
}

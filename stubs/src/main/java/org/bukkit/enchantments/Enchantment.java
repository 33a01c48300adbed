// Stand-in for Bukkit 1.8's Enchantment (a subset).
package org.bukkit.enchantments;

import java.util.*;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    public static final Enchantment PROTECTION_ENVIRONMENTAL = e("PROTECTION_ENVIRONMENTAL"), THORNS = e("THORNS"), DAMAGE_ALL = e("DAMAGE_ALL"),
            KNOCKBACK = e("KNOCKBACK"), FIRE_ASPECT = e("FIRE_ASPECT"), LOOT_BONUS_MOBS = e("LOOT_BONUS_MOBS"), DIG_SPEED = e("DIG_SPEED"),
            SILK_TOUCH = e("SILK_TOUCH"), DURABILITY = e("DURABILITY"), LOOT_BONUS_BLOCKS = e("LOOT_BONUS_BLOCKS"), ARROW_DAMAGE = e("ARROW_DAMAGE");

    private final String name;

    protected Enchantment(String name) {
        this.name = name;
    }

    private static Enchantment e(String name) {
        Enchantment ench = new Enchantment(name);
        BY_NAME.put(name, ench);
        return ench;
    }

    public String getName() { return name; }
    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
}

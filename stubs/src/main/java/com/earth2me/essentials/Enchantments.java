// Stands in for Essentials' enchantment lookup by name.
package com.earth2me.essentials;

import java.util.Locale;

import org.bukkit.enchantments.Enchantment;

public class Enchantments {

    public static Enchantment getByName(String name) {
        return Enchantment.getByName(name.toUpperCase(Locale.ROOT));
    }
}

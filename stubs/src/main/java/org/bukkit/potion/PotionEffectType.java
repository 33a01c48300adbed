// Stand-in for Bukkit 1.8's PotionEffectType (an enum here; a subset).
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOW, FAST_DIGGING, SLOW_DIGGING, INCREASE_DAMAGE, CONFUSION, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE, BLINDNESS, HUNGER,
    WEAKNESS, POISON, WITHER, ABSORPTION
}

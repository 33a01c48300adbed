// Stand-in for Bukkit 1.8's PotionEffect.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType getType, int getDuration, int getAmplifier) {
}

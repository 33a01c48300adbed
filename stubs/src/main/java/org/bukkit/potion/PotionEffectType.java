// Stand-in for Bukkit 1.8's PotionEffectType (a subset).
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType SPEED = t("SPEED"), SLOW = t("SLOW"), FAST_DIGGING = t("FAST_DIGGING"), SLOW_DIGGING = t("SLOW_DIGGING"),
            INCREASE_DAMAGE = t("INCREASE_DAMAGE"), CONFUSION = t("CONFUSION"), REGENERATION = t("REGENERATION"),
            DAMAGE_RESISTANCE = t("DAMAGE_RESISTANCE"), FIRE_RESISTANCE = t("FIRE_RESISTANCE"), BLINDNESS = t("BLINDNESS"), HUNGER = t("HUNGER"),
            WEAKNESS = t("WEAKNESS"), POISON = t("POISON"), WITHER = t("WITHER"), ABSORPTION = t("ABSORPTION");

    private final String name;

    protected PotionEffectType(String name) {
        this.name = name;
    }

    private static PotionEffectType t(String name) { return new PotionEffectType(name); }
    public String getName() { return name; }
}

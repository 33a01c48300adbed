// Stand-in for Bukkit 1.8's LivingEntity (with Damageable).
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.*;

public interface LivingEntity extends Entity {
    void damage(double amount);
    void damage(double amount, Entity source);
    double getHealth();
    void setHealth(double health);
    double getMaxHealth();
    void setMaxHealth(double health);
    EntityEquipment getEquipment();
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    Player getKiller();
}

// Stand-in for Bukkit 1.8's EntityDamageEvent (no damage modifiers).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.damage = damage;
    }

    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    /**
     * Equals getDamage() here; Bukkit applies armor and other modifiers.
     */
    public double getFinalDamage() { return damage; }

    public enum DamageCause {
        ENTITY_ATTACK, CUSTOM
    }
}

/*
 * A cancellable event fired when a player hits a tracked boss, directly or with a projectile.
 * Handlers may change the damage or cancel the hit, and BossesModule writes both back onto the
 * Bukkit damage event.
 */
package net.syneren.common.modules.modules.bosses.events.custom;

import lombok.Getter;
import lombok.Setter;
import net.syneren.common.modules.modules.bosses.Boss;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A player hitting a boss; the damage left after the handlers is the damage dealt.
 */
@Getter
public class BossTakeDamageEvent extends Event implements Cancellable {

    @Getter
    private static final HandlerList handlerList = new HandlerList();

    private final Boss boss;
    private final Player damager;
    /**
     * Starts as the Bukkit damage at HIGHEST priority, and a value a handler sets replaces it
     * outright.
     */
    @Setter
    private double damage;
    @Setter
    private boolean cancelled;

    public BossTakeDamageEvent(Boss boss, Player damager, double damage) {
        this.boss = boss;
        this.damager = damager;
        this.damage = damage;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}

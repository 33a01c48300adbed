/*
 * A cancellable event fired when a boss hits a player's member. After all handlers run,
 * BossesModule copies its damage and cancel flag back onto the Bukkit damage event.
 */
package net.syneren.common.modules.modules.bosses.events.custom;

import lombok.Getter;
import lombok.Setter;
import net.syneren.common.member.interfaces.Member;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A boss hitting a player; the damage left after the handlers is the damage dealt.
 */
@Getter
public class BossGiveDamageEvent extends Event implements Cancellable {

    /**
     * Every instance shares this list, and Bukkit looks handlers up through the static getter.
     */
    @Getter
    private static final HandlerList handlerList = new HandlerList();

    private final Member damaged;
    @Setter
    private double damage;
    @Setter
    private boolean cancelled;

    public BossGiveDamageEvent(Member damaged, double damage) {
        this.damaged = damaged;
        this.damage = damage;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}

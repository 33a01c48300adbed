/*
 * Cancellable Bukkit event carrying the member and spawner of a pending prestige. A listener sets
 * the cancelled flag, and the code that fires the event reads it afterwards.
 */
package net.fenvolix.skyblockdream.spawners;

import net.syneren.common.member.interfaces.Member;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a member confirms a spawner prestige, before anything changes. Cancelling it stops
 * the prestige.
 */
public class PreDreamSpawnerPrestigeEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Member member;
    private final DreamSpawner spawner;
    /**
     * False until a listener cancels the event.
     */
    private boolean cancelled;

    public PreDreamSpawnerPrestigeEvent(Member member, DreamSpawner spawner) {
        this.member = member;
        this.spawner = spawner;
    }

    public Member getMember() {
        return member;
    }

    public DreamSpawner getSpawner() {
        return spawner;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

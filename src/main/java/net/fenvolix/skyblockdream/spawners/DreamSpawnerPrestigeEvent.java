/*
 * Bukkit event carrying the member and spawner of a finished prestige, with the static handler
 * list Bukkit requires.
 */
package net.fenvolix.skyblockdream.spawners;

import net.syneren.common.member.interfaces.Member;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a spawner was prestiged (prestige level 1, level back to 1).
 */
public class DreamSpawnerPrestigeEvent extends Event {

    /**
     * One handler list shared by every instance, as Bukkit's event system expects.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Member member;
    private final DreamSpawner spawner;

    public DreamSpawnerPrestigeEvent(Member member, DreamSpawner spawner) {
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
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

package net.fenvolix.skyblockdream.utils;

import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a member was given stars for a kill, with the final amount.
 */
public class MemberCollectStarsEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final SkyBlockDreamMember member;
    private final int stars;

    public MemberCollectStarsEvent(SkyBlockDreamMember member, int stars) {
        this.member = member;
        this.stars = stars;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

/*
 * Hands listeners the member and the scroll they applied. It does not implement Cancellable, so a
 * listener can react to the application but has no flag with which to stop it.
 */
package net.syneren.common.events;

import net.syneren.common.customenchant.EnchantMember;
import net.syneren.common.customenchant.scrolls.AbstractScroll;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A scroll was applied to an item.
 */
public class PlayerUseScrollEvent extends Event {

    /**
     * getHandlers and getHandlerList both return this one shared list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final EnchantMember member;
    private final AbstractScroll scroll;

    public PlayerUseScrollEvent(EnchantMember member, AbstractScroll scroll) {
        this.member = member;
        this.scroll = scroll;
    }

    public EnchantMember getMember() {
        return member;
    }

    public AbstractScroll getScroll() {
        return scroll;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit looks this static method up when a listener registers for the event.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

/*
 * Carries the hitting member to listeners together with a cancelled flag that any listener can
 * change. One static handler list is shared by every instance of the event.
 */
package net.syneren.common.events;

import net.syneren.common.member.interfaces.Member;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once per boss hit before any boss proc; cancelling it vetoes every proc of that hit.
 */
public class CustomEnchantProcEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Member member;
    /**
     * Starts false; a listener's change is seen by the listeners called after it.
     */
    private boolean cancelled;

    public CustomEnchantProcEvent(Member member) {
        this.member = member;
    }

    public Member getMember() {
        return member;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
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

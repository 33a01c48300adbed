// Stand-in for Bukkit 1.8's Event, with Paper's callEvent().
package org.bukkit.event;

import org.bukkit.Bukkit;

public abstract class Event {
    private boolean cancelled;

    public String getEventName() { return getClass().getSimpleName(); }
    public HandlerList getHandlers() { return new HandlerList(); }
    // Here for every Cancellable event.
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    // Fires this event through the plugin manager; false when a Cancellable event ends cancelled.
    public boolean callEvent() {
        Bukkit.getPluginManager().callEvent(this);
        return !(this instanceof Cancellable c && c.isCancelled());
    }
}

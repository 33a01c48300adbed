// Stands in for ChestShop's ShopOwnerAccessEvent (an owner opens their shop).
package com.Acrobot.ChestShop.Events;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ShopOwnerAccessEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final Sign sign;
    private boolean cancelled;

    public ShopOwnerAccessEvent(Player player, Sign sign) {
        this.player = player;
        this.sign = sign;
    }

    public Player getPlayer() {
        return player;
    }

    public Sign getSign() {
        return sign;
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

// Stands in for ChestShop's ShopCreatedEvent (a shop sign was written).
package com.Acrobot.ChestShop.Events;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ShopCreatedEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final Sign sign;
    private final String[] signLines;

    public ShopCreatedEvent(Player player, Sign sign, String[] signLines) {
        this.player = player;
        this.sign = sign;
        this.signLines = signLines;
    }

    public Player getPlayer() {
        return player;
    }

    public Sign getSign() {
        return sign;
    }

    public String[] getSignLines() {
        return signLines;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

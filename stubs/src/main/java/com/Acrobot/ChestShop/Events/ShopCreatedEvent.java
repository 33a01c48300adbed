// Stands in for ChestShop's ShopCreatedEvent (a shop sign was written).
package com.Acrobot.ChestShop.Events;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class ShopCreatedEvent extends Event {

    private final Player player;
    private final Sign sign;
    private final String[] signLines;

    /**
     * Unlike ChestShop's event, this stub carries no container or created account.
     */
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
}

// Stands in for ChestShop's ShopOwnerAccessEvent (an owner opens their shop).
package com.Acrobot.ChestShop.Events;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ShopOwnerAccessEvent extends Event implements Cancellable {

    private final Player player;
    private final Sign sign;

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
}

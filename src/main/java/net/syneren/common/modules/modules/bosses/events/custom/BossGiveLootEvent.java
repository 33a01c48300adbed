package net.syneren.common.modules.modules.bosses.events.custom;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A boss handing its loot to a player; the loot amounts are multiplied by the multiplier.
 */
@Getter
@Setter
public class BossGiveLootEvent extends Event implements Cancellable {

    @Getter
    private static final HandlerList handlerList = new HandlerList();

    private final Player player;
    private float multiplier = 1;
    private boolean cancelled;

    public BossGiveLootEvent(Player player) {
        this.player = player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}

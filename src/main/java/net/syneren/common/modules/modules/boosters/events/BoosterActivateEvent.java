/*
 * A Bukkit event that carries the member who activated a booster and the resulting active booster.
 * Handlers read both through the generated getters, and every instance shares one static handler
 * list.
 */
package net.syneren.common.modules.modules.boosters.events;

import lombok.Getter;
import net.syneren.common.modules.modules.boosters.BoosterMember;
import net.syneren.common.modules.modules.boosters.objects.ActiveBooster;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A booster activated on this server; never fired for activations received over sync.
 */
@Getter
public class BoosterActivateEvent extends Event {

    /**
     * Bukkit finds handlers through a static getHandlerList, and this getter on the shared list
     * provides it.
     */
    @Getter
    private static final HandlerList handlerList = new HandlerList();

    private final BoosterMember member;
    private final ActiveBooster activeBooster;

    public BoosterActivateEvent(BoosterMember member, ActiveBooster activeBooster) {
        this.member = member;
        this.activeBooster = activeBooster;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}

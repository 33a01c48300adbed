// Stand-in for Bukkit 1.8's PlayerDeathEvent.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp) {
        super(player, drops, droppedExp);
    }

    public Player getEntity() { return (Player) entity; }
}

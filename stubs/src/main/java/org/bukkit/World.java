// Stand-in for Bukkit 1.8's World.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    Location getSpawnLocation();
    List<Player> getPlayers();
    List<Entity> getEntities();
    List<Entity> getNearbyEntities(Location location, double x, double y, double z);
    Entity spawnEntity(Location location, EntityType type);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    Item dropItem(Location location, ItemStack item);
    Item dropItemNaturally(Location location, ItemStack item);
    LightningStrike strikeLightning(Location location);
    void playEffect(Location location, Effect effect, int data);
    void playSound(Location location, Sound sound, float volume, float pitch);
}

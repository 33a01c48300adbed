// Stands in for the WorldGuard plug-in: each world's regions, and PvP refused where a region denies it.
package com.sk89q.worldguard.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region.IWrappedRegion;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin implements Listener {

    private static WorldGuardPlugin instance;

    private final Map<String, Map<String, IWrappedRegion>> regions = new ConcurrentHashMap<>();

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    /** A hit between players is cancelled where either of them stands in a region with pvp set to false. */
    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player && e.getEntity() instanceof Player && (deniesPvp(e.getDamager()) || deniesPvp(e.getEntity()))) {
            e.setCancelled(true);
        }
    }

    private boolean deniesPvp(Entity entity) {
        return getRegions(entity.getWorld()).values().stream()
                .anyMatch(region -> region.contains(entity.getLocation()) && Boolean.FALSE.equals(region.getFlag("pvp").orElse(null)));
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public static WorldGuardPlugin getInstance() {
        return instance;
    }

    /** The world's regions by lower-cased id. */
    public Map<String, IWrappedRegion> getRegions(World world) {
        return regions.computeIfAbsent(world.getName(), name -> new ConcurrentHashMap<>());
    }
}

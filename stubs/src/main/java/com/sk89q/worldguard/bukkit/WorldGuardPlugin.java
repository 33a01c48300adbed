// Stands in for the WorldGuard plug-in: each world's regions.
package com.sk89q.worldguard.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region.IWrappedRegion;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin instance;

    private final Map<String, Map<String, IWrappedRegion>> regions = new ConcurrentHashMap<>();

    @Override
    public void onLoad() {
        instance = this;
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

/*
 * Adapts a wrapped WorldGuard region to the plugin's Region interface by pairing it with a world
 * name, since the wrapped region only answers containment. Identity rests on the region id
 * captured at construction plus the world name, so equals and hashCode never consult the wrapped
 * region.
 */
package net.syneren.common.listeners.region;

import java.util.Objects;

import net.syneren.common.core.Region;
import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region.IWrappedRegion;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class WGRegionImpl implements Region {

    private final IWrappedRegion region;
    private final String regionId;
    private final String world;

    public WGRegionImpl(IWrappedRegion region, String world) {
        this.region = region;
        // Read once here; getId, equals and hashCode all use this stored value rather than asking
        // the wrapped region again.
        this.regionId = region.getId();
        this.world = world;
    }

    @Override
    public String getId() {
        return regionId;
    }

    @Override
    public String getWorldName() {
        return world;
    }

    @Override
    public World getWorld() {
        return Bukkit.getWorld(world);
    }

    @Override
    public boolean inRegion(Location loc) {
        // The world name is compared first, so contains is only reached for locations in this
        // region's world; loc and its world must be non-null.
        return loc.getWorld().getName().equals(world) && this.region.contains(loc);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WGRegionImpl)) return false;
        WGRegionImpl wgRegion = (WGRegionImpl) o;
        return Objects.equals(regionId, wgRegion.regionId) && Objects.equals(world, wgRegion.world);
    }

    @Override
    public int hashCode() {
        return Objects.hash(regionId, world);
    }
}

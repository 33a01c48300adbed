package net.syneren.common.core;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A named area inside one world.
 */
public interface Region {

    String getId();

    String getWorldName();

    World getWorld();

    /**
     * True only for a location in this region's world and inside its area.
     */
    boolean inRegion(Location loc);

}

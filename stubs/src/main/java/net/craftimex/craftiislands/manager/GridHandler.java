// Stands in for the islands plug-in's grid handler.
package net.craftimex.craftiislands.manager;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.craftimex.craftiislands.island.Island;

import org.bukkit.Location;

public class GridHandler {

    private final List<Island> islands = new CopyOnWriteArrayList<>();

    /** An island on the cuboid between the corners, in their world. */
    public Island createIsland(UUID owner, Location corner1, Location corner2) {
        Island island = new Island(owner, corner1, corner2);
        islands.add(island);
        return island;
    }

    public Island getIslandAt(Location location) {
        return islands.stream().filter(island -> island.contains(location)).findFirst().orElse(null);
    }

    public Island getIsland(UUID memberUuid) {
        return islands.stream().filter(island -> island.getMember(memberUuid) != null).findFirst().orElse(null);
    }
}

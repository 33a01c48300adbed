// Stands in for WorldGuardWrapper (relocated): region queries to the running WorldGuard.
package net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region.IWrappedRegion;

import org.bukkit.Location;
import org.bukkit.World;

public class WorldGuardWrapper {

    private static final WorldGuardWrapper INSTANCE = new WorldGuardWrapper();

    public static WorldGuardWrapper getInstance() {
        return INSTANCE;
    }

    private Map<String, IWrappedRegion> regions(World world) {
        WorldGuardPlugin worldGuard = WorldGuardPlugin.getInstance();
        return worldGuard == null ? new HashMap<>() : worldGuard.getRegions(world);
    }

    public Set<IWrappedRegion> getRegions(Location location) {
        return regions(location.getWorld()).values().stream().filter(region -> region.contains(location)).collect(Collectors.toSet());
    }

    /** A cuboid between the corners, in their world; it replaces one of the same id. */
    public IWrappedRegion addRegion(String id, Location corner1, Location corner2) {
        IWrappedRegion region = new CuboidRegion(id, corner1, corner2);
        regions(corner1.getWorld()).put(id.toLowerCase(Locale.ROOT), region);
        return region;
    }

    private static class CuboidRegion implements IWrappedRegion {

        private final String id;
        private final Location corner1, corner2;
        private final Map<String, Boolean> flags = new HashMap<>();

        CuboidRegion(String id, Location corner1, Location corner2) {
            this.id = id;
            this.corner1 = corner1.clone();
            this.corner2 = corner2.clone();
        }

        @Override
        public String getId() {
            // Gives the id in its given case, whereas WorldGuard lower-cases region ids; only the
            // map key is lower-cased here.
            return id;
        }

        @Override
        public boolean contains(Location l) {
            return in(l.getBlockX(), corner1.getBlockX(), corner2.getBlockX()) && in(l.getBlockY(), corner1.getBlockY(), corner2.getBlockY())
                    && in(l.getBlockZ(), corner1.getBlockZ(), corner2.getBlockZ());
        }

        private static boolean in(int v, int c1, int c2) {
            return v >= Math.min(c1, c2) && v <= Math.max(c1, c2);
        }

        @Override
        public Optional<Boolean> getFlag(String name) {
            return Optional.ofNullable(flags.get(name));
        }

        @Override
        public void setFlag(String name, Boolean value) {
            flags.put(name, value);
        }
    }
}

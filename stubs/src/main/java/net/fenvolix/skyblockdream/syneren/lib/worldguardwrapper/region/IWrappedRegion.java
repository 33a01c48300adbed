// Stands in for WorldGuardWrapper's region (relocated).
package net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region;

import java.util.Optional;

import org.bukkit.Location;

public interface IWrappedRegion {

    String getId();

    boolean contains(Location location);

    /** A state flag such as "pvp" or "build"; empty when unset, and unset by null. */
    Optional<Boolean> getFlag(String name);

    void setFlag(String name, Boolean value);
}

// Stand-in for Bukkit 1.8's OfflinePlayer.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOp();
    Player getPlayer();
}

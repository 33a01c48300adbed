// Stand-in for Bukkit 1.8's Attachable (with Directional).
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public interface Attachable {
    void setFacingDirection(BlockFace face);
    BlockFace getFacing();
    BlockFace getAttachedFace();
}

// Stand-in for Bukkit 1.8's material Sign.
package org.bukkit.material;

import static org.bukkit.block.BlockFace.*;

import java.util.List;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData implements Attachable {
    private static final List<BlockFace> WALL = List.of(SELF, SELF, NORTH, SOUTH, WEST, EAST), POST = List.of(SOUTH, WEST, NORTH, EAST);

    public Sign(Material type) {
        super(type);
    }

    public Sign(Material type, byte data) {
        super(type, data);
    }

    private boolean wall() { return getItemType() == Material.WALL_SIGN; }
    public BlockFace getAttachedFace() { return wall() ? getFacing().getOppositeFace() : DOWN; }
    /**
     * Rounds post data to four directions: 7 gives (7+2)/4 = 2, NORTH; Bukkit says
     * NORTH_NORTH_WEST.
     */
    public BlockFace getFacing() { return wall() ? WALL.get(Math.max(2, Math.min(5, getData()))) : POST.get((getData() + 2) / 4 % 4); }
    public void setFacingDirection(BlockFace face) { setData((byte) (wall() ? WALL.indexOf(face) : POST.indexOf(face) * 4)); }
}

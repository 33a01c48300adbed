// Stand-in for Bukkit 1.8's BlockFace (the straight faces).
package org.bukkit.block;

public enum BlockFace {
    /**
     * Bukkit's UP and DOWN have Y offsets; none here.
     */
    NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0), UP(0, 0), DOWN(0, 0), SELF(0, 0);

    private final int modX, modZ;

    BlockFace(int modX, int modZ) {
        this.modX = modX;
        this.modZ = modZ;
    }

    public int getModX() { return modX; }
    public int getModZ() { return modZ; }
    public BlockFace getOppositeFace() { return values()[this == SELF ? 6 : ordinal() ^ (ordinal() < 4 ? 2 : 1)]; }
}

// Stand-in for Bukkit 1.8's BlockState (a class here).
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.material.MaterialData;

public class BlockState {
    protected final Block block;
    private final Material type;
    private MaterialData data;

    BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = createData(type, block.getData());
    }

    /**
     * Only signs get their own MaterialData subclass here; Bukkit builds the class matching each
     * material.
     */
    private static MaterialData createData(Material type, byte raw) {
        return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new org.bukkit.material.Sign(type, raw) : new MaterialData(type, raw);
    }

    public Block getBlock() { return block; }
    public MaterialData getData() { return data; }
    public void setData(MaterialData data) { this.data = data; }
    public Location getLocation() { return block.getLocation(); }
    public boolean update() { return update(false); }

    public boolean update(boolean force) {
        if (!force && block.getType() != type) return false;
        block.setType(type);
        block.setData(data.getData());
        return true;
    }
}

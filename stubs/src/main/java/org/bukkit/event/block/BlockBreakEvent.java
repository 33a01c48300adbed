// Stand-in for Bukkit 1.8's BlockBreakEvent (with BlockExpEvent).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends BlockEvent implements Cancellable {
    public BlockBreakEvent(Block theBlock, Player player) {
        super(theBlock);
    }
}

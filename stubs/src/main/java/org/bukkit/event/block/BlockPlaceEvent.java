// Stand-in for Bukkit 1.8's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final Block placedAgainst;
    private final ItemStack itemInHand;
    private final Player player;

    /**
     * Drops replacedBlockState and canBuild, which Bukkit keeps for getBlockReplacedState() and
     * canBuild().
     */
    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
        super(placedBlock);
        this.placedAgainst = placedAgainst;
        this.itemInHand = itemInHand;
        this.player = thePlayer;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return block; }
    public Block getBlockAgainst() { return placedAgainst; }
    public ItemStack getItemInHand() { return itemInHand; }
}

/*
 * Copies a newly created shop sign onto a nearby chest and charges the creator one sign item.
 * createShop finds the direction the sign faces from the block it hangs on, using getAttachedFace
 * and flip. It then scans the four diagonal neighbours at the sign's height for a chest or trapped
 * chest whose block in that direction is air. The first match gets a copy with the same block
 * material, the event's lines and the same facing.
 */
package net.syneren.common.skyblock.listeners;

import com.Acrobot.ChestShop.Events.ShopCreatedEvent;

import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.Inv;
import net.syneren.common.utils.item.Item;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.material.Attachable;
import org.bukkit.material.MaterialData;

/**
 * On shop creation, looks for a chest diagonal to the shop sign with a free spot in front of it.
 * If one is found and the player has a sign item, a copy of the shop sign is placed there.
 */
public class ShopFixer implements Listener {
    @EventHandler
    public void createShop(ShopCreatedEvent e) {

        // Players without a Member record get no copy, since the sign item has to be taken from a
        // member's inventory.
        Member member = Members.getMember(e.getPlayer());
        if (member == null) {
            return;
        }
        Sign s = e.getSign();
        Block b = s.getBlock();
        Material mat = b.getType();

        Location loc = b.getLocation();

        // The attached face points at the block the sign hangs on, so flipping it gives the way
        // the sign faces; for example attached NORTH gives SOUTH, whose modZ is +1. For a standing
        // sign the face stays DOWN, whose X and Z offsets are 0, so each candidate spot is the
        // chest itself, which is never air, and no copy is made.
        BlockFace blockFace = flip(getAttachedFace(b));
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();

        boolean chestFound = false;
        Location newSignLoc = null;
        // Only the corners are tried, in the order (x-1,z-1), (x-1,z+1), (x+1,z-1), (x+1,z+1);
        // zero offsets are skipped, so the sign's own column and its four side neighbours are
        // never checked.
        for (int offsetX = -1; offsetX <= 1; offsetX++) {
            if (offsetX == 0) {
                continue;
            }
            for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                if (offsetZ == 0) {
                    continue;
                }
                Block searchBlock = loc.getWorld().getBlockAt(x + offsetX, y, z + offsetZ);
                if (searchBlock == null) {
                    continue;
                }
                Location searchLoc = searchBlock.getLocation();
                if (searchBlock.getType() == Material.CHEST || searchBlock.getType() == Material.TRAPPED_CHEST) {
                    // The candidate is one block out from the chest in the sign's facing
                    // direction; for example a chest at (10,64,5) with facing SOUTH gives
                    // (10,64,6). A taken spot moves on to the next corner with chestFound still
                    // false, so a newSignLoc left over from a failed candidate is never used.
                    newSignLoc = searchLoc.add(blockFace.getModX(), 0, blockFace.getModZ());
                    if (newSignLoc.getBlock().getType() != Material.AIR) {
                        continue;
                    }
                    chestFound = true;
                    break;
                }
            }
            // Also leaves the outer loop, so the first free spot wins.
            if (chestFound) {
                break;
            }
        }

        if (chestFound) {
            // The player needs at least one sign item to pay for the copy.
            int signs = Inv.getPlayersItemAmount(member, Item.getItem(Material.SIGN));
            if (signs < 1) {
                return;
            }
            Inv.removeItemFromPlayer(member, Item.getItem(Material.SIGN), 1);

            // New shop
            Block newSignBlock = newSignLoc.getBlock();
            // Reusing the original material keeps a wall sign a wall sign.
            newSignBlock.setType(mat);
            Sign newSign = (Sign) newSignBlock.getState();
            for (int i = 0; i < e.getSignLines().length; i++) {
                newSign.setLine(i, e.getSignLines()[i]);
            }

            // The facing is set through a fresh material Sign of the same type and written
            // together with the copied lines; neither reaches the world until update runs.
            org.bukkit.material.Sign matSign = new org.bukkit.material.Sign(mat);
            matSign.setFacingDirection(blockFace);
            newSign.setData(matSign);
            newSign.update();

        }
    }


    /**
     * Falls back to DOWN when the block's data is not Attachable.
     */
    private BlockFace getAttachedFace(Block b) {
        MaterialData m = b.getState().getData();

        BlockFace face = BlockFace.DOWN;
        if (m instanceof Attachable) {
            Attachable a = (Attachable) m;
            face = a.getAttachedFace();
        }

        return face;
    }

    /**
     * Mirrors only the four horizontal faces; UP, DOWN and any other face come back unchanged.
     */
    private BlockFace flip(BlockFace face) {
        switch (face) {
            case EAST:
                return BlockFace.WEST;
            case WEST:
                return BlockFace.EAST;
            case NORTH:
                return BlockFace.SOUTH;
            case SOUTH:
                return BlockFace.NORTH;
            default:
                return face;
        }
    }
}

package net.syneren.common.skyblock.listeners;

import com.Acrobot.ChestShop.Events.PreTransactionEvent;

import java.util.UUID;

import net.syneren.common.Core;
import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.item.Item;
import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.craftimex.craftiislands.island.Island;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class ChestShopChecker implements Listener {

    /**
     * Cancels transactions at island shops whose owner is no longer a member of that island,
     * and removes the shop sign.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onSell(PreTransactionEvent e) {
        Sign sign = e.getSign();
        Location signLocation = sign.getLocation();
        Island island = SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().getIslandAt(signLocation);
        // Signs outside any island are left to ChestShop's normal handling.
        if (island == null) {
            return;
        }

        UUID uuid = e.getOwnerAccount().getUuid();
        // Only the shop owner's membership is checked; the client buying or selling does not need
        // to belong to the island.
        if (island.getMemberRoles().containsKey(uuid)) {
            return;
        }

        e.setCancelled(PreTransactionEvent.TransactionOutcome.OTHER);
        Util.sendMessage(e.getClient(), "&c&l(!)&c This shop got removed because the owner of this shop is no longer" +
                " a member of this island.");
        // The shop is forgotten and its sign block cleared; a sign item is dropped in its place,
        // so the sign itself is not lost.
        Core.getModule(ChestShopModule.class).removeShop(sign.getBlock());
        sign.getBlock().setType(Material.AIR);
        signLocation.getWorld().dropItem(signLocation, Item.getItem(Material.SIGN));
    }
}

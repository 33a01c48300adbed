package net.syneren.common.skyblock.listeners;

import static org.junit.jupiter.api.Assertions.*;

import com.Acrobot.ChestShop.Database.Account;
import com.Acrobot.ChestShop.Events.*;
import java.io.File;
import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.syneren.common.Core;
import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandIn;

class ShopListenersTest {

    static Sign sign(Block b, String... lines) {
        b.setType(Material.WALL_SIGN);
        b.setData((byte) 5); // facing east, on the block to its west
        Sign s = (Sign) b.getState();
        // Fewer than four lines leave the rest blank; own and outside get no lines at all.
        for (int i = 0; i < lines.length; i++) s.setLine(i, lines[i]);
        s.update();
        return (Sign) b.getState();
    }

    @Test
    void formerIslandMembersShopGoesOnTradeAndNewShopSignIsCopiedToDiagonalChest(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder, "ChestShop", "SynerenIslands");
        CraftPlayer steve = server.join("Steve"), alex = server.join("Alex");
        server.getScheduler().awaitAsync();
        CraftWorld w = server.getWorld("world");
        SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().createIsland(steve.getUniqueId(),
                new Location(w, 0, 0, 0), new Location(w, 50, 99, 50));
        Sign own = sign(w.getBlockAt(5, 64, 5)), former = sign(w.getBlockAt(9, 64, 9), "Alex", "5", "B 10", "DIAMOND"), outside = sign(w.getBlockAt(99, 64, 0));
        ChestShopModule shops = Core.getModule(ChestShopModule.class);
        // Alex's access registers his shop, and saveSync writes it as the folder's only file.
        new ShopOwnerAccessEvent(alex, former).callEvent();
        shops.saveSync(false);
        assertEquals(1, ChestShopModule.getShopsFolder().list().length);
        assertTrue(new PreTransactionEvent(own, alex, new Account(steve.getUniqueId())).callEvent());
        assertTrue(new PreTransactionEvent(outside, steve, new Account(alex.getUniqueId())).callEvent());
        // Only the sign at (9, 64, 9), owned by Alex inside Steve's island, is refused; the shop
        // on Steve's own account and the one outside the island pass.
        assertFalse(new PreTransactionEvent(former, steve, new Account(alex.getUniqueId())).callEvent());
        assertTrue(steve.messages.toString().contains("no longer a member"));
        assertEquals(Material.AIR, former.getBlock().getType());
        assertTrue(shops.getChestShops().isEmpty());
        assertEquals(0, ChestShopModule.getShopsFolder().list().length);
        // The torn-down shop leaves its sign as a dropped item, the world's first entity.
        assertEquals(Material.SIGN, ((CraftItem) w.entities.get(0)).getItemStack().getType());

        w.getBlockAt(-1, 64, 0).setType(Material.CHEST);
        w.getBlockAt(-1, 64, 1).setType(Material.CHEST);
        String[] lines = {"Steve", "5", "B 10", "DIAMOND"};
        Sign sign = sign(w.getBlockAt(0, 64, 0), lines);
        Block copy = w.getBlockAt(0, 64, 1);
        new ShopCreatedEvent(steve, sign, lines).callEvent();
        // With no sign item in Steve's inventory no copy is placed.
        assertEquals(Material.AIR, copy.getType());
        steve.getInventory().addItem(new ItemStack(Material.SIGN, 2));
        new ShopCreatedEvent(steve, sign, lines).callEvent();
        assertArrayEquals(lines, ((Sign) copy.getState()).getLines());
        // The copy keeps facing east, data 5, and uses up one of the two signs.
        assertEquals(5, copy.getData());
        assertEquals(1, steve.getInventory().getItem(0).getAmount());
        server.stop();
    }
}

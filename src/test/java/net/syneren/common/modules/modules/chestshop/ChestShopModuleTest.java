package net.syneren.common.modules.modules.chestshop;

import static org.junit.jupiter.api.Assertions.*;

import com.Acrobot.ChestShop.Events.ShopOwnerAccessEvent;
import java.io.File;
import java.util.*;
import net.syneren.common.Core;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.menu.SynerenMenu;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandIn;

class ChestShopModuleTest {

    // The shops folder is resolved once per JVM: one folder for all, emptied at each start.
    @TempDir
    static File folder;
    CraftServer server;
    /**
     * Built from the static folder when each test instance is made; the module writes one
     * world_x_y_z.json file per shop here.
     */
    File shops = new File(folder, "plugins/SkyBlockDream/chestshops");

    CraftPlayer start() throws Exception {
        // Only files are deleted; listFiles is skipped while the folder does not exist yet, as
        // before the first start.
        for (File file : shops.exists() ? shops.listFiles() : new File[0]) file.delete();
        server = StandIn.start(folder, "ChestShop", "SynerenIslands");
        CraftPlayer p = server.join("Steve");
        server.getScheduler().awaitAsync();
        return p;
    }

    // Steve's sign facing south at (x, 64, 0), stone under its shop spawn (x + 0.5, 64, 1.5).
    static Sign sign(int x, String price, String item) {
        Block b = Bukkit.getWorld("world").getBlockAt(x, 64, 0);
        b.getRelative(0, -1, 1).setType(Material.STONE);
        b.setType(Material.WALL_SIGN);
        b.setData((byte) 3);
        Sign s = (Sign) b.getState();
        // The lines are the owner Steve, the amount 5, then the price such as B 10 or S 3, and the
        // item name.
        for (int i = 0; i < 4; i++) s.setLine(i, new String[]{"Steve", "5", price, item}[i]);
        s.update();
        // The state is read again after update so the caller gets the sign as stored in the world.
        return (Sign) b.getState();
    }

    static SynerenChestShop shop(Sign s) {
        // Shops are keyed by the sign block's location; null means the module holds no shop for
        // that sign.
        return Core.getModule(ChestShopModule.class).getChestShops().get(LazyLocation.of(s.getBlock()));
    }

    static Inventory menu(CraftPlayer p) {
        Inventory top = p.getOpenInventory().getTopInventory();
        // Returns null when the open top inventory is not a module menu, for example after the
        // menu closed.
        return top.getHolder() instanceof SynerenMenu ? top : null;
    }

    static void use(CraftPlayer p, Sign s, int... slots) {
        // A null sign just clicks slots in whatever menu is already open.
        if (s != null) new ShopOwnerAccessEvent(p, s).callEvent();
        for (int slot : slots) p.click(slot, ClickType.LEFT);
    }

    @Test
    void ownerAdvertisesPlayersBrowseAndOwnerRemovesTheShop() throws Exception {
        CraftPlayer p = start();
        Sign sign = sign(10, "B 10", "DIAMOND");
        // The owner's access event comes back false from callEvent while the module opens its
        // menu, with the shop item at slot 10.
        assertFalse(new ShopOwnerAccessEvent(p, sign).callEvent());
        ItemStack item = menu(p).getItem(10);
        assertEquals(Material.DIAMOND, item.getType());
        assertTrue(item.getItemMeta().getLore().containsAll(List.of("§e▏ §7Amount: §f5", "§e▏ §7Type: §fPlayers can buy",
                "§e▏ §7Price: §2$§a10")));
        // Slot 13 spends an advertisement coin; with no coin in the inventory the player only gets
        // a message.
        use(p, null, 13);
        assertTrue(p.messages.toString().contains("no advertisement coins"));

        // Stone fills slot 0 so the coins land in slot 1.
        p.getInventory().setItem(0, new ItemStack(Material.STONE));
        // After two uses slot 1 is empty, so these two commands together leave Steve exactly two
        // coins.
        server.dispatchCommand(server, "chestshop coin Steve 60 2");
        server.dispatchCommand(p, "chestshop coin Steve 60");
        assertEquals("§e§lShop Advertisement Coin", p.getInventory().getItem(1).getItemMeta().getDisplayName());
        use(p, sign, 13);
        long end = shop(sign).getAdvertisementTime();
        assertEquals(1, p.getInventory().getItem(1).getAmount());
        // Each coin of 60 adds 3600000 ms, one hour, to the advertisement end time.
        use(p, sign, 13);
        assertEquals(end + 3600000, shop(sign).getAdvertisementTime());
        assertNull(p.getInventory().getItem(1));

        // Two advertised diamond shops in one category; the other's spot is blocked.
        Sign other = sign(20, "S 3", "DIAMOND");
        // Opening the emerald shop only registers it; it is not advertised and sells another item.
        use(p, sign(30, "B 1", "EMERALD"));
        use(p, other);
        shop(other).setAdvertisementTime(end);
        // Stone at (20, 64, 1) fills the block where the other shop's spawn point (20.5, 64, 1.5)
        // stands.
        Bukkit.getWorld("world").getBlockAt(20, 64, 1).setType(Material.STONE);
        // Each pass opens the browser, clicks category slot 0, checks that slot 1 is filled and
        // slot 2 empty, then clicks entry 0 on the first pass and entry 1 on the second.
        for (int entry = 0; entry < 2; entry++) {
            server.dispatchCommand(p, "playershops");
            assertNull(menu(p).getItem(1));
            use(p, null, 0);
            assertNotNull(menu(p).getItem(1));
            assertNull(menu(p).getItem(2));
            use(p, null, entry);
        }
        // Steve ends at the first sign's spawn (10.5, 1.5), and the blocked shop is refused
        // exactly once.
        assertEquals(List.of(10.5, 1.5), List.of(p.getLocation().getX(), p.getLocation().getZ()));
        assertEquals(1, p.messages.stream().filter(m -> m.endsWith("not safe to teleport to.")).count());

        // Slot 16 removes the shop: the menu closes, the sign becomes air and the module forgets
        // it.
        use(p, sign, 16);
        assertNull(menu(p));
        assertEquals(Material.AIR, sign.getBlock().getType());
        assertNull(shop(sign));
        server.stop();
    }

    @Test
    void onlyOwnerAndNumericPriceOpenTheMenuAndShopSignsAreProtected() throws Exception {
        CraftPlayer steve = start(), alex = server.join("Alex");
        Sign sign = sign(10, "S 10", "DIAMOND"), bad = sign(20, "B ten", "DIAMOND");
        // Neither Alex's left-click nor his owner access registers Steve's shop, and Steve gets no
        // menu or shop from a sign whose price is not a number.
        new PlayerInteractEvent(alex, Action.LEFT_CLICK_BLOCK, null, sign.getBlock(), null).callEvent();
        use(alex, sign);
        use(steve, bad);
        assertNull(menu(steve));
        assertNull(shop(bad));
        assertNull(shop(sign));
        // Steve's own left-click on the sign is enough to open the menu.
        new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, null, sign.getBlock(), null).callEvent();
        assertNotNull(menu(steve));

        // Breaking is cancelled for Steve's opened shop sign but not for the sign with the bad
        // price.
        assertFalse(new BlockBreakEvent(sign.getBlock(), alex).callEvent());
        assertTrue(new BlockBreakEvent(bad.getBlock(), alex).callEvent());
        // The list is copied into an ArrayList because the module removes protected blocks from it
        // in place; only the bad sign is left to blow up.
        List<Block> blast = new ArrayList<>(List.of(sign.getBlock(), bad.getBlock()));
        new EntityExplodeEvent(null, sign.getLocation(), blast, 1).callEvent();
        assertEquals(List.of(bad.getBlock()), blast);
        server.stop();
    }

    @Test
    void shopsSaveEveryFifteenMinutesAndAtStopLoadBackAndBrokenFilesAreMarked() throws Exception {
        CraftPlayer p = start();
        Sign kept = sign(10, "S 2.5", "IRON_INGOT"), removed = sign(20, "B 1", "DIAMOND");
        use(p, kept);
        shop(kept).setAdvertisementTime(123456789L);
        use(p, removed);
        // At 20 ticks a second, fifteen minutes is 18000 ticks: after 17999 no file exists, and
        // the 18000th tick writes it.
        server.tick(17999);
        server.getScheduler().awaitAsync();
        assertFalse(new File(shops, "world_20_64_0.json").exists());
        server.tick(1);
        server.getScheduler().awaitAsync();
        assertTrue(new File(shops, "world_20_64_0.json").exists());
        // Removing this shop before the stop means it must not come back after the restart.
        use(p, removed, 16);
        server.stop();

        // A file that is not valid JSON is written while the server is down; the next start
        // renames it to .broken and still loads the other shop.
        java.nio.file.Files.writeString(new File(shops, "world_1_2_3.json").toPath(), "{broken");
        server = StandIn.start(folder, "ChestShop", "SynerenIslands");
        assertTrue(new File(shops, "world_1_2_3.broken").exists());
        SynerenChestShop loaded = shop(kept);
        // S 2.5 loads back as a SELL shop priced 2.5, with the advertisement time set before the
        // stop.
        assertEquals(List.of("Steve", Material.IRON_INGOT, 2.5, "SELL", 123456789L), List.of(loaded.getOwner(),
                loaded.getItemStack().getType(), loaded.getPrice().doubleValue(), loaded.getType().name(), loaded.getAdvertisementTime()));
        assertNull(shop(removed));
        server.stop();
    }
}

/*
 * Checks the boosters module on a server started through StandIn. It covers boosters granted to a
 * player who is offline and activated later from the boosters menu, and the confirmation setting
 * switched in the menu and kept over a restart. It also covers a start with Redis unreachable,
 * where sorting, confirmation, multipliers and the star boost on prestiged spawner kills must
 * still work. Menu slots are read through text, offline data through offline, and log messages
 * through capture.
 */
package net.syneren.common.modules.modules.boosters;

import static net.syneren.common.modules.modules.boosters.objects.enums.ActiveType.*;
import static net.syneren.common.modules.modules.boosters.objects.enums.BoosterType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.*;

import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.fenvolix.skyblockdream.spawners.DreamSpawners;
import net.syneren.common.Core;
import net.syneren.common.events.StackedEntityDeathEvent;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.boosters.objects.*;
import net.syneren.common.utils.helper.metadata.MetadataMap;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class BoostersTest {

    /**
     * Four boosters that differ in type, scope, multiplier and duration; EXP_P's 120_000 ms shows
     * in the menu as "Lasts 2 minutes".
     */
    static final Booster EXP_G = new Booster(EXP, GLOBAL, 0.5, 60_000), EXP_P = new Booster(EXP, PERSONAL, 1.0, 120_000);
    static final Booster MONEY_P = new Booster(MONEY, PERSONAL, 0.5, 60_000), MONEY_G = new Booster(MONEY, GLOBAL, 1.0, 30_000);
    /**
     * The tests expect the module's statistics and Redis messages on the logger with this name.
     */
    static final Logger LOGGER = Logger.getLogger("SkyBlockDream");

    static String text(CraftPlayer p, int slot) {
        ItemStack item = p.getOpenInventory().getTopInventory().getItem(slot);
        // Name and lore of one slot of the open top inventory, colour stripped; an empty slot
        // gives "". The lore list prints in brackets, as in "[, Owned: 3".
        return item == null ? "" : ChatColor.stripColor(item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
    }

    /**
     * The offline record loads asynchronously and is handed to the callback; awaitAsync lets that
     * finish. A name that never joined gives null.
     */
    static BoosterMemberOffline offline(CraftServer server) throws Exception {
        AtomicReference<BoosterMemberOffline> loaded = new AtomicReference<>();
        new BoosterMemberOffline("Bea", loaded::set);
        server.getScheduler().awaitAsync();
        return loaded.get();
    }

    static List<String> capture() {
        // A synchronized list, because publish may run on a thread other than the test's.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        LOGGER.addHandler(new Handler() {
            public void publish(LogRecord r) { log.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        return log;
    }

    static List<Booster> active() {
        return Core.getBoostersManager().getActiveBoosters().stream().map(ActiveBooster::getBooster).toList();
    }

    @Test
    void grantedOfflineShownAndActivatedFromTheMenu(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        assertNull(offline(server), "never joined");
        CraftPlayer p = server.join("Bea");
        server.getScheduler().awaitAsync();
        // Sorting is stored as TYPE, so the menu's sort button later cycles on from there.
        Members.getMember(p, BoosterMember.class).setBoosterSorting(BoosterSortType.TYPE);
        server.getScheduler().awaitAsync();
        server.quit(p);
        BoosterMemberOffline stored = offline(server);
        // EXP_G is added twice, EXP_P is set to 1, and MONEY_P is added then removed, leaving
        // {EXP_G: 2, EXP_P: 1} for the next start.
        stored.addBooster(EXP_G, 2);
        stored.setBoosters(EXP_P, 1);
        stored.addBooster(MONEY_P, 1);
        server.getScheduler().awaitAsync();
        stored.removeBooster(MONEY_P);
        server.getScheduler().awaitAsync();
        server.stop();

        List<String> log = capture();
        server = StandIn.start(folder);
        p = server.join("Bea");
        server.getScheduler().awaitAsync();
        BoosterMember member = Members.getMember(p, BoosterMember.class);
        assertEquals(Map.of(EXP_G, 2, EXP_P, 1), member.getBoosters());

        server.dispatchCommand(p, "boosters");
        assertTrue(text(p, 1).startsWith("Money Booster (x1.5) [, Owned: 0"), text(p, 1));
        // Owned 3 is the sum over both exp boosters: 2 global plus 1 personal.
        assertTrue(text(p, 3).startsWith("Exp Booster (x2) [, Owned: 3"), text(p, 3));
        // Each click on slot 26 moves the sort on one step; from Type it runs Default, Duration,
        // Multiplier and back to Type.
        for (String sort : List.of("Default", "Booster Duration", "Booster Multiplier", "Booster Type")) {
            p.click(26, ClickType.LEFT);
            assertTrue(text(p, 26).contains("Sorted on: " + sort), text(p, 26));
        }
        p.click(3, ClickType.LEFT);
        assertTrue(text(p, 0).startsWith("1.0x Personal Exp Booster [Lasts 2 minutes"), text(p, 0));
        // Confirmation is off by default, so one click activates EXP_P and uses its only copy.
        p.click(0, ClickType.LEFT);
        assertEquals(Map.of(EXP_G, 2), member.getBoosters());
        assertEquals(List.of(EXP_P), active());

        server.tick(1180);
        // The statistics line must report one activation of the personal exp booster.
        assertTrue(log.contains("[Statistics] BoostersStatistics {Booster=Personal Exp} {Activated=1}"), log.toString());
        server.stop();
    }

    @Test
    void aPlayerWhoOnlyJoinedOnceGetsBoostersOffline(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        // Joining and quitting once creates the stored record that offline loads.
        server.quit(server.join("Bea"));
        server.getScheduler().awaitAsync();
        offline(server).addBooster(MONEY_P, 2);
        server.getScheduler().awaitAsync();
        assertEquals(Map.of(MONEY_P, 2), Members.getMember(server.join("Bea"), BoosterMember.class).getBoosters());
        server.stop();
    }

    @Test
    void theConfirmationSettingIsSwitchedInTheMenuAndKept(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        CraftPlayer p = server.join("Bea");
        server.getScheduler().awaitAsync();
        Members.getMember(p, BoosterMember.class).addBooster(MONEY_P, 1);
        server.dispatchCommand(p, "boosters");
        // Slot 18 is the confirmation switch, disabled until clicked.
        assertTrue(text(p, 18).startsWith("Confirm Booster Activation") && text(p, 18).contains("Currently: Disabled"), text(p, 18));
        p.click(18, ClickType.LEFT);
        assertTrue(text(p, 18).contains("Currently: Enabled"), text(p, 18));
        // Slot 1 opens the money menu and slot 0 picks MONEY_P; with confirmation on, a confirm
        // screen opens with the activate button in slot 11.
        p.click(1, ClickType.LEFT);
        p.click(0, ClickType.LEFT);
        assertTrue(text(p, 11).startsWith("Activate 0.5x Personal Money Booster"), text(p, 11));
        server.getScheduler().awaitAsync();
        server.stop();

        server = StandIn.start(folder);
        // Read after a restart, true shows the setting was stored and not kept only in memory.
        assertTrue(Core.getSettingManager().getValue(server.join("Bea"), new BoosterConfirmationSetting()));
        server.stop();
    }

    @Test
    void withoutRedisSortConfirmationAndMultipliersWithPrestigedStarsWork(@TempDir File folder) throws Exception {
        Path data = Files.createDirectories(folder.toPath().resolve("plugins/SkyBlockDream"));
        // Port 1 makes Redis unreachable; the start must log this and carry on with sync switched
        // off.
        Files.writeString(data.resolve("config.yml"), "redis:\n  port: 1\n");
        List<String> log = capture();
        CraftServer server = StandIn.start(folder);
        assertTrue(log.toString().contains("No Redis at 127.0.0.1:1 (") && log.toString().contains("sync is off"), log.toString());
        CraftPlayer p = server.join("Bea");
        BoosterMember other = Members.getMember(server.join("Cal"), BoosterMember.class);
        server.getScheduler().awaitAsync();
        SkyBlockDreamMember bea = Members.getMember(p, SkyBlockDreamMember.class);
        BoostersManager manager = Core.getBoostersManager();
        // The last booster lasts 1 ms, so it expires during the 5 ms sleep below.
        List<Booster> boosters = List.of(MONEY_P, MONEY_G, new Booster(STAR, PERSONAL, 1.0, 60_000), new Booster(MONEY, GLOBAL, 4.0, 1));
        boosters.forEach(b -> bea.addBooster(b, 1));
        bea.setBoosterSorting(BoosterSortType.DURATION);
        manager.openTypeMenu(bea, MONEY);
        // No booster is active yet, so the money multiplier is 0.
        assertEquals(0, manager.getMultiplier(bea, MONEY));

        Core.getSettingManager().setValue(p, new BoosterConfirmationSetting(), true);
        // Sorted by duration ascending, the money menu holds the 1 ms booster in slot 0 and
        // MONEY_G (30_000) in slot 1.
        p.click(1, ClickType.LEFT);
        assertTrue(text(p, 11).startsWith("Activate 1.0x Global Money Booster"), text(p, 11));
        // Slot 15 on the confirm screen cancels, so all four boosters remain owned.
        p.click(15, ClickType.LEFT);
        assertEquals(4, bea.getTotalBoosters());
        manager.openTypeMenu(bea, MONEY);
        p.click(1, ClickType.LEFT);
        p.click(11, ClickType.LEFT);
        assertEquals(List.of(MONEY_G), active());
        // MONEY_G's only copy is already used, so a second activation changes nothing.
        manager.activate(bea, MONEY_G);
        assertEquals(List.of(MONEY_G), active(), "none left to activate");

        boosters.forEach(b -> manager.activate(bea, b));
        Thread.sleep(5);
        // Bea gets MONEY_P 0.5 plus the global MONEY_G 1.0, which gives 1.5; the 4.0 booster has
        // expired. Cal only gets the global 1.0.
        assertEquals(1.5, manager.getMultiplier(bea, MONEY));
        assertEquals(1.0, manager.getMultiplier(other, MONEY));
        assertEquals(3, active().size(), "the expired one left");

        LivingEntity villager = (LivingEntity) p.getWorld().spawnEntity(p.getLocation(), EntityType.VILLAGER);
        MetadataMap prestiged = new MetadataMap();
        prestiged.put(DreamSpawners.SPAWNER_PRESTIGE_LEVEL, 1);
        long gained = 0;
        // Up to 60 kills of a stack of 5 from a spawner at prestige level 1, stopping at the first
        // kill that gives stars.
        for (int i = 0; i < 60 && gained == 0; i++) {
            long before = bea.getStars();
            new StackedEntityDeathEvent(villager, p, 5, List.of(), 0, prestiged).callEvent();
            gained = bea.getStars() - before;
        }
        // A base roll of 10 to 15 stars is doubled by the active 1.0 star booster, giving an even
        // number from 20 to 30.
        assertTrue(gained >= 20 && gained <= 30 && gained % 2 == 0, "10-15 rolled, as much again from the booster: " + gained);
        server.stop();
    }
}

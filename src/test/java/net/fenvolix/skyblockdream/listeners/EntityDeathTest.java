/*
 * Tests the mob death listener: drops, experience, stacked mobs, factory drops, enchant effects,
 * stars, mob coins and heads. The test class registers itself as a listener: onDeath records the
 * dropped experience at MONITOR priority, after the other handlers have changed it, and onStars
 * counts star events. start writes the head-chance file and one spawner JSON per argument before
 * the server boots, then makes those blocks spawners and joins one player. kill fells the first
 * mob of a type and collects and removes every dropped item in the world, so each call sees only
 * its own drops.
 */
package net.fenvolix.skyblockdream.listeners;

import static org.bukkit.Material.*;
import static org.bukkit.entity.EntityType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.craftimex.craftiislands.island.permissions.IslandPermissions;
import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.fenvolix.skyblockdream.utils.MemberCollectStarsEvent;
import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.boosters.objects.Booster;
import net.syneren.common.modules.modules.boosters.objects.enums.*;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.mob.MobType;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class EntityDeathTest implements Listener {

    @TempDir
    File folder;
    CraftServer server;
    CraftWorld world;
    CraftPlayer p;
    SkyBlockDreamMember m;
    int exp, starEvents;

    /**
     * MONITOR runs last, so the recorded value is the final experience after the other handlers.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(EntityDeathEvent e) { exp = e.getDroppedExp(); }

    @EventHandler
    public void onStars(MemberCollectStarsEvent e) { starEvents++; }

    /**
     * server is null when start failed or was never reached.
     */
    @AfterEach
    void stop() throws Exception { if (server != null) server.stop(); }

    /** Cow head chance; spawners "TYPE,x,JSON fields" as files, on spawner blocks. */
    void start(String headChance, String... spawners) throws Exception {
        // Spawner files must exist before the server starts so that they are loaded with it.
        File dir = new File(folder, "plugins/SkyBlockDream/spawners");
        dir.mkdirs();
        Files.writeString(new File(dir.getParentFile(), "MobHeads.yml").toPath(), "chances:\n  COW: " + headChance);
        for (String s : spawners) {
            // A limit of 3 keeps the commas of the JSON fields together. For example,
            // "COW,3,level:10,upgradeLevel:2" becomes COW, 3 and "level:10,upgradeLevel:2",
            // written to world_3_64_0.json as
            // {type:COW,location:{world:world,y:64,z:0,x:3},level:10,upgradeLevel:2}.
            String[] f = s.split(",", 3);
            Files.writeString(new File(dir, "world_" + f[1] + "_64_0.json").toPath(), "{type:" + f[0] + ",location:{world:world,y:64,z:0,x:" + f[1] + "}," + f[2] + "}");
        }
        server = StandIn.start(folder, "SynerenIslands");
        world = server.getWorld("world");
        // Blocks can only be set once the world exists, so the spawner blocks are made after the
        // start.
        for (String s : spawners) {
            Block b = world.getBlockAt(Integer.parseInt(s.split(",")[1]), 64, 0);
            b.setType(MOB_SPAWNER);
            ((CreatureSpawner) b.getState()).setSpawnedType(EntityType.valueOf(s.split(",")[0]));
        }
        p = server.join("Grinder"); // a name of its own: a personal booster reaches other servers on Redis
        server.getScheduler().awaitAsync();
        m = Members.getMember(p, SkyBlockDreamMember.class);
        // The listener is registered last, so no event from the start itself is counted.
        Bukkit.getPluginManager().registerEvents(this, Core.getPlugin());
    }

    int stacked(EntityType type) {
        // Reads the stack size from the first mob of the type. For example, "4X COW" without
        // colours splits on X into "4", giving 4; the result is 0 when there is no such mob.
        for (Entity e : world.entities) if (e.getType() == type) return Integer.parseInt(Util.strip(e.getName()).split("X")[0]);
        return 0;
    }

    LivingEntity mob(EntityType type) {
        // When no mob of the type is present, 200 ticks give the spawner time to spawn one;
        // orElseThrow fails the test if there is still none.
        if (stacked(type) == 0) server.tick(200);
        return (LivingEntity) world.entities.stream().filter(e -> e.getType() == type).findFirst().orElseThrow();
    }

    List<ItemStack> kill(EntityType type, Player killer) {
        // 1e9 damage kills at any health. The killer may be null, for a kill without a player.
        mob(type).damage(1e9, killer);
        List<ItemStack> drops = new ArrayList<>();
        // Every dropped item in the world is collected and removed, so the next call starts from
        // an empty ground.
        for (Entity e : world.entities) if (e instanceof Item item) {
            drops.add(item.getItemStack());
            e.remove();
        }
        return drops;
    }

    int drop(EntityType type) { // the main drop comes last
        List<ItemStack> drops = kill(type, p);
        // Returns the amount of the last drop, the main one.
        return drops.get(drops.size() - 1).getAmount();
    }

    static ItemStack sword(CE ce, int level) {
        return ce.enchant(level, new ItemStack(DIAMOND_SWORD));
    }

    static int count(Collection<ItemStack> items, String name) {
        // Null inventory slots and items without meta are skipped. Matching is on the
        // colour-stripped display name, and amounts are summed.
        return items.stream().filter(i -> i != null && i.hasItemMeta() && name.equals(Util.strip(i.getItemMeta().getDisplayName()))).mapToInt(ItemStack::getAmount).sum();
    }

    int inv(String name) {
        return count(Arrays.asList(p.getInventory().getContents()), name);
    }

    List<Long> coins() {
        // Colour codes are removed first and then every non-digit. For example, "§6+3 Mob Coins"
        // becomes "3".
        return p.actionBars.stream().filter(a -> a.contains("Mob Coins")).map(a -> Long.parseLong(a.replaceAll("§.|\\D", ""))).toList();
    }

    @Test
    void placedSpawnersMobDropsByType() throws Exception {
        start("0");
        Block block = world.getBlockAt(3, 64, 0);
        block.setType(MOB_SPAWNER);
        // callEvent returns true only when no listener cancelled the placement.
        assertTrue(new BlockPlaceEvent(block, block.getState(), world.getBlockAt(3, 63, 0), MobType.COW.getSpawner(1), p, true).callEvent());
        server.tick(400);
        // A placed level-1 cow spawner gives a mob whose only drop is one cooked beef, with 1
        // experience.
        assertEquals(List.of(new ItemStack(COOKED_BEEF)), kill(COW, p));
        assertEquals(List.of(1, 1), List.of(exp, stacked(COW)));
    }

    @Test
    void dropAndExperienceRules() throws Exception {
        start("0", "COW,3,level:10,upgradeLevel:2", "WITCH,-10,level:1");
        p.setItemInHand(sword(CE.INQUISITIVE, 3));
        // Inquisitive 3 against the level 10, upgradeLevel 2 cow spawner gives a main drop of 2
        // and 38 experience.
        assertEquals(2, drop(COW));
        assertEquals(38, exp);
        // With Looting 1 added, the main drop reads 1, and the cow stack stands at 8 afterwards.
        p.getItemInHand().addUnsafeEnchantment(Enchantment.LOOT_BONUS_MOBS, 1);
        assertEquals(1, drop(COW));
        assertEquals(8, stacked(COW));
        List<ItemStack> potion = kill(WITCH, p);
        // The witch's last drop must carry one of these five durability values.
        assertTrue(Set.of(8259, 8265, 8290, 8257, 16421).contains((int) potion.get(potion.size() - 1).getDurability()));

        List<ItemStack> drops = List.of();
        // A kill with no player and a leather helmet clears the whole stack each time. It drops
        // either nothing or cooked beef equal to the stack size n, and the loop runs until a drop
        // appears, up to 40 times.
        for (int i = 0; i < 40 && drops.isEmpty(); i++) {
            mob(COW).getEquipment().setHelmet(new ItemStack(LEATHER));
            int n = stacked(COW);
            drops = kill(COW, null);
            assertEquals(0, stacked(COW));
            assertTrue(drops.isEmpty() || drops.equals(List.of(new ItemStack(COOKED_BEEF, n))));
        }
        assertFalse(drops.isEmpty());
    }

    @Test
    void factoriesMobsweepAndMobSlayer() throws Exception {
        // The cow spawner has factory level 3 and the pig spawner factory level 1.
        start("0", "COW,-10,level:100,factoryLevel:3", "PIG,10,level:100,factoryLevel:1");
        p.setItemInHand(sword(CE.MOBSWEEP, 10));
        int removed = 1;
        // A kill normally removes 1 from the stack. The loop runs until Mobsweep removes more, and
        // each round checks that the drop amount and experience both equal the number removed.
        for (int i = 0; i < 25 && removed == 1; i++) {
            mob(COW);
            int n = stacked(COW);
            int amount = drop(COW);
            removed = n - stacked(COW);
            assertEquals(List.of(removed, removed), List.of(amount, exp));
        }
        assertEquals(3, removed);

        p.setItemInHand(sword(CE.MOB_SLAYER, 10));
        // One kill moves the count from 1999 to 2000.
        m.setLocalMobsKilled(1999);
        drop(COW);
        assertEquals(2000, m.getLocalMobsKilled());
        server.tick(200);
        int n = 0;
        // At 2000 kills, each Mob Slayer kill resets the count to 1. It drops either 1 or, when
        // the stack becomes empty, the whole stack n at once. The loop ends at an empty stack,
        // which must have held more than 50, with experience equal to n.
        for (int i = 0; i < 40 && stacked(COW) > 0; i++) {
            m.setLocalMobsKilled(2000);
            n = stacked(COW);
            int amount = drop(COW);
            assertEquals(List.of(1L, stacked(COW) == 0 ? n : 1), List.of(m.getLocalMobsKilled(), amount));
        }
        assertTrue(stacked(COW) == 0 && n > 50);
        assertEquals(n, exp);

        // Bare-handed kills run until the four expected fragment kinds are seen, up to 6000
        // rounds: the factory-3 cow gives iron, gold and diamond fragments, and the factory-1 pig
        // only iron.
        p.setItemInHand(null);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 6000 && seen.size() < 4; i++) {
            for (EntityType type : List.of(COW, PIG)) {
                for (ItemStack item : kill(type, p)) if (item.getType() == PRISMARINE_SHARD) seen.add(type + " " + Util.strip(item.getItemMeta().getDisplayName()));
            }
        }
        assertEquals(Set.of("COW Iron Fragment", "COW Gold Fragment", "COW Diamond Fragment", "PIG Iron Fragment"), seen);
    }

    @Test
    void starsAndMobCoins() throws Exception {
        start("0", "COW,3,level:100,prestigeLevel:1");
        // A personal star booster with multiplier 0.5, activated for this member.
        var booster = new Booster(BoosterType.STAR, ActiveType.PERSONAL, 0.5, 60_000);
        m.addBooster(booster, 1);
        Core.getBoostersManager().activate(m, booster);
        p.setItemInHand(sword(CE.INQUISITIVE, 3));
        // Kills continue until the first star event, up to 70.
        for (int i = 0; i < 70 && starEvents == 0; i++) drop(COW);
        assertEquals(List.of(1, 25), List.of(starEvents, exp));
        // Other servers' boosters may come in over Redis.
        double multiplier = m.getMultiplier(BoosterType.STAR);
        // The last action bar holds the base star count; its digits are parsed the same way as in
        // coins.
        int stars = Integer.parseInt(p.actionBars.get(p.actionBars.size() - 1).replaceAll("§.|\\D", ""));
        assertTrue(stars >= 3 && stars <= 6 && multiplier >= 0.5);
        // The total adds the boosted share, rounded. For example, 4 stars at 0.5 give 4 + 2 = 6.
        assertEquals(stars + Math.round(stars * multiplier), m.getStars());

        // COINS gives 1-3, STARS_COINS 3-6.
        p.setItemInHand(sword(CE.COINS, 10));
        // COINS kills run until a coin bar shows up; STARS_COINS kills then run until some value
        // reaches 4. The first value, from COINS, must be at most 3.
        for (int i = 0; i < 1800 && coins().isEmpty(); i++) drop(COW);
        p.setItemInHand(sword(CE.STARS_COINS, 6));
        for (int i = 0; i < 2500 && coins().stream().allMatch(c -> c < 4); i++) drop(COW);
        List<Long> coins = coins();
        assertTrue(coins.get(0) <= 3 && coins.get(coins.size() - 1) >= 4);
        // Every coin amount shown is summed into the member's "mob_coins" entry.
        assertEquals(coins.stream().mapToLong(c -> c).sum(), m.getData().get("mob_coins"));
    }

    @Test
    void headsAndTelepathy() throws Exception {
        start("100", "COW,3,level:50,prestigeLevel:1");
        // The island spans x and z from -20 to 20 around the spawner, so the kills happen on the
        // player's own island.
        var island = SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler()
                .createIsland(p.getUniqueId(), new Location(world, -20, 0, -20), new Location(world, 20, 255, 20));
        p.setItemInHand(sword(CE.MOBHEADS, 10));
        // With head chance 100, MobHeads 10 drops 2 Legendary Cow Heads.
        assertEquals(2, count(kill(COW, p), "Legendary Cow Head"));

        p.setItemInHand(CE.TELEPATHY.enchant(1, sword(CE.MOBHEADS, 10)));
        // Telepathy leaves nothing on the ground; the heads and the steak go to the inventory
        // instead.
        assertEquals(List.of(), kill(COW, p));
        assertEquals(List.of(2, 1), List.of(inv("Legendary Cow Head"), inv("Wagyu Steak")));

        // Taking away the island's Telepathy permission makes the same items drop on the ground
        // again.
        island.getMember(p.getUniqueId()).setPermission(IslandPermissions.TELEPATHY_ENCHANTMENT, false);
        List<ItemStack> drops = kill(COW, p);
        assertEquals(List.of(2, 1), List.of(count(drops, "Legendary Cow Head"), count(drops, "Wagyu Steak")));
    }
}

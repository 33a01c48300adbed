/*
 * Each test starts a new server with SynerenIslands and WorldGuard in its own temporary folder and
 * stops it afterwards. The join helpers write a database row before joining, put places an item
 * into the armour slots, fx reads the active potion effects as type to amplifier, and hit fires a
 * damage event and returns the damage left after the listeners. The tests cover a tier-gated piece
 * worn at join, effects and max health on equip and unequip, the 300-tick timer and quitting,
 * refused effects, the hit handlers, and the death handlers.
 */
package net.fenvolix.skyblockdream.ce.listeners;

import static org.bukkit.Material.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.*;
import java.sql.*;
import java.util.*;
import java.util.stream.Collectors;

import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.craftimex.craftiislands.member.IslandMember.Role;
import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.WorldGuardWrapper;
import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.utils.nbt.SafeNBT;

import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class ArmorTest {

    /**
     * The index is the offset from inventory slot 36, so 0 is boots and 3 is the helmet.
     */
    static final Material[] TYPES = {DIAMOND_BOOTS, DIAMOND_LEGGINGS, DIAMOND_CHESTPLATE, DIAMOND_HELMET};

    /**
     * An instance field, so each test gets a fresh folder and a fresh database.
     */
    @TempDir
    File folder;
    CraftServer server;

    @BeforeEach
    void start() throws Exception {
        server = StandIn.start(folder, "SynerenIslands", "WorldGuard");
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /** Writes the member row, then joins. */
    CraftPlayer join(String name, int scrap, boolean passive) throws Exception {
        var db = Core.getDatabaseHandler();
        try (Connection c = db.getConnection()) {
            // The row has to exist before the join so that the member loads with this scrap and
            // passive flag.
            PreparedStatement st = c.prepareStatement("INSERT INTO " + db.getTable() + " (user_id, scrap, passive) VALUES (?, ?, ?)");
            st.setInt(1, db.getUserId(server.getOfflinePlayer(name).getUniqueId(), name));
            st.setInt(2, scrap);
            st.setBoolean(3, passive);
            st.execute();
        }
        CraftPlayer p = server.join(name);
        // Waits for the member's async load before the player is returned.
        server.getScheduler().awaitAsync();
        return p;
    }

    CraftPlayer join(String name) throws Exception {
        return join(name, 0, false);
    }

    static ItemStack piece(int slot, CE enchant, int level) {
        return enchant.enchant(level, new ItemStack(TYPES[slot]));
    }

    static void put(Player p, int slot, ItemStack item) {
        // Slots 36 to 39 of a player inventory hold boots, leggings, chestplate and helmet.
        p.getInventory().setItem(36 + slot, item);
    }

    static void put(Player p, int slot, CE enchant, int level) {
        put(p, slot, piece(slot, enchant, level));
    }

    static Map<PotionEffectType, Integer> fx(Player p) {
        // Amplifier 0 is level I; each effect type is active at most once, so the keys are unique.
        return p.getActivePotionEffects().stream().collect(Collectors.toMap(PotionEffect::getType, PotionEffect::getAmplifier));
    }

    static double hit(Entity by, Player p, double damage) {
        var e = new EntityDamageByEntityEvent(by, p, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage);
        // The event passes through the registered listeners, and the damage returned is what they
        // left.
        e.callEvent();
        return e.getDamage();
    }

    /** The Armor listener the plug-in registered. */
    static Armor armor() throws Exception {
        // Reads the plug-in manager's private "handlers" list and asks each entry for its
        // listener; null if no Armor listener is registered.
        Field f = Bukkit.getPluginManager().getClass().getDeclaredField("handlers");
        f.setAccessible(true);
        for (Object h : (List<?>) f.get(Bukkit.getPluginManager())) {
            Method m = h.getClass().getDeclaredMethod("listener");
            m.setAccessible(true);
            if (m.invoke(h) instanceof Armor a) return a;
        }
        return null;
    }

    @Test
    void aLevelTenPlayerJoiningInATierGatedPieceGetsItsEffects() throws Exception {
        // TIER6 now needs level 5, and Steve's row below gives him level 10.
        Core.getEnchantHandler().getConfig().set("Tiers.TIER6.RequiredLevel", 5);
        var db = Core.getDatabaseHandler();
        CraftPlayer p = server.getOfflinePlayer("Steve");
        try (Connection c = db.getConnection()) {
            PreparedStatement st = c.prepareStatement("INSERT INTO " + db.getTable() + " (user_id, player_level) VALUES (?, 10)");
            st.setInt(1, db.getUserId(p.getUniqueId(), "Steve"));
            st.execute();
        }
        // The Hulk chestplate is put on while Steve is offline, so its effects must come from the
        // join rather than from an equip.
        put(p, 2, CE.HULK, 3);
        server.join("Steve");
        server.tick(1);
        assertEquals(Map.of(INCREASE_DAMAGE, 2, SLOW, 3, DAMAGE_RESISTANCE, 1), fx(p));
    }

    @Test
    void equipAndUnequip() throws Exception {
        var p = join("Steve");
        put(p, 0, CE.QUICKDRAW, 2);
        put(p, 1, CE.OVERLOAD, 2);
        put(p, 2, CE.OVERLOAD, 3);
        put(p, 3, CE.BURN_SCHIELD, 1);
        server.tick(1);
        // Overload 2 and 3 raise max health to 25, that is 20 + 2 + 3; removing the level 2 piece
        // leaves 23.
        assertEquals(Map.of(FIRE_RESISTANCE, 0, FAST_DIGGING, 1), fx(p));
        assertEquals(25, p.getMaxHealth());
        put(p, 1, null);
        put(p, 3, null);
        server.tick(1);
        assertEquals(Map.of(FAST_DIGGING, 1), fx(p));
        assertEquals(23, p.getMaxHealth());

        // Swapping the chestplate from Drunk 4 to Hulk 3 replaces Drunk's effects with Hulk's.
        put(p, 2, CE.DRUNK, 4);
        server.tick(1);
        assertEquals(Map.of(FAST_DIGGING, 1, INCREASE_DAMAGE, 3, SLOW_DIGGING, 3), fx(p));
        put(p, 2, CE.HULK, 3);
        server.tick(1);
        assertEquals(Map.of(FAST_DIGGING, 1, INCREASE_DAMAGE, 2, SLOW, 3, DAMAGE_RESISTANCE, 1), fx(p));
        put(p, 2, null);
        server.tick(1);
        assertEquals(Map.of(FAST_DIGGING, 1), fx(p));
    }

    @Test
    void timerAndQuit() throws Exception {
        var p = join("Steve");
        put(p, 0, CE.QUICKDRAW, 2);
        put(p, 1, CE.HULK, 3);
        put(p, 2, CE.OVERLOAD, 3);
        put(p, 3, CE.BURN_SCHIELD, 1);
        server.tick(1);
        // The haste effect is removed by hand, and after 300 ticks it is back along with all the
        // other worn effects.
        p.removePotionEffect(FAST_DIGGING);
        server.tick(300);
        assertEquals(Map.of(FIRE_RESISTANCE, 0, FAST_DIGGING, 1, INCREASE_DAMAGE, 2, SLOW, 3, DAMAGE_RESISTANCE, 1), fx(p));
        // The stored max health is 23, from the Overload 3 piece alone.
        assertEquals(23.0, armor().getMaxHP().get(p.getUniqueId()));
        // Quitting removes the player's entry from the max-health map.
        server.quit(p);
        assertFalse(armor().getMaxHP().containsKey(p.getUniqueId()));
        // Lost offline: no unequip, the timer takes the effect off.
        put(p, 1, null);
        put(p, 3, null);
        server.join("Steve");
        server.getScheduler().awaitAsync();
        // Right after the rejoin the fire resistance from the removed boots is still active, until
        // the 300-tick run clears it.
        assertTrue(fx(p).containsKey(FIRE_RESISTANCE));
        server.tick(300);
        assertEquals(Map.of(FAST_DIGGING, 1), fx(p));
    }

    @Test
    void refusedEffects() throws Exception {
        var p = join("Steve");
        // Blindness is already active and Ender Walker with Clarity is worn; after one tick no
        // effect is left.
        p.addPotionEffect(new PotionEffect(BLINDNESS, 9, 0));
        put(p, 0, CE.ENDER_WALKER, 1);
        put(p, 3, CE.CLARITY, 1);
        server.tick(1);
        assertEquals(Map.of(), fx(p));
        for (var type : List.of(BLINDNESS, POISON, WITHER, WEAKNESS))
            CE.applyEffect(p, type, 9, 0);
        assertEquals(Map.of(WEAKNESS, 0), fx(p));
        // A full set tagged "santa" or "newyears" refuses weakness as well.
        for (String set : List.of("santa", "newyears")) {
            p.removePotionEffect(WEAKNESS);
            for (int i = 0; i < 4; i++) {
                var nbt = SafeNBT.get(new ItemStack(TYPES[i]));
                nbt.setString("setbonus", set);
                put(p, i, nbt.apply(new ItemStack(TYPES[i])));
            }
            CE.applyEffect(p, WEAKNESS, 9, 0);
            assertEquals(Map.of(), fx(p), set);
        }
    }

    @Test
    void hitsAndHardened() throws Exception {
        // The victim starts with 12 scrap; Aegis's 7 and Spiked's 5 use all of it, so
        // hasEnoughScrap(1) is false afterwards.
        CraftPlayer v = join("Victim", 12, false), d = join("Damager");
        var member = Members.getMember(v, SkyBlockDreamMember.class);
        put(v, 0, CE.AEGIS, 2);
        put(v, 1, CE.SPIKED, 5);
        put(v, 2, CE.TANK, 2);
        put(v, 3, CE.MOLTEN, 3);
        v.setHealth(10);
        // Aegis (-7 scrap) heals 3, Spiked (-5) deals 15 / 15 back, Tank cuts 10%.
        assertEquals(13.5, hit(d, v, 15), 1e-9);
        assertEquals(List.of(13.0, 19.0), List.of(v.getHealth(), d.getHealth()));
        assertFalse(member.getScrapMemberData().hasEnoughScrap(1));
        // Aegis then ends the handler for 3 s: no Tank.
        assertEquals(15, hit(d, v, 15));
        // Resetting the AEGIS mark to 0 lets Aegis run again, and 15 times 0.9 gives 13.5.
        member.setLastTicked("AEGIS", 0);
        assertEquals(13.5, hit(d, v, 15), 1e-9);
        assertEquals(List.of(13.0, 19.0), List.of(v.getHealth(), d.getHealth()));

        Location at = v.getLocation(), far = at.clone().add(100, 0, 0);
        var mob = (CraftEntity) v.getWorld().spawnEntity(at, EntityType.ZOMBIE);
        // The zombie hits for 20, cut to 18 by Tank, until Molten sets it on fire, with at most
        // 300 tries; the fire lasts 120 ticks.
        for (int i = 0; i < 300 && mob.fireTicks == 0; i++)
            assertEquals(18, hit(mob, v, 20), 1e-9);
        assertEquals(120, mob.fireTicks);

        var passive = join("Passive", 0, true);
        put(passive, 2, CE.TANK, 2);
        // A passive player keeps the full 10 damage despite wearing Tank.
        assertEquals(10, hit(mob, passive, 10));
        // With pvp set to false at far, the damage stays at 10 whether the attacker or the victim
        // stands there.
        WorldGuardWrapper.getInstance().addRegion("arena", far, far).setFlag("pvp", false);
        mob.teleport(far);
        assertEquals(10, hit(mob, v, 10));
        mob.teleport(at);
        v.teleport(far);
        assertEquals(10, hit(mob, v, 10));
        v.teleport(at);

        // Eleven mates join the victim's island, and Leadership 5 replaces Tank on the chestplate.
        var island = SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().createIsland(v.getUniqueId(), at, at);
        for (int i = 0; i < 11; i++)
            island.addMember(join("Mate" + i).getUniqueId(), Role.MEMBER);
        put(v, 2, CE.LEADERSHIP, 5);
        assertEquals(13.5, hit(d, v, 10), 1e-9);
        // Mate2 to Mate10 step out of range.
        server.getOnlinePlayers().subList(5, 14).forEach(m -> m.teleport(far));
        // With only Mate0 and Mate1 left in range, a hit of 10 comes out as 10.7 instead of 13.5.
        assertEquals(10.7, hit(mob, v, 10), 1e-9);

        // The first item damage event on a Hardened 3 helmet passes and sets the "hardened" mark,
        // keyed by item type id, 5400 ms past that moment.
        var helmet = piece(3, CE.HARDENED, 3);
        long before = System.currentTimeMillis();
        assertTrue(new PlayerItemDamageEvent(v, helmet, 1).callEvent());
        long from = member.getLastTicked("hardened" + helmet.getTypeId()) - 5400;
        assertTrue(from >= before && from <= System.currentTimeMillis());
        // A second event within that window is cancelled, while a chestplate has its own key and
        // still passes.
        assertFalse(new PlayerItemDamageEvent(v, helmet, 1).callEvent());
        assertTrue(new PlayerItemDamageEvent(v, piece(2, CE.HARDENED, 3), 1).callEvent());
    }

    @Test
    void deaths() throws Exception {
        // The killer wears Blood Thirsty 5 and has Mate on his island; the outsider belongs to no
        // island.
        CraftPlayer v = join("Victim"), k = join("Killer"), mate = join("Mate"), outsider = join("Outsider");
        Location at = v.getLocation();
        SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().createIsland(k.getUniqueId(), at, at)
                .addMember(mate.getUniqueId(), Role.MEMBER);
        put(k, 2, CE.BLOOD_THIRSTY, 5);
        Entity tnt = null;
        // Kills repeat, at most 200 times, until the killer shows effects and a primed TNT has
        // been seen.
        for (int i = 0; i < 200 && (fx(k).isEmpty() || tnt == null); i++) {
            List.of(k, mate, outsider).forEach(p -> p.setHealth(10));
            // The victim's chestplate is put on again each round, carrying both Lifebloom 5 and
            // Self Destruct 4.
            put(v, 2, CE.LIFEBLOOM.enchant(5, piece(2, CE.SELF_DESTRUCT, 4)));
            v.damage(100, k);
            for (Entity e : v.getWorld().getEntities())
                tnt = e instanceof TNTPrimed ? e : tnt;
            // After each kill the killer and his mate go from 10 to 15 health while the outsider
            // stays at 10.
            assertEquals(List.of(15.0, 15.0, 10.0), List.of(k.getHealth(), mate.getHealth(), outsider.getHealth()));
            v.respawn();
        }
        assertEquals(Map.of(ABSORPTION, 1, REGENERATION, 1), fx(k));
        // The TNT is found at the exact spot where the victim died.
        assertEquals(0, tnt.getLocation().distanceSquared(at));
    }
}

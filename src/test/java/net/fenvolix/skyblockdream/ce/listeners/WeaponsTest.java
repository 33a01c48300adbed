/*
 * Exercises the weapon enchant listeners on a server started with the islands, WorldGuard and
 * Vault plugins, with an attacker, a victim and a zombie. The fire helper builds an
 * EntityDamageByEntityEvent from the attacker, runs it and returns the damage as the listeners
 * left it. The hit helper first clears the attacker's "hit-throttle" stamp, so each hit counts as
 * a fresh one. Chance-based procs use hitUntil, which repeats hits until a condition holds.
 * Cooldowns are checked as future timestamps held in the member's last-ticked store.
 */
package net.fenvolix.skyblockdream.ce.listeners;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.craftimex.craftiislands.member.IslandMember;
import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.WorldGuardWrapper;
import net.milkbowl.vault.economy.Economy;
import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.skullreward.SkullRewardModule;

import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class WeaponsTest {

    private CraftServer server;
    private CraftPlayer a, v;
    private SkyBlockDreamMember m;
    private LivingEntity mob;

    private void start(File dir) throws Exception {
        server = StandIn.start(dir, "SynerenIslands", "WorldGuard", "Vault");
        a = server.join("Attacker");
        v = server.join("Victim");
        server.getScheduler().awaitAsync();
        // The attacker's member record: hit resets its throttle, and the cooldown assertions read
        // its timestamps.
        m = Members.getMember(a, SkyBlockDreamMember.class);
        mob = (LivingEntity) a.getWorld().spawnEntity(a.getLocation(), EntityType.ZOMBIE);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    private static ItemStack sword(CE ce, int level) {
        return ce.enchant(level, new ItemStack(Material.DIAMOND_SWORD));
    }

    private double fire(Entity target, double damage) {
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(a, target, DamageCause.ENTITY_ATTACK, damage);
        // callEvent runs the registered listeners synchronously, so getDamage afterwards returns
        // their modified value.
        e.callEvent();
        return e.getDamage();
    }

    // A hit outside the attacker's 200 ms window, which is reset through his own store.
    private double hit(Entity target, double damage) {
        // A stamp of 0 makes the last hit look long past, so the 200 ms window never suppresses
        // the enchant on this call.
        m.setLastTicked("hit-throttle", 0);
        return fire(target, damage);
    }

    // Each try procs with odds of 1/25 or better, so missing them all is below 1e-12.
    private void hitUntil(Entity target, int tries, BooleanSupplier fired) {
        // The condition is checked before every hit, so the loop stops at the first proc or after
        // the given number of tries; the assert then fails the test if nothing fired.
        for (int i = 0; i < tries && !fired.getAsBoolean(); i++) hit(target, 4);
        assertTrue(fired.getAsBoolean());
    }

    private PotionEffect effect(LivingEntity e, PotionEffectType type) {
        return e.getActivePotionEffects().stream().filter(p -> p.getType().equals(type)).findFirst().orElse(null);
    }

    @Test
    void hitAndKillThroughTheJoinedPlugin(@TempDir File dir) throws Exception {
        start(dir);
        a.setItemInHand(sword(CE.RAGE, 2));
        mob.damage(4, a);
        // A zombie starts at 20 health, so 8 left means Rage 2 turned the 4 damage into 12.
        assertEquals(8, mob.getHealth());

        a.setItemInHand(sword(CE.HEADLESS, 4));
        // The hook keeps the JVM's first economy, so balances are read as changes.
        Economy economy = Core.getVaultHook().getEconomy();
        economy.depositPlayer(v, 1000);
        // The share is 5% of the victim's balance after the deposit, and the attacker's balance is
        // taken before the kill; selling the head must add exactly that share.
        double share = economy.getBalance(v) * 0.05, balance = economy.getBalance(a);
        // 100 damage kills the victim. With the sword in slot 0, the Headless drop lands in slot
        // 1.
        v.damage(100, a);
        ItemStack head = a.getInventory().getItem(1);
        assertEquals("Victim", ((SkullMeta) head.getItemMeta()).getOwner());
        assertTrue(head.getItemMeta().getLore().contains("§7Sell it using §e/sellhead §7and"));
        a.getInventory().setHeldItemSlot(1);
        // /sellhead sells the head in the held slot, which was just switched to 1.
        server.dispatchCommand(a, "sellhead");
        assertEquals(balance + share, economy.getBalance(a));
    }

    @Test
    void procsWithoutChance(@TempDir File dir) throws Exception {
        start(dir);
        a.setItemInHand(sword(CE.RAGE, 2));
        // Rage triples damage only against the mob; hitting a player stays at 4.
        assertEquals(12, hit(mob, 4));
        assertEquals(4, hit(v, 4));

        // Block on the victim's sword does nothing while he is not blocking.
        v.setItemInHand(sword(CE.BLOCK, 3));
        assertEquals(10, hit(v, 10));
        // While he is blocking, a 10-damage hit drops to 8.
        v.blocking = true;
        assertEquals(8, hit(v, 10));

        a.setItemInHand(sword(CE.SWORDSMAN, 1));
        v.blocking = false;
        // Swordsman adds nothing while the victim holds a sword.
        assertEquals(4, hit(v, 4));
        v.setItemInHand(new ItemStack(Material.BOW));
        // Once the victim holds a bow, the same hit rises from 4 to 6.
        assertEquals(6, hit(v, 4));

        a.setItemInHand(sword(CE.EXECUTE, 1));
        // At 5 health the Execute hit gives no Strength; at 4 it does, so the threshold lies
        // between them.
        mob.setHealth(5);
        hit(mob, 1);
        assertFalse(a.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE));
        mob.setHealth(4);
        hit(mob, 1);
        assertEquals(4, effect(a, PotionEffectType.INCREASE_DAMAGE).getAmplifier());
        // A single action bar message is sent for the Execute proc.
        assertEquals(1, a.actionBars.size());
    }

    @Test
    void procsWithChance(@TempDir File dir) throws Exception {
        start(dir);
        CraftPlayer far = server.join("Far");
        // A player 100 blocks away must not see the freeze's cloud effect.
        far.teleport(a.getLocation().add(100, 0, 0));

        a.setItemInHand(sword(CE.LIFE_STEAL, 2));
        a.setHealth(19);
        hitUntil(v, 200, () -> a.getHealth() != 19);
        // The loop stops at any change from 19, and full health of 20 is then expected.
        assertEquals(20, a.getHealth());

        a.setItemInHand(sword(CE.ICE_ASPECT, 3));
        hitUntil(v, 500, () -> v.hasPotionEffect(PotionEffectType.SLOW));
        // About 120 seconds remain, so the Ice Aspect cooldown is 120 s, measured from the proc.
        long left = m.getLastTicked("CE-Ice Aspect") - System.currentTimeMillis();
        assertTrue(left > 110_000 && left <= 120_000);
        // A Slowness amplifier of 99 freezes the victim in place.
        assertEquals(99, effect(v, PotionEffectType.SLOW).getAmplifier());
        assertTrue(a.effects.contains(Effect.CLOUD) && v.effects.contains(Effect.CLOUD));
        assertFalse(far.effects.contains(Effect.CLOUD));
        assertTrue(v.messages.contains("§c§l(!)§c You have been frozen!") && a.messages.contains("§a§l(!)§a You have froze your opponent!"));
        v.removePotionEffect(PotionEffectType.SLOW);
        // During the cooldown, 100 further hits never freeze the victim again.
        for (int i = 0; i < 100; i++) hit(v, 4);
        assertFalse(v.hasPotionEffect(PotionEffectType.SLOW));

        // Silence 3 and Rage 2 are stacked on one sword.
        a.setItemInHand(CE.RAGE.enchant(2, sword(CE.SILENCE, 3)));
        SkyBlockDreamMember victim = Members.getMember(v, SkyBlockDreamMember.class);
        hitUntil(v, 400, () -> Weapons.isSilenced(victim));
        left = victim.getLastTicked("SILENCED") - System.currentTimeMillis();
        // The victim's "SILENCED" stamp lies 5 to 6 seconds ahead, and the attacker is never
        // silenced.
        assertTrue(left > 5_000 && left <= 6_000);
        assertFalse(Weapons.isSilenced(m));
        // Rage on the same sword still turns 4 into 12 against the mob.
        assertEquals(12, hit(mob, 4));

        a.setItemInHand(sword(CE.DOUBLE_DAMAGE, 5));
        // The loop runs until the Double Damage cooldown stamp is first set.
        hitUntil(mob, 800, () -> m.getLastTicked("CE-Double Damage") != 0);
        left = m.getLastTicked("CE-Double Damage") - System.currentTimeMillis();
        assertTrue(left > 9_000 && left <= 10_000);
        // While the 10-second cooldown runs, no hit is doubled.
        for (int i = 0; i < 100; i++) assertEquals(4, hit(mob, 4));
    }

    @Test
    void spared(@TempDir File dir) throws Exception {
        start(dir);
        CraftPlayer calm = server.getOfflinePlayer("Calm");
        // The passive flag is written before Calm joins, so it is loaded with his data at join.
        try (Connection c = Core.getDatabaseHandler().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO " + Core.getDatabaseHandler().getTable() + " (user_id, passive) VALUES (?, TRUE)")) {
            s.setInt(1, Core.getDatabaseHandler().getUserId(calm.getUniqueId(), "Calm"));
            s.executeUpdate();
        }
        server.join("Calm");
        CraftPlayer mate = server.join("Mate");
        // Lets both joins finish loading before the island is created.
        server.getScheduler().awaitAsync();
        Location spawn = a.getLocation();
        // The island is owned by the attacker, with Mate added as a member.
        SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler()
                .createIsland(a.getUniqueId(), spawn, spawn).addMember(mate.getUniqueId(), IslandMember.Role.MEMBER);
        a.setItemInHand(sword(CE.SWORDSMAN, 1));
        // Bows make Swordsman's bonus apply to anyone who is not spared.
        for (CraftPlayer p : new CraftPlayer[]{v, calm, mate}) p.setItemInHand(new ItemStack(Material.BOW));

        // The victim takes 6, while the passive player and the island mate take the plain 4.
        assertEquals(6, hit(v, 4));
        assertEquals(4, hit(calm, 4));
        assertEquals(4, hit(mate, 4));

        // A second event fired without resetting the throttle falls inside the 200 ms window and
        // gets no bonus. A pair is discarded when more than 150 ms passed between the two hits,
        // because that timing cannot show the window held; there are up to 20 attempts.
        double first = 0, second = 0;
        for (int i = 0; i < 20 && second != 4; i++) {
            long t = System.currentTimeMillis();
            first = hit(v, 4);
            second = fire(v, 4);
            if (System.currentTimeMillis() - t > 150) second = 0;
        }
        assertEquals(6, first);
        assertEquals(4, second);

        v.teleport(spawn.clone().add(50, 0, 0));
        assertEquals(6, hit(v, 4));
        // A region spanning x 45 to 55 around the victim, with pvp set to false, spares him, while
        // the same spot without the region did not.
        WorldGuardWrapper.getInstance().addRegion("arena", spawn.clone().add(45, -5, -5), spawn.clone().add(55, 5, 5)).setFlag("pvp", false);
        assertEquals(4, hit(v, 4));
    }

    @Test
    void plainOrLateHeadsAndGlory(@TempDir File dir) throws Exception {
        start(dir);
        // Setting active-for-minutes to 0 makes a dropped head unsellable by the time /sellhead
        // runs.
        Core.getModule(SkullRewardModule.class).getConfig().set("active-for-minutes", 0);
        Economy economy = Core.getVaultHook().getEconomy();
        double balance = economy.getBalance(a);
        a.setItemInHand(sword(CE.HEADLESS, 4));
        v.damage(100, a);
        v.respawn();
        // Lets some time pass after the kill before the sale is tried.
        Thread.sleep(5);
        // Slot 2 is empty, so the unowned skull placed next is the only item there; the Headless
        // drop sits in slot 1.
        assertNull(a.getInventory().getItem(2));
        a.getInventory().setItem(2, new ItemStack(Material.SKULL_ITEM, 1, (short) 3));
        a.getInventory().setHeldItemSlot(2);
        server.dispatchCommand(a, "sellhead");
        a.getInventory().setHeldItemSlot(1);
        server.dispatchCommand(a, "sellhead");
        // Neither sale paid anything, and each was refused with its own message, checked in order.
        assertEquals(balance, economy.getBalance(a));
        assertEquals(List.of("§c§l(!)§c You must hold a player head that can be sold.", "§c§l(!)§c This head can no longer be sold."),
                a.messages.subList(a.messages.size() - 2, a.messages.size()));

        a.getInventory().setHeldItemSlot(0);
        a.setItemInHand(sword(CE.GLORY, 2));
        // Glory procs by chance on a kill, so there are up to 45 kill-and-respawn rounds until
        // Regeneration appears.
        for (int i = 0; i < 45 && !a.hasPotionEffect(PotionEffectType.REGENERATION); i++) {
            v.damage(100, a);
            v.respawn();
        }
        PotionEffect regeneration = effect(a, PotionEffectType.REGENERATION);
        // The Regeneration lasts 40 ticks (2 s) with amplifier 2, which is level III because
        // amplifiers start at 0.
        assertEquals(40, regeneration.getDuration());
        assertEquals(2, regeneration.getAmplifier());
    }
}

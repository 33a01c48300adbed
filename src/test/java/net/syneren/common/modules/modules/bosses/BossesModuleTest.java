package net.syneren.common.modules.modules.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.ce.listeners.Weapons;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.syneren.common.events.CustomEnchantProcEvent;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.bosses.events.custom.BossGiveDamageEvent;
import net.syneren.common.modules.modules.bosses.events.custom.BossTakeDamageEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class BossesModuleTest {

    /**
     * A fresh folder for each test method, because the field is not static; the server's files
     * live here and are deleted after the test.
     */
    @TempDir
    File folder;
    CraftServer server;
    CraftPlayer admin;
    /**
     * With JUnit's default of one test instance per method, each test gets a new Probe, so hits
     * starts at zero and both flags start false.
     */
    final Probe probe = new Probe();

    /** Records the boss damage events and vetoes what a test asks it to. */
    static class Probe implements Listener {
        int hits;
        /**
         * before is the damage as LOWEST sees it, ahead of the module's other handlers; after is
         * the value left at MONITOR, which the tests expect the boss to lose.
         */
        double before, after;
        /**
         * Each flag is written into every matching event at default priority, so false sets the
         * event to not cancelled rather than leaving it as it was.
         */
        boolean cancelGive, cancelProc;

        @EventHandler(priority = EventPriority.LOWEST)
        public void first(BossTakeDamageEvent e) { hits++; before = e.getDamage(); }

        @EventHandler(priority = EventPriority.MONITOR)
        public void last(BossTakeDamageEvent e) { after = e.getDamage(); }

        @EventHandler
        public void give(BossGiveDamageEvent e) { e.setCancelled(cancelGive); }

        @EventHandler
        public void proc(CustomEnchantProcEvent e) { e.setCancelled(cancelProc); }
    }

    void start() throws Exception {
        server = StandIn.start(folder);
        Bukkit.getPluginManager().registerEvents(probe, Bukkit.getPluginManager().getPlugin("SkyBlockDream"));
        admin = server.join("Admin");
        admin.setOp(true);
        // Lets the asynchronous work queued by start-up and the join finish, so the tests do not
        // race it.
        server.getScheduler().awaitAsync();
    }

    @AfterEach
    void stop() throws Exception {
        // server stays null when start() threw before assigning it, for example when StandIn.start
        // failed.
        if (server != null) server.stop();
    }

    /**
     * Spawns through the command as the op admin, asserts that exactly one entity was added and
     * returns it; the old size is used as the index, so the new entity must be appended at the end
     * of the world's list.
     */
    LivingEntity boss(String command) {
        int before = server.getWorld("world").entities.size();
        server.dispatchCommand(admin, command);
        assertEquals(before + 1, server.getWorld("world").entities.size());
        return (LivingEntity) server.getWorld("world").entities.get(before);
    }

    static ItemStack sword(CE... enchants) {
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        // enchant returns the item to keep using, so the result is reassigned; MUSCULAR goes on at
        // level 3 and every other enchant at level 1.
        for (CE ce : enchants) item = ce.enchant(ce == CE.MUSCULAR ? 3 : 1, item);
        return item;
    }

    @Test
    void adminSpawnsBossAndMuscularRaisesTheHitAfterTheDefaultProcs() throws Exception {
        start();
        CraftPlayer steve = server.join("Steve");
        int entities = server.getWorld("world").entities.size();
        // Steve is not op, and his command must leave the entity count unchanged.
        server.dispatchCommand(steve, "boss zombie");
        assertEquals(entities, server.getWorld("world").entities.size());

        LivingEntity boss = boss("boss zombie 1000");
        admin.setItemInHand(sword(CE.MUSCULAR));
        // Worked numbers: 100 damage reaches MONITOR as 123 with MUSCULAR 3, so the boss's 1000
        // health drops to 877.
        boss.damage(100, admin);
        assertEquals(1, probe.hits);
        assertEquals(123, probe.after, 1e-9);
        assertEquals(877, boss.getHealth(), 1e-9);

        // RAGE on the entity hit, then RAGE in giveBossDamage, then MUSCULAR on that.
        admin.setItemInHand(sword(CE.MUSCULAR, CE.RAGE));
        boss.damage(100, admin);
        assertEquals(2, probe.hits);
        // The check is relative to before: MONITOR must see it doubled once more and then
        // multiplied by 1.23.
        assertEquals(probe.before * 2 * 1.23, probe.after, 1e-9);
        assertEquals(877 - probe.after, boss.getHealth(), 1e-9);
    }

    @Test
    void unreadableOrNonPositiveHealthIsRefusedBeforeAnythingSpawns() throws Exception {
        start();
        int entities = server.getWorld("world").entities.size();
        for (String health : new String[]{"abc", "-5", "0"}) {
            // Each bad health string is tried in turn and named in the failure message; the reply
            // is read from the last message the admin received.
            server.dispatchCommand(admin, "boss zombie " + health);
            assertEquals(entities, server.getWorld("world").entities.size(), health);
            assertTrue(admin.messages.get(admin.messages.size() - 1).contains("Unknown living entity type or health."));
        }
    }

    @Test
    void silencedOrVetoedAttackerGetsNoBossProcs() throws Exception {
        start();
        LivingEntity boss = boss("boss zombie 1000");
        admin.setItemInHand(sword(CE.RAGE));
        SkyBlockDreamMember member = Members.getMember(admin, SkyBlockDreamMember.class);

        Weapons.addSilence(member, 30);
        // While silenced for 30, the RAGE sword's 100 damage reaches MONITOR unchanged and the
        // boss loses exactly 100.
        boss.damage(100, admin);
        assertEquals(100, probe.after, 1e-9);
        assertEquals(900, boss.getHealth(), 1e-9);

        // A SILENCED tick of 0 ends the silence, but cancelProc vetoes every proc, so after must
        // equal before, whatever before is.
        member.setLastTicked("SILENCED", 0);
        probe.cancelProc = true;
        boss.damage(100, admin);
        assertEquals(probe.before, probe.after, 1e-9);
        assertEquals(900 - probe.after, boss.getHealth(), 1e-9);
    }

    @Test
    void bossHitsGoThroughGuardingAndAVetoDealsNothing() throws Exception {
        start();
        LivingEntity boss = boss("boss zombie");
        // Health is set to 100 first so the expected 51 does not depend on the admin's default
        // maximum health.
        admin.setMaxHealth(100);
        admin.setHealth(100);
        admin.getInventory().setChestplate(CE.GUARDING.enchant(3, new ItemStack(Material.DIAMOND_CHESTPLATE)));
        admin.damage(50, boss);
        assertEquals(51, admin.getHealth(), 1e-9);

        probe.cancelGive = true;
        // With every BossGiveDamageEvent cancelled, a second hit of 50 must leave health at 51.
        admin.damage(50, boss);
        assertEquals(51, admin.getHealth(), 1e-9);
    }

    @Test
    void killersPlunderMultipliesTheBossDrops() throws Exception {
        start();
        // Read pairwise by index: a plain sword drops the 10 bones, PLUNDER 1 gives 23 and PLUNDER
        // 4 gives 30.
        int[] levels = {0, 1, 4};
        int[] expected = {10, 23, 30};
        for (int i = 0; i < levels.length; i++) {
            LivingEntity boss = boss("boss zombie 5");
            // The 10 bones in the helmet slot are the drop that PLUNDER is measured on.
            boss.getEquipment().setHelmet(new ItemStack(Material.BONE, 10));
            ItemStack hand = new ItemStack(Material.DIAMOND_SWORD);
            admin.setItemInHand(levels[i] == 0 ? hand : CE.PLUNDER.enchant(levels[i], hand));
            // 100 damage kills the 5-health boss, which triggers the drop.
            boss.damage(100, admin);
            assertTrue(boss.isDead());
            int bones = 0;
            for (Entity e : server.getWorld("world").entities) {
                if (e instanceof Item item && item.getItemStack().getType() == Material.BONE) {
                    bones += item.getItemStack().getAmount();
                    // Counted bones are removed so that the next level counts only its own drops.
                    e.remove();
                }
            }
            assertEquals(expected[i], bones, "PLUNDER " + levels[i]);
        }
    }
}

/*
 * Writes an enchantments.yml that disables Rage, gives Hex a two-line description and sets TIER3's
 * RequiredLevel to 2, then starts one server shared by both tests. The first checks that the saved
 * file keeps these edits while still holding defaults for the keys left out, that a disabled
 * enchant is ignored on items, and that the edited description is rewrapped in books. The second
 * writes a player level, then checks that a player without the required level loses gated enchants
 * and is warned once until the warning mark is rewound.
 */
package net.fenvolix.skyblockdream.ce;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import net.fenvolix.skyblockdream.ce.utils.CETier;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.syneren.common.Core;
import net.syneren.common.member.Members;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

/** The enchant config is read once per JVM, so it is written before this class's first start. */
class CEConfigTest {

    @TempDir
    static File folder;
    /**
     * Static so that both tests share the single start done in the BeforeAll method.
     */
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // mkdirs creates the plugins/SkyBlockDream folders, which do not exist yet in a new
        // temporary folder.
        File config = new File(folder, "plugins/SkyBlockDream/enchantments.yml");
        config.getParentFile().mkdirs();
        // Only these keys are given: Rage has no description, Enrage is not mentioned at all, and
        // no other tier is set.
        Files.writeString(config.toPath(), """
                Enchantments:
                  Rage:
                    Enabled: false
                  Hex:
                    Description:
                    - Blinds the enemy
                    - you hit with a sharp hex for a few seconds
                Tiers:
                  TIER3:
                    RequiredLevel: 2
                """);
        server = StandIn.start(folder);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void disabledEnchantIsNotCountedAndEditedDescriptionIsUsed() {
        // After one tick the saved file must keep Rage disabled yet hold its default description,
        // and list Enrage as enabled although the written file never named it.
        server.tick(1);
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "plugins/SkyBlockDream/enchantments.yml"));
        assertFalse(saved.getBoolean("Enchantments.Rage.Enabled", true));
        assertEquals(List.of("More damage on hostile", "entities"), saved.getStringList("Enchantments.Rage.Description"));
        assertTrue(saved.getBoolean("Enchantments.Enrage.Enabled"));

        // Rage is applied at level 5 before Enrage at 2, but only Enrage is read back and Rage
        // reports no enchantment and level 0.
        ItemStack sword = CE.ENRAGE.enchant(2, CE.RAGE.enchant(5, new ItemStack(Material.IRON_SWORD)));
        assertEquals(Map.of(CE.ENRAGE, 2), CE.getItemEnchantmentsAndLevel(sword));
        assertFalse(CE.RAGE.hasEnchantment(sword));
        assertEquals(0, CE.RAGE.getLevel(sword));
        assertTrue(CE.ENRAGE.hasEnchantment(sword));

        // The two written lines are joined and split again at a new point, so the first line now
        // ends at "with" instead of "enemy".
        assertEquals(List.of("Blinds the enemy you hit with", "a sharp hex for a few seconds"), CE.HEX.getDescription());
        // Lore index 4 holds the first description line with the "   * Description: " prefix and
        // index 5 holds the continuation indented by six spaces.
        List<String> lore = CE.HEX.makeEnchantmentBook(CETier.TIER2, 1, 10, 10).getItemMeta().getLore();
        assertEquals("   * Description: Blinds the enemy you hit with", ChatColor.stripColor(lore.get(4)));
        assertEquals("      a sharp hex for a few seconds", ChatColor.stripColor(lore.get(5)));
    }

    @Test
    void tierRuleLeavesOutEnchantsAndWarnsOncePerFiveMinutes() throws Exception {
        // The player is fetched offline first so that a row with player_level 2, meeting TIER3's
        // RequiredLevel of 2, exists before the join loads it; Alex gets no row.
        CraftPlayer steve = server.getOfflinePlayer("Steve");
        try (Connection c = Core.getDatabaseHandler().getConnection()) {
            int id = Core.getDatabaseHandler().getUserId(steve.getUniqueId(), "Steve");
            PreparedStatement insert = c.prepareStatement("INSERT INTO " + Core.getDatabaseHandler().getTable() + " (user_id, player_level) VALUES (?, ?)");
            insert.setInt(1, id);
            insert.setInt(2, 2);
            insert.execute();
        }
        steve = server.join("Steve");
        CraftPlayer alex = server.join("Alex");
        server.getScheduler().awaitAsync();
        // Clearing the messages here keeps anything sent while joining out of the counts below.
        steve.messages.clear();
        alex.messages.clear();

        ItemStack sword = CE.HEX.enchant(2, CE.VAMPIRE.enchant(3, new ItemStack(Material.DIAMOND_SWORD)));
        // Steve keeps both enchants and is sent no warning.
        assertEquals(Map.of(CE.VAMPIRE, 3, CE.HEX, 2), CE.getItemEnchantmentsAndLevel(sword, steve));
        assertTrue(steve.messages.isEmpty());

        // Alex loses Vampire, keeps Hex, and gets one message naming Vampire.
        assertEquals(Map.of(CE.HEX, 2), CE.getItemEnchantmentsAndLevel(sword, alex));
        assertEquals(List.of("► You do not meet the requirements to use the following enchants: Vampire"),
                alex.messages.stream().map(ChatColor::stripColor).toList());
        // A second read drops Vampire again but sends no new message.
        assertEquals(Map.of(CE.HEX, 2), CE.getItemEnchantmentsAndLevel(sword, alex));
        assertEquals(1, alex.messages.size());

        // Setting the "DisallowedCe" mark to one millisecond before now makes the next read send a
        // second warning.
        Members.getMember(alex, SkyBlockDreamMember.class).setLastTicked("DisallowedCe", System.currentTimeMillis() - 1);
        CE.getItemEnchantmentsAndLevel(sword, alex);
        assertEquals(2, alex.messages.size());
    }
}

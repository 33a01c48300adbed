/*
 * Starts one server from an empty folder, shared by both tests. The first checks that every
 * enchant is written to enchantments.yml as enabled with a description, that a book's name and
 * lore come out as expected and read back as the same enchant, and that enchanting and removing
 * update an item's lore lines. The second covers name lookups, the sword enchant list, a plain
 * book and the rule for stacked mob-suit pieces.
 */
package net.fenvolix.skyblockdream.ce;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.fenvolix.skyblockdream.ce.utils.CETier;
import net.syneren.common.customenchant.CEType;
import net.syneren.common.utils.nbt.SafeNBT;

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

class CETest {

    /**
     * Strips colour codes so that lore can be compared as plain text.
     */
    private static String strip(String s) {
        return ChatColor.stripColor(s);
    }

    @TempDir
    static File folder;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandIn.start(folder);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void startWritesConfigAndBooksEnchantAndReadBack() throws Exception {
        // Lets one tick pass before the config file is read back.
        server.tick(1);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "plugins/SkyBlockDream/enchantments.yml"));
        for (CE ce : CE.values()) {
            assertTrue(config.getBoolean("Enchantments." + ce.getName() + ".Enabled"), ce.getName());
            assertFalse(config.getStringList("Enchantments." + ce.getName() + ".Description").isEmpty(), ce.getName());
        }

        // Level 9 is shown as "V" and a success rate of 150 as "100% Success Rate" in the lines
        // asserted below.
        ItemStack book = CE.DOUBLE_DAMAGE.makeEnchantmentBook(CETier.TIER6, 9, 150, 30);
        assertEquals("\u00a7d\u00a7l\u00a7nDouble Damage V", book.getItemMeta().getDisplayName());
        assertEquals(List.of("", "   * 100% Success Rate", "   * 30% Destroy Rate", "",
                "   * Description: Has a chance to deal double", "      damage",
                "   * Target: Sword enchantment", "", "\"Place book on item to enchant\""),
                book.getItemMeta().getLore().stream().map(CETest::strip).toList());
        assertEquals(CE.DOUBLE_DAMAGE, CE.getFromItem(book));
        assertEquals(CE.LUCKY_FARMER, CE.getFromItem(CE.LUCKY_FARMER.makeEnchantmentBook(CETier.TIER4, 2, 50, 50)));

        CraftPlayer player = server.join("Steve");
        server.getScheduler().awaitAsync();
        // Enchanting Double Damage again at level 4 replaces its level 2 line in place, so the
        // lore holds one line per enchant with Hex after it.
        ItemStack sword = CE.DOUBLE_DAMAGE.enchant(2, new ItemStack(Material.DIAMOND_SWORD));
        sword = CE.HEX.enchant(3, sword);
        sword = CE.DOUBLE_DAMAGE.enchant(4, sword);
        assertEquals(List.of("Double Damage IV", "Hex III"), sword.getItemMeta().getLore().stream().map(CETest::strip).toList());
        player.setItemInHand(sword);
        // Reads the sword back from the player's hand, with the player passed in, and gets the
        // levels from the latest lore.
        assertEquals(Map.of(CE.DOUBLE_DAMAGE, 4, CE.HEX, 3), CE.getItemEnchantmentsAndLevel(player.getItemInHand(), player));

        // Freeze is part of Anti Freeze's name: each adds, reads and removes its own line.
        ItemStack helmet = CE.FREEZE.enchant(3, CE.ANTI_FREEZE.enchant(1, new ItemStack(Material.DIAMOND_HELMET)));
        assertEquals(Map.of(CE.ANTI_FREEZE, 1, CE.FREEZE, 3), CE.getItemEnchantmentsAndLevel(helmet));
        // Removing Freeze leaves only the "Anti Freeze I" line.
        assertEquals(List.of("Anti Freeze I"), CE.FREEZE.removeEnchantment(helmet).getItemMeta().getLore().stream().map(CETest::strip).toList());
    }

    @Test
    void lookUpsAndMobSuitPieces() {
        // Lookup accepts the spaced display name and the same name without spaces, but not
        // "damage_all" or an unknown name.
        assertEquals(CE.SKILL_SWIPE, CE.getByName("Skill Swipe"));
        assertEquals(CE.SKILL_SWIPE, CE.getByName("SkillSwipe"));
        assertNull(CE.getByName("damage_all"));
        assertNull(CE.getByName("Nothing"));
        List<CE> sword = CE.getEnchantments(CEType.SWORD);
        assertTrue(sword.containsAll(List.of(CE.DOUBLE_DAMAGE, CE.HEX, CE.AEGIS)));
        // Berserk and Venom are absent from the sword list.
        assertFalse(sword.contains(CE.BERSERK) || sword.contains(CE.VENOM));
        assertNull(CE.getFromItem(new ItemStack(Material.BOOK)));

        // A stack of two helmets accepts Glowing while it carries no tag.
        ItemStack suit = new ItemStack(Material.DIAMOND_HELMET, 2);
        assertTrue(CE.GLOWING.canApply(suit));
        SafeNBT nbt = SafeNBT.get(suit);
        nbt.setString("mobsuit", "zombie");
        // apply returns a new stack that carries the tag, so the variable is replaced.
        suit = nbt.apply(suit);
        // With the "mobsuit" tag, a stack of two is refused and the same stack with an amount of 1
        // is accepted.
        assertFalse(CE.GLOWING.canApply(suit));
        suit.setAmount(1);
        assertTrue(CE.GLOWING.canApply(suit));
    }
}

/*
 * Tests applying an enchantment book by clicking it from the cursor onto an item in the player's
 * inventory. Each test gets a fresh server in a temporary folder with one joined player. The place
 * helper puts the item in slot 9, sets the book on the cursor, left-clicks raw slot 5 and returns
 * whatever slot 9 then holds. The assertions read the resulting enchant level, what stays on the
 * cursor and the last chat message.
 */
package net.fenvolix.skyblockdream.ce.listeners;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.ce.utils.CETier;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class EnchantBooksTest {

    @TempDir
    File folder;
    CraftServer server;
    CraftPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = StandIn.start(folder);
        steve = server.join("Steve");
        // Waits for the join's asynchronous work, so the player's data is loaded before any click
        // is made.
        server.getScheduler().awaitAsync();
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /** The book on the cursor, clicked onto the item in slot 9 (raw slot 5 of the player's own view); the item after. */
    ItemStack place(ItemStack book, Material item) {
        steve.getInventory().setItem(9, new ItemStack(item));
        steve.setItemOnCursor(book);
        steve.click(5, ClickType.LEFT);
        return steve.getInventory().getItem(9);
    }

    @Test
    void aBookAtFullSuccessEnchantsTheSwordAndIsUsedUp() {
        // A book built with 100 and then 0 as its last two values is the full-success case in the
        // test's name, so the result does not depend on chance.
        ItemStack sword = place(CE.VAMPIRE.makeEnchantmentBook(CETier.TIER3, 3, 100, 0), Material.DIAMOND_SWORD);
        assertEquals(Material.DIAMOND_SWORD, sword.getType());
        assertEquals(3, CE.VAMPIRE.getLevel(sword));
        // An empty cursor shows the book was consumed by a successful apply.
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());
    }

    @Test
    void wrongItemsAreRefusedFailedBooksMayDestroyAndToolEnchantsTakeTheirExtraTypes() {
        ItemStack book = CE.VAMPIRE.makeEnchantmentBook(CETier.TIER3, 3, 100, 0);
        assertEquals(Material.DIAMOND_PICKAXE, place(book, Material.DIAMOND_PICKAXE).getType());
        assertEquals(0, CE.VAMPIRE.getLevel(steve.getInventory().getItem(9)));
        // A refused book stays on the cursor, equal to the stack that was placed there.
        assertEquals(book, steve.getItemOnCursor());
        assertTrue(steve.messages.get(steve.messages.size() - 1).contains("can not be applied"));

        // With the values swapped to 0 and 100, the apply fails and the sword is destroyed: slot 9
        // reads null and the book is still used up.
        assertNull(place(CE.VAMPIRE.makeEnchantmentBook(CETier.TIER3, 3, 0, 100), Material.DIAMOND_SWORD));
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());

        // A Telepathy book is also accepted on a sword.
        assertEquals(1, CE.TELEPATHY.getLevel(place(CE.TELEPATHY.makeEnchantmentBook(CETier.TIER5, 1, 100, 0), Material.DIAMOND_SWORD)));
    }
}

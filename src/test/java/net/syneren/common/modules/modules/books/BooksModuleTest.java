/*
 * Checks the book command. A configured key must open a written book through a single open-book
 * packet, leave the item in hand as it was, and store pages as JSON components. Those components
 * carry colour, the player's name and click and hover actions. An unknown or missing key must be
 * refused with a message that lists the known key "welcome", which the default config must define
 * since no config is written here.
 */
package net.syneren.common.modules.modules.books;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.PacketPlayOutOpenBook;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class BooksModuleTest {

    @Test
    void bookCommandOpensTheConfiguredBookAsComponents(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        CraftPlayer player = server.join("Steve");
        // A stack of three diamonds in hand; opening the book must leave it the same, as checked
        // after the command.
        player.setItemInHand(new ItemStack(Material.DIAMOND, 3));

        server.dispatchCommand(player, "book welcome");

        assertEquals(1, player.packets.size());
        assertTrue(player.packets.get(0) instanceof PacketPlayOutOpenBook);
        assertEquals(new ItemStack(Material.DIAMOND, 3), player.getItemInHand());
        BookMeta book = (BookMeta) player.openedBooks.get(0).getItemMeta();
        assertEquals("Welcome", book.getTitle());

        // Pages are stored as serialised JSON component arrays, so they are parsed back before
        // inspection.
        BaseComponent[] page = ComponentSerializer.parse(book.getPages().get(0));
        // The legacy § codes stay inside the component text, so the plain text still contains
        // them.
        assertEquals("§0§lWelcome\n\n§0Hello Steve\n§0See the player shops\n", BaseComponent.toPlainText(page));
        List<BaseComponent> parts = page[0].getExtra();
        assertEquals(List.of("§0§lWelcome", "\n", "\n", "§0Hello"), parts.subList(0, 4).stream().map(c -> c.toPlainText()).toList());
        // The name sits two levels deep: part 4 reads " Steve", and its innermost component must
        // be DARK_BLUE.
        BaseComponent name = parts.get(4).getExtra().get(0);
        assertEquals(" Steve", parts.get(4).toPlainText());
        assertEquals(ChatColor.DARK_BLUE, name.getExtra().get(0).getColor());
        BaseComponent shops = parts.get(7).getExtra().get(0);
        assertEquals("§0See the", parts.get(6).toPlainText());
        // The "player shops" part opens /playershops on click and shows "Click to open" on hover.
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/playershops"), shops.getClickEvent());
        assertEquals("Click to open", BaseComponent.toPlainText(shops.getHoverEvent().getValue()));
        server.stop();
    }

    @Test
    void unknownOrMissingBookKeyIsRefused(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        CraftPlayer player = server.join("Steve");
        server.dispatchCommand(player, "book nothing");
        server.dispatchCommand(player, "book");
        assertTrue(player.packets.isEmpty());
        // Both the wrong key and the bare command must send the error naming "welcome", and no
        // book packet may be sent.
        assertEquals(2, player.messages.stream().filter(m -> m.contains("Unknown book") && m.contains("welcome")).count());
        server.stop();
    }
}

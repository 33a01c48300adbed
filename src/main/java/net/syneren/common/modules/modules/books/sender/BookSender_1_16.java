/*
 * Opens a written book on a player's screen. A generated book is placed in the held slot, an
 * open-book packet is sent through reflection, and the original item is put back. The static block
 * resolves server classes, the packet constructor and non-public CraftBukkit book methods once.
 * The player handle, connection field and send method are looked up on first send and cached in
 * static fields shared by every instance.
 */
package net.syneren.common.modules.modules.books.sender;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.syneren.common.Core;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.books.ServerBook;
import net.syneren.common.utils.particles.ReflectionUtils;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class BookSender_1_16 extends AbstractBookSender {

    /**
     * Player-side members start null and are filled by sendPacket on first use; the Bukkit ones
     * are set in the static block.
     */
    private static Method
            playerGetHandle, playerSendPacket, // Player
            cbGetSpigotBookMeta, cbBookMetaAddInternalPage, cbSpigotBookMetaComponentsToPage; // Bukkit
    private static Field playerPlayerConnection;  // Player
    private static Class<?> nmsPacket, nmsEnumHand; // NMS
    private static Constructor<?> nmsPacketOpenBookConstructor;   // NMS

    static {
        try {
            nmsPacket = ReflectionUtils.PackageType.MINECRAFT_SERVER.getClass("Packet");
            Class<?> nmsPacketOpenBook = ReflectionUtils.PackageType.MINECRAFT_SERVER.getClass("PacketPlayOutOpenBook");
            nmsEnumHand = ReflectionUtils.PackageType.MINECRAFT_SERVER.getClass("EnumHand");
            nmsPacketOpenBookConstructor = nmsPacketOpenBook.getConstructor(nmsEnumHand);
            cbGetSpigotBookMeta = ReflectionUtils.PackageType.CRAFTBUKKIT_INVENTORY.getClass("CraftMetaBook").getMethod("spigot");
            cbSpigotBookMetaComponentsToPage = ReflectionUtils.PackageType.CRAFTBUKKIT_INVENTORY.getClass("CraftMetaBook$SpigotMeta").getDeclaredMethod("componentsToPage", BaseComponent[].class);
            cbBookMetaAddInternalPage = ReflectionUtils.PackageType.CRAFTBUKKIT_INVENTORY.getClass("CraftMetaBook").getDeclaredMethod("internalAddPage", String.class);

            // These come from getDeclaredMethod and may not be public; without setAccessible,
            // invoke would throw IllegalAccessException.
            cbSpigotBookMetaComponentsToPage.setAccessible(true);
            cbBookMetaAddInternalPage.setAccessible(true);
        } catch (Exception e) {
            // A failed lookup only prints the stack trace, leaving that field and every later one
            // in this block null.
            e.printStackTrace();
        }
    }

    @Override
    public void sendBook(Member player, ServerBook book, TextComponent bookText) {
        // The open-book packet shows the book in the player's hand, so the generated book must sit
        // in the held slot when the packet is sent.
        int slot = player.getInventory().getHeldItemSlot();
        ItemStack old = player.getInventory().getItem(slot);

        player.getInventory().setItem(slot, getBook(book, bookText));
        try {
            sendPacket(player, nmsPacketOpenBookConstructor.newInstance(nmsEnumHand.getEnumConstants()[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when sending fails, because sendPacket and the try above catch their
        // exceptions, so the player's original item (possibly null) is always put back.
        player.getInventory().setItem(slot, old);
    }

    @Override
    public ItemStack getBook(ServerBook serverBook, TextComponent bookText) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) book.getItemMeta();

        try {
            // The whole component is stored as its JSON string through the internal add-page
            // method, so the entire book text becomes one page.
            cbBookMetaAddInternalPage.invoke(bookMeta, ComponentSerializer.toString(bookText));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        // The title is the ServerBook item's display name with color codes stripped; the author is
        // the server name from Core.
        bookMeta.setTitle(ChatColor.stripColor(serverBook.getBook().getItemMeta().getDisplayName()));
        bookMeta.setAuthor(Core.getInstance().getServerName());

        book.setItemMeta(bookMeta);

        return book;
    }

    private static void sendPacket(Player player, Object packet) {
        try {
            player = player.getPlayer();
            // Resolved from the runtime class of the first player sent to and reused for all later
            // calls; the next two lookups are cached the same way.
            if (playerGetHandle == null)
                playerGetHandle = player.getClass().getMethod("getHandle");

            Object nmsPlayer = playerGetHandle.invoke(player);

            if (playerPlayerConnection == null)
                playerPlayerConnection = nmsPlayer.getClass().getField("playerConnection");

            Object playerConnection = playerPlayerConnection.get(nmsPlayer);

            if (playerSendPacket == null)
                playerSendPacket = playerConnection.getClass().getMethod("sendPacket", nmsPacket);

            playerSendPacket.invoke(playerConnection, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

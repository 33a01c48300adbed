/*
 * Checks scroll items. Applying one means clicking it from the cursor onto an item; the Immortal
 * scroll must stop durability loss, and a right-clicked Cooldown Sapphire must reset Essentials
 * kit and class cooldowns. The Revival Bone must keep an item through one death. Each test calls
 * start, which boots the server, records every PlayerUseScrollEvent into used and joins Steve;
 * stop shuts the server down after each test. Scroll items are built by named from the display
 * name alone.
 */
package net.syneren.common.customenchant.scrolls;

import static org.junit.jupiter.api.Assertions.*;

import com.earth2me.essentials.User;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.sql.*;
import java.util.*;

import net.syneren.common.Core;
import net.syneren.common.customenchant.scrolls.check.ScrollCheckManager;
import net.syneren.common.events.PlayerUseScrollEvent;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.classes.entity.Class;
import net.syneren.common.modules.modules.classes.entity.ClassMember;
import net.syneren.common.utils.plugin.EssAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class ScrollListenerTest {

    /**
     * Set by start; every helper and stop use these, so a test must call start before anything
     * else.
     */
    private CraftServer server;
    private CraftPlayer steve;
    /**
     * Each successful application fires one event here, so its size counts applications across a
     * test.
     */
    private final List<PlayerUseScrollEvent> used = new ArrayList<>();

    /**
     * outside names extra plugins to load, such as "Essentials". awaitAsync after the join lets
     * the asynchronous member load finish before a test reads player data.
     */
    private void start(File folder, String... outside) throws Exception {
        server = StandIn.start(folder, outside);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PlayerUseScrollEvent e) {
                used.add(e);
            }
        }, Core.getInstance());
        steve = server.join("Steve");
        server.getScheduler().awaitAsync();
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    /**
     * Copies only the scroll's display name, with no lore, so the scroll is recognised by that
     * name alone.
     */
    private static ItemStack named(Material type, int amount, AbstractScroll scroll) {
        ItemStack item = new ItemStack(type, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(scroll.getDisplayName());
        item.setItemMeta(meta);
        return item;
    }

    /** Cursor on the item in slot 9 (raw slot 5 of the player's own view). */
    private boolean click(ItemStack cursor, ItemStack target) {
        steve.getInventory().setItem(9, target);
        steve.setItemOnCursor(cursor);
        // True when the listener took over the click. That happens both when a scroll is applied
        // and when it is refused with a message; a stacked scroll leaves the click uncancelled.
        return steve.click(5, ClickType.LEFT).isCancelled();
    }

    /** As the server wears an item: the event, then the damage it leaves. */
    private short wear(ItemStack item) {
        PlayerItemDamageEvent e = new PlayerItemDamageEvent(steve, item, 3);
        // Mirrors the server: damage is added only when no listener cancelled the event. A plain
        // sword goes from 0 to 3, while an Immortal one stays at 0.
        if (e.callEvent()) item.setDurability((short) (item.getDurability() + e.getDamage()));
        return item.getDurability();
    }

    private boolean rightClick(ItemStack hand) {
        steve.setItemInHand(hand);
        // callEvent returns false when a listener cancelled the interaction; both right-click
        // tests expect that.
        return new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, hand, null, null).callEvent();
    }

    private String lastMessage() {
        // Colour codes are stripped so the assertions compare plain message text.
        return ChatColor.stripColor(steve.messages.get(steve.messages.size() - 1));
    }

    @Test
    void appliedImmortalScrollKeepsDurability(@TempDir File folder) throws Exception {
        start(folder);
        // The cursor book must be applied, which is seen as the click cancelled, the cursor
        // emptied and one event naming IMMORTAL.
        assertTrue(click(named(Material.BOOK, 1, ScrollHandler.IMMORTAL), new ItemStack(Material.DIAMOND_SWORD)));
        ItemStack sword = steve.getInventory().getItem(9);
        assertTrue(ScrollCheckManager.getInstance().isActive(ScrollHandler.IMMORTAL, sword));
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());
        assertEquals(1, used.size());
        assertSame(ScrollHandler.IMMORTAL, used.get(0).getScroll());
        assertEquals(0, wear(sword));
        assertEquals(3, wear(new ItemStack(Material.DIAMOND_SWORD)));
    }

    @Test
    void applyingRefusesActiveUnfitAndStackedClicks(@TempDir File folder) throws Exception {
        start(folder);
        ItemStack bone = named(Material.BONE, 1, ScrollHandler.REVIVAL_BONE);
        click(bone, new ItemStack(Material.DIAMOND_SWORD));
        ItemStack sword = steve.getInventory().getItem(9);

        // A second bone on a sword that already has one is refused: the cursor keeps the bone and
        // the sword still has a single lore line.
        assertTrue(click(bone, sword));
        assertEquals("(!) This item already contains a Revival Bone.", lastMessage());
        assertEquals(bone, steve.getItemOnCursor());
        assertEquals(1, sword.getItemMeta().getLore().size());

        // Stone is not a valid target for the bone, so a different refusal message is sent.
        click(bone, new ItemStack(Material.STONE, 16));
        assertEquals("(!) You can not apply this scroll on the selected item.", lastMessage());
        // A stack of two books is not applied at all: the click is not cancelled, no event fires,
        // and used still holds only the first application.
        assertFalse(click(named(Material.BOOK, 2, ScrollHandler.IMMORTAL), new ItemStack(Material.IRON_SWORD)));
        assertEquals(1, used.size());
        for (ItemStack item : List.of(steve.getItemOnCursor(), steve.getInventory().getItem(9)))
            assertFalse(item.getItemMeta().hasLore(), item.getType().name());
    }

    @Test
    void sapphireResetsKitAndClassCooldowns(@TempDir File folder) throws Exception {
        new File(folder, "plugins/Essentials").mkdirs();
        // Two kits with delays 60 and 600, and two classes whose permissions are classes.warrior
        // and classes.mage.
        Files.writeString(new File(folder, "plugins/Essentials/kits.yml").toPath(), "starter:\n  delay: 60\nweekly:\n  delay: 600\n");
        new File(folder, "plugins/SkyBlockDream").mkdirs();
        Files.writeString(new File(folder, "plugins/SkyBlockDream/ClassesModule.yml").toPath(),
                "classes:\n  warrior:\n    permission: classes.warrior\n  mage:\n    permission: classes.mage\n");
        start(folder, "Essentials");
        ClassMember member = Members.getMember(steve, ClassMember.class);
        // Both class timestamps start at 5000, but Steve holds only the warrior permission, so
        // only that class may be reset.
        for (String name : List.of("classes.warrior", "classes.mage")) member.setClassTimestamp(new Class(name), 5000);
        steve.permissions.add("classes.warrior");
        User user = EssAPI.getEss().getUser(steve);
        user.setKitTimestamp("starter", 5000);
        user.setKitTimestamp("weekly", 5000);

        // An Immortal book is not used by right-click: the event is cancelled, the book is not
        // consumed and kit timestamps stay at 5000.
        assertFalse(rightClick(named(Material.BOOK, 1, ScrollHandler.IMMORTAL)));
        assertEquals(1, steve.getItemInHand().getAmount());
        assertEquals(5000, user.getKitTimestamp("starter"));

        // One sapphire from a stack of two is used, leaving 1 in hand.
        assertFalse(rightClick(named(Material.DIAMOND, 2, ScrollHandler.COOLDOWN_SAPPHIRE)));
        assertEquals(1, steve.getItemInHand().getAmount());
        assertEquals("(!) Your /kit and /gkit cooldown has been refreshed.", lastMessage());
        assertEquals(0, user.getKitTimestamp("starter"));
        assertEquals(0, user.getKitTimestamp("weekly"));
        // Class timestamps are written to the database asynchronously, so the write must finish
        // before the row is read.
        server.getScheduler().awaitAsync();
        int id = Core.getDatabaseHandler().getUserId(steve.getUniqueId(), "Steve");
        try (Connection c = Core.getDatabaseHandler().getConnection(); PreparedStatement st = c.prepareStatement(
                "SELECT class_timestamps FROM " + Core.getDatabaseHandler().getTable() + " WHERE user_id = ?")) {
            st.setInt(1, id);
            ResultSet rs = st.executeQuery();
            assertTrue(rs.next());
            // Gson reads JSON numbers in a raw Map as Double, hence 0.0 and 5000.0: warrior was
            // reset, and mage kept because Steve lacks classes.mage.
            assertEquals(Map.of("classes.warrior", 0.0, "classes.mage", 5000.0), new Gson().fromJson(rs.getString(1), Map.class));
        }
    }

    @Test
    void sapphireWithoutEssentialsStaysInHand(@TempDir File folder) throws Exception {
        start(folder);
        ItemStack sapphire = named(Material.DIAMOND, 1, ScrollHandler.COOLDOWN_SAPPHIRE);
        assertFalse(rightClick(sapphire));
        // Without Essentials the sapphire cannot reset kits, so an error is sent and the item in
        // hand is left as it was.
        assertEquals("► Error, try later again.", lastMessage());
        assertEquals(sapphire, steve.getItemInHand());
    }

    @Test
    void revivalBoneKeepsItemOnceWithoutTheScroll(@TempDir File folder) throws Exception {
        start(folder);
        click(named(Material.BONE, 1, ScrollHandler.REVIVAL_BONE), new ItemStack(Material.DIAMOND_SWORD));
        // Cloned so the bone-marked sword can be put back unchanged on every loop, whatever the
        // server does to the item it restores.
        ItemStack boned = steve.getInventory().getItem(9).clone();
        steve.getInventory().clear();
        // Items dropped on death appear in the world's entity list; it is cleared each loop so
        // only this death's drops are seen.
        List<?> entities = ((CraftWorld) steve.getWorld()).entities;
        ItemStack stone = new ItemStack(Material.STONE);
        boolean kept = false;
        CraftPlayer rejoined = null;
        // One death in five keeps it: missing in 150 deaths has odds below 1e-14.
        for (int i = 0; i < 150 && !kept; i++) {
            entities.clear();
            steve.getInventory().setItem(0, boned);
            steve.getInventory().setItem(1, stone);
            steve.setHealth(0);
            List<ItemStack> dropped = entities.stream().map(e -> ((CraftItem) e).getItemStack()).toList();
            // Kept when only the stone dropped; otherwise both drop, the boned sword first.
            kept = dropped.size() == 1;
            assertEquals(kept ? List.of(stone) : List.of(boned, stone), dropped);
            // Quit on the death screen and back: the respawn comes with a new player object.
            rejoined = new CraftPlayer("Steve", steve.getUniqueId(), steve.getLocation());
            // The respawn event carries a new player object, so a kept item must be restored to
            // rejoined, not to the old steve.
            new PlayerRespawnEvent(rejoined).callEvent();
            steve.respawn();
            assertEquals(kept, rejoined.getInventory().getItem(0) != null);
        }
        assertTrue(kept);
        ItemStack back = rejoined.getInventory().getItem(0);
        assertEquals(Material.DIAMOND_SWORD, back.getType());
        // The restored sword no longer carries the Revival Bone, so the bone works only once.
        assertFalse(ScrollCheckManager.getInstance().isActive(ScrollHandler.REVIVAL_BONE, back));
        steve.getInventory().clear();
        // A respawn with nothing stored for Steve must hand nothing back, leaving slot 0 empty.
        steve.respawn();
        assertNull(steve.getInventory().getItem(0));
    }
}

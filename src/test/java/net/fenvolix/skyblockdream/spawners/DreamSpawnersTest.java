/*
 * Tests the spawner feature: placing, stacking, breaking, JSON saves across restarts, prestige,
 * the upgrade menu priced in heads and stars, and the shop providers. start boots the server with
 * the given plugins, writes Steve's and Alex's cow head counts, then joins Steve; restarting tests
 * call server.stop and start again on the same folder. place, breakBlock and click act the way a
 * server would, firing the event before changing the world. json reads the file a block is saved
 * in, or null when there is none. The class also listens for prestige events: onPre cancels
 * according to cancelPrestige, and onPrestige keeps the spawner it reports.
 */
package net.fenvolix.skyblockdream.spawners;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.*;
import java.util.List;

import net.brcdev.shopgui.ShopGuiPlusApi;
import net.brcdev.shopgui.provider.spawner.SpawnerProvider;
import net.brcdev.shopgui.spawner.external.provider.ExternalSpawnerProvider;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.spawners.AbstractSpawners;
import net.syneren.common.spawners.CustomShopGUISpawnersHook;
import net.syneren.common.utils.helper.metadata.*;
import net.syneren.common.utils.mob.MobType;
import net.syneren.common.utils.nbt.SafeNBT;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.craftbukkit.v1_8_R3.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class DreamSpawnersTest implements Listener {

    CraftServer server;
    CraftPlayer p;
    boolean cancelPrestige = true;
    DreamSpawner prestiged;

    /** Starts the server, writes Steve's and Alex's rows (cow heads) and lets Steve join. */
    void start(File folder, long heads, String... plugins) throws Exception {
        server = StandIn.start(folder, plugins);
        try (Connection c = Core.getDatabaseHandler().getConnection()) {
            // MERGE keyed on user_id inserts the row or replaces it, so both rows hold the given
            // count before Steve joins and loads his.
            PreparedStatement st = c.prepareStatement("MERGE INTO " + Core.getDatabaseHandler().getTable() + " (user_id, heads) KEY (user_id) VALUES (?, ?)");
            for (String name : List.of("Steve", "Alex")) {
                st.setInt(1, Core.getDatabaseHandler().getUserId(server.getOfflinePlayer(name).getUniqueId(), name));
                // Heads are stored as a JSON map, for example {"COW":1300}.
                st.setString(2, "{\"COW\":" + heads + "}");
                st.execute();
            }
        }
        p = server.join("Steve");
        server.getScheduler().awaitAsync();
    }

    Block block(int x, int y) {
        return server.getWorld("world").getBlockAt(x, y, 0);
    }

    /** As a server places a block: set, fire, undo when cancelled. */
    boolean place(Block at, Block against, ItemStack item) {
        p.setItemInHand(item);
        at.setType(item.getType());
        // A cancelled event returns false, and the block is reset to air the way a server undoes a
        // refused placement.
        if (!new BlockPlaceEvent(at, at.getState(), against, item, p, true).callEvent()) {
            at.setType(Material.AIR);
            return false;
        }
        return true;
    }

    void breakBlock(Block b) {
        if (new BlockBreakEvent(b, p).callEvent()) b.breakNaturally();
    }

    /** Right-clicks the spawner (when given) to open its menu, then clicks the slots. */
    void click(Block b, int... slots) {
        // Passing null skips the right-click, so the slots are clicked in the menu that is already
        // open.
        if (b != null) new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, b, BlockFace.UP).callEvent();
        for (int slot : slots) p.click(slot, ClickType.LEFT);
    }

    List<Entity> entities(EntityType type) {
        // Dead entities are filtered out because they can still sit in the world's list.
        return ((CraftWorld) server.getWorld("world")).entities.stream().filter(e -> e.getType() == type && !e.isDead()).toList();
    }

    String name(Entity e) {
        return ChatColor.stripColor(((CraftEntity) e).customName);
    }

    String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    String json(Block b) throws Exception {
        File f = new File(AbstractSpawners.getSpawnerFolder(), "world_" + b.getX() + "_" + b.getY() + "_0.json");
        // Whitespace is removed so that assertions can match fragments such as "level":1
        // regardless of formatting.
        return f.exists() ? Files.readString(f.toPath()).replaceAll("\\s", "") : null;
    }

    void said(String text) {
        String last = ChatColor.stripColor(p.messages.get(p.messages.size() - 1));
        // endsWith allows a prefix in front of the message; the full text is shown if the check
        // fails.
        assertTrue(last.endsWith(text), last);
    }

    long heads() {
        return Members.getMember(p, SkyBlockDreamMember.class).getHeads(MobType.COW);
    }

    @Test
    void placesStacksSpawnsBreaksAndReloads(@TempDir File folder) throws Exception {
        start(folder, 0, "SynerenIslands");
        Block b = block(3, 64);
        assertTrue(place(b, block(3, 63), MobType.COW.getSpawner(1)));
        assertTrue(json(b).contains("\"level\":1"), json(b));
        // Placing the second item against the first is refused as a new block but stacks into it:
        // one item is left in hand, and the saved level becomes 2.
        assertFalse(place(block(4, 64), b, MobType.COW.getSpawner(2)));
        assertEquals(1, p.getItemInHand().getAmount());
        assertTrue(json(b).contains("\"level\":2"));

        server.tick(400);
        // After 400 ticks, a single cow stands for the whole stack, named "4X COW".
        assertEquals(List.of("4X COW"), entities(EntityType.COW).stream().map(this::name).toList());
        // Breaking a stacked spawner only lowers the saved level by one.
        breakBlock(b);
        assertTrue(json(b).contains("\"level\":1"));
        server.stop();

        // A malformed file in the spawner folder must not stop the valid ones from loading after
        // the restart.
        Files.writeString(new File(AbstractSpawners.getSpawnerFolder(), "broken.json").toPath(), "{not json");
        start(folder, 0, "SynerenIslands");
        // The reloaded spawner's hologram shows its level as "1X COW".
        assertEquals("1X COW", name(entities(EntityType.ARMOR_STAND).get(0)));
        b = block(3, 64);
        // The block is made a spawner again so that the break has one to act on.
        b.setType(Material.MOB_SPAWNER);
        breakBlock(b);
        // Breaking at level 1 deletes the saved file and drops a cow spawner item.
        assertNull(json(b));
        ItemStack drop = ((CraftItem) entities(EntityType.DROPPED_ITEM).get(0)).getItemStack();
        assertEquals(MobType.COW, MobType.getMobTypeFromItemStack(drop));
        server.stop();
    }

    @Test
    void aSpawnerItemKeepsItsFactoriesWhenPlacedAgain(@TempDir File folder) throws Exception {
        start(folder, 0, "SynerenIslands");
        ItemStack legendary = MobType.COW.getPrestigedSpawner(1);
        SafeNBT nbt = SafeNBT.get(legendary);
        // A factoryLevel written into the item's NBT must be carried into the placed spawner's
        // save.
        nbt.setInt("factoryLevel", 2);
        Block b = block(3, 64);
        assertTrue(place(b, block(3, 63), nbt.apply(legendary)));
        assertTrue(json(b).contains("\"factoryLevel\":2"), json(b));
        server.stop();
    }

    @Test
    void prestigedSpawnersTakeOnlyLegendaryItemsAndSpawnLegendaryMobs(@TempDir File folder) throws Exception {
        start(folder, 0);
        // Without the islands plugin, placement is refused with the Boss World message, and
        // nothing is saved.
        assertFalse(place(block(3, 64), block(3, 63), MobType.COW.getSpawner(1)));
        said("You can not place spawners in the Boss World.");
        assertNull(json(block(3, 64)));
        server.stop();

        start(folder, 0, "SynerenIslands");
        Block b = block(3, 64), c = block(4, 64);
        // The normal spawner placed against the prestiged one becomes its own block, while a
        // second prestiged item stacks into it. The comma after 2 keeps the check from matching a
        // longer number.
        assertTrue(place(b, block(3, 63), MobType.COW.getPrestigedSpawner(1)));
        assertTrue(place(c, b, MobType.COW.getSpawner(1)));
        assertFalse(place(block(2, 64), b, MobType.COW.getPrestigedSpawner(1)));
        assertTrue(json(b).contains("\"level\":2,"));

        server.tick(200);
        assertEquals(2, entities(EntityType.COW).size());
        // The cow at x 4 carries the legendary name and prestige level 1 in its metadata.
        Entity mob = entities(EntityType.COW).stream().filter(e -> e.getLocation().getBlockX() == 4).findFirst().get();
        assertEquals("2X LEGENDARY COW", name(mob));
        assertEquals(1, Metadata.getForEntity(mob).get().get(DreamSpawners.SPAWNER_PRESTIGE_LEVEL).get());
        assertEquals("2X LEGENDARY COW", name(entities(EntityType.ARMOR_STAND).get(0)));

        // A prestiged item against the normal spawner becomes a new block, and the normal spawner
        // stays at level 1.
        assertTrue(place(block(5, 64), c, MobType.COW.getPrestigedSpawner(1)));
        assertTrue(json(c).contains("\"level\":1"));
        // Two breaks of the level-2 prestiged spawner drop two Legendary Cow Spawner items.
        breakBlock(b);
        breakBlock(b);
        List<String> drops = entities(EntityType.DROPPED_ITEM).stream().map(e -> name(((CraftItem) e).getItemStack())).toList();
        assertEquals(List.of("Legendary Cow Spawner", "Legendary Cow Spawner"), drops);
        server.stop();
    }

    @EventHandler
    public void onPre(PreDreamSpawnerPrestigeEvent e) {
        e.setCancelled(cancelPrestige);
    }

    @EventHandler
    public void onPrestige(DreamSpawnerPrestigeEvent e) {
        prestiged = e.getSpawner();
    }

    @Test
    void menuBuysUpgradesAndFactoriesInOrderAndPrestigesAtLevel100(@TempDir File folder) throws Exception {
        // Both players start with 1300 cow heads.
        start(folder, 1300, "SynerenIslands");
        Bukkit.getPluginManager().registerEvents(this, Core.getInstance());
        SkyBlockDreamMember member = Members.getMember(p, SkyBlockDreamMember.class);
        Block b = block(3, 64), below = block(3, 63);
        place(b, below, MobType.COW.getSpawner(1));
        // Alex's menu, drawn before Steve buys level I, can not buy it again.
        CraftPlayer alex = server.join("Alex");
        new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, null, b, BlockFace.UP).callEvent();
        click(b, 20);
        alex.click(20, ClickType.LEFT);
        assertEquals(1300, Members.getMember(alex, SkyBlockDreamMember.class).getHeads(MobType.COW));
        // Slots 20 and 22 together cost 80 heads (1300 to 1220), and slot 21 costs 180 more (down
        // to 1040).
        click(b, 22);
        assertEquals(1220, heads());
        click(null, 21);
        assertEquals(1040, heads());
        // Slot 40 opens the factories and slot 38 tries the first one, which fails for lack of
        // stars.
        click(b, 40, 38);
        said("You can not afford this factory.");
        assertEquals(1040, heads());
        // With 2600 stars given, the factory takes 1000 heads and 2500 stars, leaving 40 and 100.
        member.giveStars(2600);
        click(null, 38);
        assertEquals(List.of(40L, 100L), List.of(heads(), member.getStars()));
        // Another 22 upgrade cannot be paid with 40 heads, and nothing is taken.
        click(b, 22);
        said("You can not afford this upgrade.");
        assertEquals(40, heads());

        server.tick(200);
        MetadataMap map = Metadata.getForEntity(entities(EntityType.COW).get(0)).get();
        // The spawned cow carries the bought boosts: 1.5 experience, 1.5 loot, 1.0 heads and
        // factory level 1.
        assertEquals(List.of(1.5, 1.5, 1.0, 1), List.of(map.get(AbstractSpawners.SPAWNER_EXP_BOOST).get(),
                map.get(AbstractSpawners.SPAWNER_LOOT_BOOST).get(), map.get(AbstractSpawners.SPAWNER_HEADS_BOOST).get(),
                map.get(DreamSpawners.SPAWNER_FACTORY_LEVEL).get()));
        breakBlock(b);
        ItemStack item = ((CraftItem) entities(EntityType.DROPPED_ITEM).get(0)).getItemStack();
        // The dropped item lists the unlocked Iron factory in its lore and keeps factoryLevel 1 in
        // NBT.
        assertEquals(List.of("Unlocked Factories:", " ▪ Iron"), item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList());
        assertEquals(1, SafeNBT.get(item).getLong("factoryLevel"));

        place(b, below, MobType.COW.getSpawner(1));
        // The prestige option is refused below level 100.
        click(b, 15, 11);
        said("This spawner must be level 100 before you can prestige!");
        // 99 more items placed against the spawner stack it up to level 100, after which the
        // confirm slot reads YES.
        for (int i = 0; i < 99; i++) place(block(3, 65), b, MobType.COW.getSpawner(1));
        assertTrue(name(p.getOpenInventory().getTopInventory().getItem(11)).startsWith("YES"));
        // With cancelPrestige still true, the pre-event cancels: no prestige event fires, and the
        // level stays 100.
        click(null, 11);
        assertNull(prestiged);
        assertTrue(json(b).contains("\"level\":100"));
        // Uncancelled, prestiging sets prestige 1, resets the level to 1 and renames the hologram.
        cancelPrestige = false;
        click(null, 11);
        assertEquals(List.of(1, 1), List.of(prestiged.getPrestigeLevel(), prestiged.getLevel()));
        assertEquals("1X LEGENDARY COW", name(entities(EntityType.ARMOR_STAND).get(0)));
        click(b, 15);
        said("This spawner is already prestiged.");

        p.setOp(true);
        // An operator's slot 4 clears the prestige, and the save written at stop has no prestige
        // field.
        click(b, 4);
        said("Set prestige to none");
        server.stop();
        assertFalse(json(b).contains("prestige"), json(b));
    }

    @Test
    void shopGuiProvidersGiveAndReadSpawnerItems(@TempDir File folder) throws Exception {
        start(folder, 0, "ShopGUIPlus");
        // The external provider builds a spawner item for a type and reads that type back from the
        // item.
        ExternalSpawnerProvider external = ShopGuiPlusApi.getExternalSpawnerProvider("GrizzlySpawnersProvider");
        ItemStack cow = external.getSpawnerItem(EntityType.COW);
        assertEquals(EntityType.COW, external.getSpawnerEntityType(cow));
        // A type with no spawner item of its own still gets an item named after the type.
        assertEquals("ARMOR_STAND", name(external.getSpawnerItem(EntityType.ARMOR_STAND)));

        // Once the hook is constructed, getSpawnerProvider returns the provider checked below.
        new CustomShopGUISpawnersHook();
        SpawnerProvider provider = ShopGuiPlusApi.getSpawnerProvider();
        // A null name gives the same item as the external provider. A name starting with Prestige
        // gives the legendary item.
        assertEquals(cow, provider.getSpawnerItem("COW", null));
        assertEquals("Legendary Cow Spawner", name(provider.getSpawnerItem("COW", "Prestige Cow")));
        // An unknown type comes back as a stone item named after that type.
        ItemStack unknown = provider.getSpawnerItem("Dragon", "x");
        assertEquals(List.of(Material.STONE, "Dragon"), List.of(unknown.getType(), name(unknown)));
        assertEquals(List.of("92", "Cow"), List.of(provider.getSpawnerEntityId(cow), provider.getSpawnerEntityName(cow)));
        server.stop();
    }
}

/*
 * Manages custom spawner blocks keyed by location. register loads them from JSON files in the
 * spawners data folder; a timer saves changed ones every 15 minutes, and unregister saves them on
 * the calling thread. SpawnerListener maps placing, breaking, clicking, vanilla spawns and deaths
 * onto the spawners map, the hologram hook and per-entity metadata. Spawned mobs are kept as one
 * entity carrying a STACKED count. Its death fires StackedEntityDeathEvent and respawns whatever
 * the listeners did not remove. The methods after the listener are overridable defaults for
 * spawner creation, limits, menus, name layouts and merge rules.
 */
package net.syneren.common.spawners;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.syneren.common.Core;
import net.syneren.common.events.StackedEntityDeathEvent;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.spawners.commands.SpawnersCommand;
import net.syneren.common.spawners.upgrades.AbstractSpawnerUpgrade;
import net.syneren.common.utils.IOUtils;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.ObjectSet;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.config.DataFolder;
import net.syneren.common.utils.gson.GsonProvider;
import net.syneren.common.utils.helper.metadata.Metadata;
import net.syneren.common.utils.helper.metadata.MetadataKey;
import net.syneren.common.utils.helper.metadata.MetadataMap;
import net.syneren.common.utils.item.Item;
import net.syneren.common.utils.logging.Logger;
import net.syneren.common.utils.menu.interfaces.Menu;
import net.syneren.common.utils.mob.MobType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * The spawner system. A placed spawner item becomes a spawner saved as one JSON file, placing the
 * same item onto it raises its level, and breaking takes one level off and drops one item. Each
 * vanilla spawn of a placed spawner brings its level's worth of mobs, stacked into one named
 * entity. The public methods below the listener are the defaults a game mode overrides.
 */
public class AbstractSpawners<T extends Spawner> {

    /**
     * Public boost keys for other code to use; nothing in this class reads them.
     */
    public static final MetadataKey<Double> SPAWNER_EXP_BOOST = MetadataKey.createDoubleKey("spawner-exp-boost");
    public static final MetadataKey<Double> SPAWNER_LOOT_BOOST = MetadataKey.createDoubleKey("spawner-loot-boost");
    public static final MetadataKey<Double> SPAWNER_HEADS_BOOST = MetadataKey.createDoubleKey("spawner-heads-boost");
    /** How many mobs one stacked entity stands for. */
    private static final MetadataKey<Integer> STACKED = MetadataKey.createIntegerKey("spawner-stacked");

    /** Ticks between saves of changed spawners (15 minutes). */
    private static final int SAVE_TIME = 18000;
    /**
     * Half-size of the search box on each axis, so stacks are searched within a 16-block cube
     * around the new mob.
     */
    private static final double STACK_RANGE = 8;

    /**
     * A TreeMap, so iterating upgrades yields levels in ascending key order. Only getUpgrades
     * exposes the map for filling.
     */
    private final Map<Integer, AbstractSpawnerUpgrade> upgrades = new TreeMap<>();
    /**
     * Every handler finds its spawner by building a LazyLocation from a block or location, so
     * lookups rely on LazyLocation equality.
     */
    private final Map<LazyLocation, T> spawners = new HashMap<>();
    /**
     * The hook gets this instance so it can ask getHologramLayout for each spawner's text.
     */
    private final SpawnerHologramHook<T> hologramHook = new SpawnerHologramHook<>(this);
    private BukkitTask saveTask;
    private Listener listener;

    public static File getSpawnerFolder() {
        return new File(DataFolder.get(), "spawners");
    }

    /** Loads the saved spawners (unreadable files are skipped), then starts listening and ticking. */
    public void register() {
        getSpawnerFolder().mkdirs();
        // listFiles gives null when the folder cannot be listed, which the null check below
        // covers.
        File[] files = getSpawnerFolder().listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                try (InputStreamReader reader = IOUtils.createReader(file)) {
                    // A load override that returns null makes the file be skipped without a log
                    // line.
                    T spawner = load(GsonProvider.readObject(reader));
                    if (spawner != null) {
                        spawners.put(spawner.getLazyLocation(), spawner);
                    }
                } catch (Exception e) {
                    Logger.red("Skipped unreadable spawner file " + file.getName() + ": " + e);
                }
            }
        }
        Logger.aqua(spawners.size() + " spawners have been loaded.");
        // handleUpdate skips spawners whose world is not loaded, so those have no hologram after
        // startup.
        spawners.values().forEach(hologramHook::handleUpdate);

        listener = new SpawnerListener();
        Bukkit.getPluginManager().registerEvents(listener, Core.getInstance());
        // The first save comes SAVE_TIME ticks after register, then once every SAVE_TIME ticks
        // after that.
        saveTask = Core.getScheduler().runTaskTimer(() -> saveChanged(true), SAVE_TIME, SAVE_TIME);

        PluginCommand command = Core.getInstance().getCommand("spawners");
        // getCommand gives null when the plug-in declares no "spawners" command, and then no
        // executor is set.
        if (command != null) {
            SpawnersCommand spawnersCommand = new SpawnersCommand();
            command.setExecutor((sender, cmd, label, args) -> spawnersCommand.execute(sender, label, args));
        }
        hookShopGUI();
    }

    public void unregister() {
        if (listener != null) {
            HandlerList.unregisterAll(listener);
        }
        if (saveTask != null) {
            saveTask.cancel();
        }
        // Runs on the calling thread, so every changed spawner is written before unregister
        // returns.
        saveChanged(false);
        // Only the holograms are removed; the spawners map keeps its entries.
        spawners.values().forEach(hologramHook::handleRemove);
    }

    /** The public provider API where ShopGUI+ has it, else the older provider, which reloads ShopGUI+. */
    private void hookShopGUI() {
        if (!Bukkit.getPluginManager().isPluginEnabled("ShopGUIPlus")) return;
        try {
            // Throwable is caught, not just Exception, so linkage errors from missing ShopGUI+
            // classes also fall through to the older hook.
            new PublicShopGUISpawnersHook();
        } catch (Throwable noPublicApi) {
            try {
                new CustomShopGUISpawnersHook();
            } catch (Throwable t) {
                Logger.red("Could not hook spawners into ShopGUI+: " + t);
            }
        }
    }

    private void saveChanged(boolean async) {
        List<T> changed = new ArrayList<>();
        for (T spawner : spawners.values()) {
            // The flag is cleared on the main thread before the list is handed to the async save.
            // Any change made after this point sets it again and is caught by the next run.
            if (spawner.isNeedsSaving()) {
                spawner.setNeedsSaving(false);
                changed.add(spawner);
            }
        }
        // The async flag is passed on to each spawner's own save.
        Runnable save = () -> changed.forEach(spawner -> spawner.save(async));
        if (async) {
            Core.getScheduler().runTaskAsynchronously(save);
        } else {
            save.run();
        }
    }

    private void save(T spawner) {
        // Used for immediate saves after place, merge and break. Clearing the flag keeps the timer
        // from writing the same spawner again.
        spawner.setNeedsSaving(false);
        spawner.save(false);
    }

    private void setStacked(LivingEntity entity, MetadataMap map, int stacked) {
        map.put(STACKED, stacked);
        MobType mobType = MobType.getByEntityType(entity.getType());
        String layout = Util.color("&e&l" + Util.format(stacked) + "X &6&l" + mobType.getName().toUpperCase());
        // The text is the count followed by the upper-cased mob name; handleExtraMobLayout may
        // change it before it is shown.
        entity.setCustomName(handleExtraMobLayout(map, layout, mobType, stacked));
        entity.setCustomNameVisible(true);
    }

    public class SpawnerListener implements Listener {

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onPlace(BlockPlaceEvent e) {
            ItemStack item = e.getItemInHand();
            // Items that are not spawner material, or not recognised as a spawner item, are left
            // to vanilla placement.
            if (item == null || !isSpawnerMaterial(item.getType())) return;
            T placed = itemStackToSpawner(item);
            if (placed == null) return;

            Member member = Members.getMember(e.getPlayer());
            // Cancelling keeps the block from being placed when the player has no member data or
            // canPlace refuses.
            if (member == null || !canPlace(member, e.getBlockPlaced().getLocation())) {
                e.setCancelled(true);
                return;
            }

            // The existing spawner looked up is the block clicked against, not the block being
            // placed.
            T target = spawners.get(LazyLocation.of(e.getBlockAgainst()));
            // Suppose the target is level 98, the item level 1 and the maximum 100. Both checks
            // pass and the target becomes 99. A target already at level 100 fails the item check.
            if (target != null && canSpawnerMergeWithItemStack(item, target) && canSpawnerMergeWithSpawner(target, placed)) {
                // Merged instead of placed: the block stays unplaced and one item is used up.
                e.setCancelled(true);
                e.getPlayer().setItemInHand(Item.removeItem(e.getPlayer().getItemInHand()));
                target.setLevel(target.getLevel() + placed.getLevel());
                save(target);
                hologramHook.handleUpdate(target);
                // The equality check fires only when a merge lands exactly on the maximum.
                // canSpawnerMergeWithSpawner already keeps merges from going past it.
                if (target.getLevel() == getMaxSpawnerLevel()) {
                    onMaxLevelReached(member, target);
                }
                return;
            }

            // The location is set only now, because itemStackToSpawner returns a spawner without
            // one.
            placed.setLazyLocation(LazyLocation.of(e.getBlockPlaced()));
            CreatureSpawner creatureSpawner = placed.getCreatureSpawner();
            if (creatureSpawner != null) {
                // Points the vanilla block at the same mob type, so its spawns match the stored
                // spawner.
                creatureSpawner.setSpawnedType(placed.getEntityType());
                creatureSpawner.update();
            }
            spawners.put(placed.getLazyLocation(), placed);
            save(placed);
            hologramHook.handleUpdate(placed);
        }

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onBreak(BlockBreakEvent e) {
            T spawner = spawners.get(LazyLocation.of(e.getBlock()));
            if (spawner == null) return;
            // The item is built before the level changes. Each break drops one level-1 item,
            // whatever the spawner's level.
            ItemStack item = getSpawnerItem(spawner, 1);
            // A level 3 spawner drops to level 2 and stays in place. At level 1 the block breaks
            // normally and the entry is dropped.
            if (spawner.getLevel() > 1) {
                e.setCancelled(true);
                spawner.setLevel(spawner.getLevel() - 1);
                save(spawner);
                hologramHook.handleUpdate(spawner);
            } else {
                spawners.remove(spawner.getLazyLocation());
                spawner.remove(false);
                hologramHook.handleRemove(spawner);
            }
            // The item drops in both branches.
            e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), item);
        }

        @EventHandler
        public void onInteract(PlayerInteractEvent e) {
            // A spawner item in hand goes on to BlockPlaceEvent, so it can merge.
            if (e.getAction() != Action.RIGHT_CLICK_BLOCK || (e.getItem() != null && isSpawnerMaterial(e.getItem().getType()))) return;
            T spawner = spawners.get(LazyLocation.of(e.getClickedBlock()));
            if (spawner == null) return;
            // The click is cancelled even when no menu opens.
            e.setCancelled(true);
            Member member = Members.getMember(e.getPlayer());
            Menu<Member> menu = member == null ? null : onSpawnerClickMenu(member, spawner);
            if (menu != null) {
                menu.openMenu(member);
            }
        }

        /** A placed spawner spawns its level's worth of mobs, added to a nearby stack that takes them or as a new stack. */
        @EventHandler(ignoreCancelled = true)
        public void onSpawnerSpawn(SpawnerSpawnEvent e) {
            T spawner = spawners.get(LazyLocation.of(e.getSpawner().getLocation()));
            // Spawners not in the map, and non-living spawns, keep vanilla behaviour.
            if (spawner == null || !(e.getEntity() instanceof LivingEntity)) return;
            LivingEntity entity = (LivingEntity) e.getEntity();
            // The spawner's level is the number of mobs one spawn adds: a level 5 spawner adds 5.
            int amount = spawner.getLevel();
            for (Entity nearby : entity.getWorld().getNearbyEntities(entity.getLocation(), STACK_RANGE, STACK_RANGE, STACK_RANGE)) {
                if (nearby.getType() != entity.getType() || nearby.isDead()) continue;
                MetadataMap map = Metadata.getForEntity(nearby).orElse(null);
                // Only entities that already carry a STACKED count are candidates. The first one
                // that handleEntityMerge accepts takes the new mobs.
                if (map == null || !map.get(STACKED).isPresent()) continue;
                ObjectSet<LivingEntity, MetadataMap> target = handleEntityMerge(map, spawner, (LivingEntity) nearby);
                if (target != null) {
                    // Cancelling removes the new entity, and its mobs go onto the existing stack.
                    // A stack of 12 near a level 5 spawner becomes 17.
                    e.setCancelled(true);
                    setStacked(target.getFirst(), target.getSecond(), target.getSecond().get(STACKED).orElse(0) + amount);
                    return;
                }
            }
            // No stack took the mobs, so the spawned entity itself becomes a new stack whose count
            // equals the level.
            MetadataMap map = Metadata.provideForEntity(entity);
            handleExtraCreateEntity(map, entity, spawner);
            setStacked(entity, map, amount);
        }

        @EventHandler(priority = EventPriority.LOW)
        public void onDeath(EntityDeathEvent e) {
            LivingEntity entity = e.getEntity();
            MetadataMap map = Metadata.getForEntity(entity).orElse(null);
            Integer stacked = map == null ? null : map.get(STACKED).orElse(null);
            // Entities without a STACKED count are left to vanilla death handling.
            if (stacked == null) return;

            Player killer = entity.getKiller();
            // The listeners get a copy of the drops. Their final list and experience replace the
            // vanilla ones.
            StackedEntityDeathEvent event = new StackedEntityDeathEvent(entity, killer, stacked, new ArrayList<>(e.getDrops()), e.getDroppedExp(), map);
            Bukkit.getPluginManager().callEvent(event);
            e.getDrops().clear();
            e.getDrops().addAll(event.getDrops());
            e.setDroppedExp(event.getDropExp());

            // Dropped a tick later, so the other death listeners still read it.
            Core.getScheduler().runTask(() -> Metadata.removeForEntity(entity));
            // With a stack of 10 and a removal of 1, 9 are left. A fresh entity of the same type
            // spawns at the same spot carrying that count.
            int left = stacked - event.getRemoveStacked();
            if (left > 0) {
                LivingEntity rest = (LivingEntity) entity.getWorld().spawnEntity(entity.getLocation(), entity.getType());
                // The same metadata map is reused, so data added by handleExtraCreateEntity
                // carries over to the new entity.
                Metadata.setForEntity(rest, map);
                setStacked(rest, map, left);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T newSpawner(MobType type, int level, LazyLocation location) {
        // The default builds an AbstractSpawner. The unchecked cast matches only when T is
        // AbstractSpawner.
        return (T) new AbstractSpawner(type, level, location);
    }

    /** Null when no MobType has this entity type. */
    public T newSpawner(EntityType type, int level, LazyLocation location) {
        MobType mobType = MobType.getByEntityType(type);
        return mobType == null ? null : newSpawner(mobType, level, location);
    }

    @SuppressWarnings("unchecked")
    public T load(JsonObject object) {
        // Same unchecked cast as newSpawner, applied to the saved JSON of one file.
        return (T) AbstractSpawner.deserialize(object);
    }

    public ItemStack getPrestigedSpawner(MobType mobType, int amount) {
        return mobType.getSpawner(amount);
    }

    public int getMaxSpawnerLevel() {
        // The cap used by both merge checks and by onMaxLevelReached.
        return 100;
    }

    /** Null means no menu. */
    public Menu<Member> onSpawnerClickMenu(Member member, T spawner) {
        // Returning null leaves the click cancelled and opens nothing.
        return null;
    }

    public ItemStack getSpawnerItem(T spawner, int amount) {
        // The item depends only on the mob type, not on the spawner's level.
        return spawner.getType().getSpawner(amount);
    }

    /** Null for items that are not spawner items; otherwise level 1 with no location. */
    public T itemStackToSpawner(ItemStack itemStack) {
        EntityType type = MobType.getEntityTypeFromItemStack(itemStack);
        return type == null ? null : newSpawner(type, 1, null);
    }

    public boolean canSpawnerMergeWithItemStack(ItemStack itemStack, T spawner) {
        // Requires the item's mob type to equal the spawner's and the spawner to be below the
        // maximum.
        return MobType.getMobTypeFromItemStack(itemStack) == spawner.getType() && spawner.getLevel() < getMaxSpawnerLevel();
    }

    public boolean canSpawnerMergeWithSpawner(T target, T merge) {
        // With a maximum of 100, merging 60 and 40 is allowed, but 60 and 41 is not.
        return target.getType() == merge.getType() && target.getLevel() + merge.getLevel() <= getMaxSpawnerLevel();
    }

    public String getHologramLayout(T spawner) {
        return Util.color("&e&l" + Util.format(spawner.getLevel()) + "X &6&l" + spawner.getName().toUpperCase());
    }

    /** The stack to add to, or null to not stack onto the found entity; map is the found entity's. */
    public ObjectSet<LivingEntity, MetadataMap> handleEntityMerge(MetadataMap map, T spawner, LivingEntity foundEntity) {
        // The default accepts every stacked entity found nearby.
        return new ObjectSet<>(foundEntity, map);
    }

    public void handleExtraCreateEntity(MetadataMap map, Entity entity, T spawner) {
    }

    public String handleExtraMobLayout(MetadataMap map, String mobLayout, MobType mobType, int stacked) {
        return mobLayout;
    }

    public void onMaxLevelReached(Member placer, T spawner) {
    }

    public boolean canPlace(Member member, Location location) {
        return true;
    }

    public boolean isSpawnerMaterial(Material material) {
        // Both the place and interact handlers use this to tell spawner items apart.
        return material == Material.MOB_SPAWNER;
    }

    public Map<Integer, AbstractSpawnerUpgrade> getUpgrades() {
        // Returns the live map, which callers fill.
        return upgrades;
    }

    public SpawnerHologramHook<T> getHologramHook() {
        return hologramHook;
    }
}

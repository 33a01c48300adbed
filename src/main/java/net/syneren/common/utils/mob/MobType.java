/*
 * Describes each supported mob by its Bukkit EntityType, a display name and an '&' colour code,
 * and builds the spawner and head items shown for it. Lookups by text, by entity type or by
 * spawner item scan the constants in declaration order and return null when nothing matches. The
 * spawner item's damage value round-trips: getSpawner writes the entity type id and
 * getMobTypeFromItemStack reads it back through EntityType.fromId.
 */
package net.syneren.common.utils.mob;

import net.syneren.common.spawners.Spawners;
import net.syneren.common.utils.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * The mobs the spawner system knows, with their texts and items. A spawner item is a
 * MOB_SPAWNER whose durability is the entity type id.
 */
public enum MobType {

    /**
     * The colour code is put in front of the name in every item name built below, so PIG's spawner
     * is named "&dPig Spawner".
     */
    PIG(EntityType.PIG, "Pig", "&d"),
    WOLF(EntityType.WOLF, "Wolf", "&f"),
    OCELOT(EntityType.OCELOT, "Ocelot", "&e"),
    RABBIT(EntityType.RABBIT, "Rabbit", "&6"),
    SHEEP(EntityType.SHEEP, "Sheep", "&f"),
    CHICKEN(EntityType.CHICKEN, "Chicken", "&f"),
    COW(EntityType.COW, "Cow", "&6"),
    MUSHROOM_COW(EntityType.MUSHROOM_COW, "Mooshroom", "&c"),
    HORSE(EntityType.HORSE, "Horse", "&6"),
    ENDERMITE(EntityType.ENDERMITE, "Endermite", "&5"),
    CAVE_SPIDER(EntityType.CAVE_SPIDER, "Cave Spider", "&3"),
    SPIDER(EntityType.SPIDER, "Spider", "&8"),
    SQUID(EntityType.SQUID, "Squid", "&9"),
    ZOMBIE(EntityType.ZOMBIE, "Zombie", "&2"),
    SKELETON(EntityType.SKELETON, "Skeleton", "&7"),
    GUARDIAN(EntityType.GUARDIAN, "Guardian", "&3"),
    CREEPER(EntityType.CREEPER, "Creeper", "&a"),
    MAGMA_CUBE(EntityType.MAGMA_CUBE, "Magma Cube", "&c"),
    SLIME(EntityType.SLIME, "Slime", "&a"),
    ENDERMAN(EntityType.ENDERMAN, "Enderman", "&5"),
    BLAZE(EntityType.BLAZE, "Blaze", "&6"),
    WITCH(EntityType.WITCH, "Witch", "&5"),
    IRON_GOLEM(EntityType.IRON_GOLEM, "Iron Golem", "&f"),
    /**
     * The constant name differs from the entity type here, so getByName accepts "PIG_ZOMBIE",
     * "PIGMAN" or "Zombie Pigman" alike.
     */
    PIGMAN(EntityType.PIG_ZOMBIE, "Zombie Pigman", "&d"),
    SILVERFISH(EntityType.SILVERFISH, "Silverfish", "&7"),
    VILLAGER(EntityType.VILLAGER, "Villager", "&a"),
    GHAST(EntityType.GHAST, "Ghast", "&f"),
    WITHER(EntityType.WITHER, "Wither", "&8"),
    SNOWMAN(EntityType.SNOWMAN, "Snowman", "&f");

    private final EntityType type;
    private final String name;
    private final String color;

    MobType(EntityType type, String name, String color) {
        this.type = type;
        this.name = name;
        this.color = color;
    }

    /** Matches, ignoring case, the entity type name, the constant name or the plain name. */
    public static MobType getByName(String name) {
        // A linear scan where the first match wins; "cave spider" matches CAVE_SPIDER by its plain
        // name and "cave_spider" by its constant name, while a null name matches nothing, since
        // equalsIgnoreCase(null) is false.
        for (MobType mobType : values()) {
            if (mobType.type.name().equalsIgnoreCase(name) || mobType.name().equalsIgnoreCase(name) || mobType.name.equalsIgnoreCase(name)) {
                return mobType;
            }
        }
        return null;
    }

    /**
     * Each constant has a distinct entity type, so at most one constant can match; an entity type
     * not listed here, or null, gives null.
     */
    public static MobType getByEntityType(EntityType type) {
        for (MobType mobType : values()) {
            if (mobType.type == type) {
                return mobType;
            }
        }
        return null;
    }

    /** Null for null and for items that are not spawner items of a known mob. */
    @SuppressWarnings("deprecation")
    public static MobType getMobTypeFromItemStack(ItemStack item) {
        if (item == null || item.getType() != Material.MOB_SPAWNER) return null;
        EntityType type = EntityType.fromId(item.getDurability());
        return type == null ? null : getByEntityType(type);
    }

    public static EntityType getEntityTypeFromItemStack(ItemStack item) {
        MobType mobType = getMobTypeFromItemStack(item);
        return mobType == null ? null : mobType.type;
    }

    /**
     * getType and getEntityType return the same field, as do getName and getDisplayName.
     */
    public EntityType getType() {
        return type;
    }

    public EntityType getEntityType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @SuppressWarnings("deprecation")
    public ItemStack getSpawner(int amount) {
        // The damage value is set from the type id so that getMobTypeFromItemStack can recover
        // this constant from the item later.
        return new ItemBuilder(Material.MOB_SPAWNER, amount, type.getTypeId()).setName(color + name + " Spawner").toItemStack();
    }

    /** Built by the active spawner rules, so a prestiged item places as prestiged. */
    public ItemStack getPrestigedSpawner(int amount) {
        return Spawners.getSpawners().getPrestigedSpawner(this, amount);
    }

    public ItemStack getHead(int amount) {
        // Both head builders use the same material and damage value, so a plain and a prestiged
        // head differ only by name: ZOMBIE gives "&2&lZombie Head" here.
        return new ItemBuilder(Material.SKULL_ITEM, amount, (short) 3).setName(color + "&l" + name + " Head").toItemStack();
    }

    public ItemStack getPrestigedHead(int amount) {
        // For ZOMBIE this gives "&e&lLegendary &2&lZombie Head".
        return new ItemBuilder(Material.SKULL_ITEM, amount, (short) 3).setName("&e&lLegendary " + color + "&l" + name + " Head").toItemStack();
    }
}

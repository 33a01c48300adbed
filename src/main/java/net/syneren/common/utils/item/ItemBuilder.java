/*
 * Wraps one ItemStack that each setter changes in place, returning the builder so calls chain.
 * toItemStack hands out copies, so one builder can produce several stacks. The skull helpers set a
 * head's owner either by player name or through a texture profile written by reflection.
 * toConfigItem reads the built item back into a ConfigItem.
 */
package net.syneren.common.utils.item;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.syneren.common.modules.core.ConfigItem;
import net.syneren.common.utils.Util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds one stack; name and lore are colour-translated from '&' codes.
 */
public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(Material material) {
        // One item with durability 0.
        this(material, 1, (short) 0);
    }

    public ItemBuilder(Material material, short durability) {
        this(material, 1, durability);
    }

    public ItemBuilder(Material material, int amount, short durability) {
        this.item = new ItemStack(material, amount, durability);
    }

    /** The data value is the durability. */
    public ItemBuilder(Material material, int amount, byte data) {
        this(material, amount, (short) data);
    }

    /** Works on a copy, so the given stack is never changed. */
    public ItemBuilder(ItemStack item) {
        this.item = item.clone();
    }

    public ItemBuilder setName(String name) {
        ItemMeta meta = item.getItemMeta();
        // Colour codes are translated, so "&aShop" shows as green "Shop".
        meta.setDisplayName(Util.color(name));
        item.setItemMeta(meta);
        return this;
    }

    /** Replaces the whole lore. */
    public ItemBuilder setLore(String... lines) {
        ItemMeta meta = item.getItemMeta();
        // Starts from an empty list, so any earlier lore is dropped.
        meta.setLore(colored(new ArrayList<>(), lines));
        item.setItemMeta(meta);
        return this;
    }

    /** Appends after the existing lore. */
    public ItemBuilder addLoreLines(String... lines) {
        ItemMeta meta = item.getItemMeta();
        // Copies the existing lore into a new list before appending, so the new lines go into a
        // list this builder owns.
        meta.setLore(colored(meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>(), lines));
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Colours each line and appends it, in order, to the given list, then returns that same list.
     */
    private static List<String> colored(List<String> lore, String... lines) {
        for (String line : lines) lore.add(Util.color(line));
        return lore;
    }

    public ItemBuilder setSkullOwner(String playerName) {
        ItemMeta meta = item.getItemMeta();
        // Items whose meta is not a SkullMeta are returned unchanged.
        if (meta instanceof SkullMeta) {
            ((SkullMeta) meta).setOwner(playerName);
            item.setItemMeta(meta);
        }
        return this;
    }

    /**
     * Sets the head's skin from a base64 texture value through the meta's game profile. Where the
     * server's profile classes are missing the head stays plain.
     */
    public ItemBuilder setSkullOwnerNMS(String texture) {
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof SkullMeta)) return this;
        try {
            Class<?> profileClass = Class.forName("com.mojang.authlib.GameProfile");
            Class<?> propertyClass = Class.forName("com.mojang.authlib.properties.Property");
            // The profile gets a random UUID and no name. Only the texture property identifies the
            // skin.
            Object profile = profileClass.getConstructor(UUID.class, String.class).newInstance(UUID.randomUUID(), null);
            Object properties = profileClass.getMethod("getProperties").invoke(profile);
            Object property = propertyClass.getConstructor(String.class, String.class).newInstance("textures", texture);
            // The texture is stored under the "textures" key of the profile's property map.
            properties.getClass().getMethod("put", Object.class, Object.class).invoke(properties, "textures", property);
            // getDeclaredField looks only at the meta's own class. A meta without a field of that
            // name throws, the catch below takes it, and the head stays plain.
            Field field = meta.getClass().getDeclaredField("profile");
            field.setAccessible(true);
            field.set(meta, profile);
            // getItemMeta returns a copy, so the changed meta only takes effect once it is set
            // back on the item.
            item.setItemMeta(meta);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return this;
    }

    public ItemBuilder setDurability(short durability) {
        item.setDurability(durability);
        return this;
    }

    public ItemStack toItemStack() {
        // A copy, so later changes to the builder don't reach stacks it has already handed out.
        return item.clone();
    }

    /** Material, data, name and lore as written to a config, placeholders left literal. */
    public ConfigItem toConfigItem() {
        ItemMeta meta = item.getItemMeta();
        // The name is null when none is set, and the lore is an empty fixed-size list when there
        // is none.
        return new ConfigItem(item.getType(), item.getDurability(),
                meta.hasDisplayName() ? meta.getDisplayName() : null,
                meta.hasLore() ? meta.getLore() : Arrays.asList());
    }
}

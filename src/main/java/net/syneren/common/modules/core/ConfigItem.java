package net.syneren.common.modules.core;

import java.util.List;

import lombok.AllArgsConstructor;
import net.syneren.common.utils.PlaceholderBuilder;
import net.syneren.common.utils.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * An item as a config stores it: material, data, name and lore under one section.
 */
@AllArgsConstructor
public class ConfigItem {

    private final Material material;
    private final short data;
    private final String name;
    private final List<String> lore;

    public void write(ConfigurationSection section) {
        section.set("material", material.name());
        section.set("data", data);
        section.set("name", name);
        section.set("lore", lore);
    }

    // Rebuilds a written item, with the placeholders replaced in name and lore.
    public static ItemBuilder read(ConfigurationSection section, PlaceholderBuilder placeholders) {
        ItemBuilder builder = new ItemBuilder(Material.getMaterial(section.getString("material")), 1, (short) section.getInt("data"));
        if (section.contains("name")) builder.setName(placeholders.replace(section.getString("name")));
        section.getStringList("lore").forEach(line -> builder.addLoreLines(placeholders.replace(line)));
        return builder;
    }
}

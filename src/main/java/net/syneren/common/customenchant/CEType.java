/*
 * Maps each enchant target to the Bukkit materials it accepts by joining its kind names with
 * material prefixes and looking each name up. Every constant fixes its kind list at declaration;
 * getItems builds the matching set on first call and caches it, and getName turns the constant
 * into a display name.
 */
package net.syneren.common.customenchant;

import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.Material;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * The item kinds an enchant targets, with the 1.8 materials each accepts.
 */
public enum CEType {

    SWORD("SWORD"),
    AXE("AXE"),
    /**
     * WEAPON simply joins the SWORD and AXE kinds, so it yields the union of their materials.
     */
    WEAPON("SWORD", "AXE"),
    BOW("BOW"),
    ARMOR("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS"),
    CHESTPLATE("CHESTPLATE"),
    FISHING_ROD("FISHING_ROD"),
    BOOTS("BOOTS"),
    HELMET("HELMET"),
    PICKAXE("PICKAXE"),
    TOOL("PICKAXE", "SPADE", "AXE", "HOE"),
    HOE("HOE"),
    /**
     * With no kinds, getItems takes the kinds.length == 0 branch and the loop adds nothing more.
     */
    ALL();

    /**
     * A prefixed name that Material.getMaterial cannot find is skipped, not reported.
     */
    private static final String[] TOOL_MATERIALS = {"WOOD_", "STONE_", "IRON_", "GOLD_", "DIAMOND_"};
    private static final String[] ARMOR_MATERIALS = {"LEATHER_", "CHAINMAIL_", "IRON_", "GOLD_", "DIAMOND_"};

    private final String[] kinds;
    /**
     * Null until getItems first runs; after that the same cached set is returned.
     */
    private Set<Material> items;

    CEType(String... kinds) {
        this.kinds = kinds;
    }

    public String getName() {
        // For example, FISHING_ROD becomes "Fishing Rod".
        return WordUtils.capitalizeFully(name().replace('_', ' '));
    }

    /** Built on first use: every material for ALL, else each kind in each tool or armour material. */
    public Collection<Material> getItems() {
        if (items == null) {
            Set<Material> set = EnumSet.noneOf(Material.class);
            if (kinds.length == 0)
                set.addAll(EnumSet.allOf(Material.class));
            for (String kind : kinds) {
                boolean armor = kind.equals("HELMET") || kind.equals("CHESTPLATE") || kind.equals("LEGGINGS") || kind.equals("BOOTS");
                boolean plain = kind.equals("BOW") || kind.equals("FISHING_ROD");
                // BOW and FISHING_ROD are looked up by their bare name; armour kinds take armour
                // prefixes, for example HELMET gives LEATHER_HELMET through DIAMOND_HELMET; every
                // other kind takes tool prefixes.
                for (String prefix : plain ? new String[]{""} : armor ? ARMOR_MATERIALS : TOOL_MATERIALS) {
                    Material material = Material.getMaterial(prefix + kind);
                    if (material != null)
                        set.add(material);
                }
            }
            items = set;
        }
        return items;
    }
}

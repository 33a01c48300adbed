/*
 * Defines every custom enchantment as one constant, each reading its enabled flag and description
 * from the enchant handler's config and registering itself with that handler as the enum loads. An
 * enchant on an item is stored as a coloured lore line of its name and Roman level; the static
 * readers scan lore through CECommon, and enchant, removeEnchantment and makeEnchantmentBook write
 * those lines or build the book that carries them. getItemEnchantmentsAndLevel also drops enchants
 * whose tier the player may not use, with a throttled warning. applyEffect routes potion effects
 * through armour-set and enchant immunities, and canHit decides whether a player target may be
 * affected at all.
 */
package net.fenvolix.skyblockdream.ce;

import com.earth2me.essentials.Enchantments;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import net.syneren.common.Core;
import net.syneren.common.core.CoreUtils;
import net.syneren.common.core.NoSpaceNameable;
import net.syneren.common.customenchant.CECommon;
import net.syneren.common.customenchant.CEType;
import net.syneren.common.customenchant.CustomEnchant;
import net.syneren.common.customenchant.CustomEnchantTier;
import net.syneren.common.customenchant.GrizzlyEnchant;
import net.syneren.common.member.Members;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.Roman;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.config.Config;
import net.syneren.common.utils.item.LoreUtil;
import net.syneren.common.utils.nbt.SafeNBT;
import net.syneren.common.utils.time.Time;
import net.craftimex.craftiislands.island.Island;
import net.fenvolix.skyblockdream.bonuses.setbonus.NewYearsSet;
import net.fenvolix.skyblockdream.bonuses.setbonus.SantaSet;
import net.fenvolix.skyblockdream.ce.utils.CETier;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public enum CE implements GrizzlyEnchant, CustomEnchant, NoSpaceNameable {

    /**
     * Each constant gives display name, highest level, tier, primary item type and default
     * description lines; a few also pass extra item types that acceptsItem checks alongside the
     * primary one.
     */
    DOUBLE_DAMAGE("Double Damage", 5, CETier.TIER6, CEType.SWORD, Arrays.asList("Has a chance to", "deal double damage")),
    BLOCK("Block", 3, CETier.TIER4, CEType.SWORD, Arrays.asList("Blocking with your sword", "will increase your resistance")),
    ASSASSIN("Assassin", 3, CETier.TIER4, CEType.SWORD, Arrays.asList("Has a chance of inflicting a", "poison effect on your victim")),
    SILENCE("Silence", 3, CETier.TIER4, CEType.SWORD, Arrays.asList("A chance to silence your enemy his", "weapon enchantments for several seconds")),
    TRAP("Trap", 2, CETier.TIER4, CEType.SWORD, Arrays.asList("A chance to freeze your enemy", "when you damage him")),
    PENETRATE("Penetrate", 5, CETier.TIER6, CEType.SWORD, Arrays.asList("Slight chance to deal", "more damage to opponents armor")),
    DEMONFORGED("Demonforged", 4, CETier.TIER5, CEType.SWORD, Arrays.asList("(10% * lvl) to do double damage to the armor.")),
    BERSERK("Berserk", 3, CETier.TIER4, CEType.AXE, Arrays.asList("Chance of giving you strength + mining fatigue")),
    DEVOUR("Devour", 4, CETier.TIER5, CEType.AXE, Arrays.asList("A chance to deal more damage", "to slowed enemies")),
    REFORGED("Reforged", 4, CETier.TIER4, CEType.AXE, Arrays.asList("Significantly increases sword durability")),
    HEADLESS("Headless", 4, CETier.TIER3, CEType.WEAPON, Arrays.asList("Your victim can drop", "their skin on death")),
    FAST_TURN("Fast Turn", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList("Has a chance to", "deal more damage")),
    GLORY("Glory", 2, CETier.TIER4, CEType.WEAPON, Arrays.asList("Chance after killing a member", "to receive regeneration III")),
    NUTRITION("Nutrition", 3, CETier.TIER1, CEType.WEAPON, Arrays.asList("Has a chance to", "feed you in a fight")),
    PARALYZE("Paralyze", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList("Has a chance to give your", "opponent mining fatigue and slowness")),
    SHOCK("Shock", 3, CETier.TIER4, CEType.WEAPON, Arrays.asList("Chance to shock nearby", "enemies and remove hearts")),
    SKILL_SWIPE("Skill Swipe", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList("Has a chance to steal exp", "from your opponent while fighting")),
    THOR("Thor", 3, CETier.TIER3, CEType.WEAPON, Arrays.asList("Small chance to strike", "your enemy with lightning")),
    VAMPIRE("Vampire", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList("Has a chance to heal", "the user by 1 heart")),
    WITHER("Wither", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList("Has a chance to give", "your opponent wither effect")),
    BLESSED("Blessed", 3, CETier.TIER4, CEType.WEAPON, Arrays.asList("Chance of removing debuffs")),
    INQUISITIVE("Inquisitive", 5, CETier.TIER5, CEType.WEAPON, Arrays.asList("Gives you more experience", "while grinding")),
    RAGE("Rage", 5, CETier.TIER3, CEType.WEAPON, Arrays.asList("More damage on hostile", "entities")),
    HEX("Hex", 3, CETier.TIER2, CEType.WEAPON, Arrays.asList("A chance to blind your", "enemy when you hit him")),
    ENRAGE("Enrage", 3, CETier.TIER5, CEType.WEAPON, Arrays.asList("Has a chance to deal", "more damage if your health is low")),
    MOBHEADS("Mobheads", 10, CETier.TIER6, CEType.WEAPON, Arrays.asList("Has a chance to get extra mobheads", "by killing mobs")),
    MOBSWEEP("Mobsweep", 10, CETier.TIER6, CEType.WEAPON, Arrays.asList("Has a chance to kill", "more stacked mobs at once")),
    STARS_INQUISITIVE("Stars Inquisitive", 5, CETier.TIER6, CEType.WEAPON, Arrays.asList("Gives you more stars", "while grinding")),
    EXECUTE("Execute", 1, CETier.TIER5, CEType.SWORD, Arrays.asList("Gives you a strength buff when your enemy is low on health")),
    BLINDNESS("Blindness", 5, CETier.TIER5, CEType.WEAPON, Arrays.asList("Chance to give your target blindness effect")),
    COINS("Coins", 10, CETier.TIER4, CEType.WEAPON, Arrays.asList("Has a chance to get extra coins", "by killing mobs")),
    STARS_COINS("Stars Coins", 6, CETier.TIER6, CEType.WEAPON, Arrays.asList("Chance to get multiple mob coins when", "killing mobs")),
    CONFUSION("Confusion", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList("Chance to give your enemy with nausea effect.")),
    VIPER("Viper", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList("Chance to give your enemy with poison effect")),
    ICE_ASPECT("Ice Aspect", 3, CETier.TIER5, CEType.WEAPON, Arrays.asList("Small chance of freezing your enemy for 5 seconds")),
    BARBARIAN("Barbarian", 4, CETier.TIER5, CEType.WEAPON, Arrays.asList("Chance to deal double damage to", "enemies wielding an axe")),
    LIFE_STEAL("Life Steal", 5, CETier.TIER4, CEType.WEAPON, Arrays.asList("Has a chance to steal", "health from the opponent")),
    MOB_SLAYER("Mob Slayer", 10, CETier.TIER4, CEType.WEAPON, Arrays.asList("Low chance to kill the whole stack of entities at once.")),
    MUSCULAR("Muscular", 8, CETier.TIER5, CEType.WEAPON, Arrays.asList("Deal extra damage towards bosses.")),
    PLUNDER("Plunder", 5, CETier.TIER6, CEType.WEAPON, Arrays.asList("Chance to get more loot from bosses.")),
    DISARMOR("Disarmor", 5, CETier.TIER6, CEType.WEAPON, Arrays.asList("Has a chance to take a", "random piece of armor off")),
    WEBSHOOTER("Webshooter", 5, CETier.TIER3, CEType.BOW, Arrays.asList("Chance to shoot a cobweb at", "your enemies feet")),
    VENOM("Venom", 3, CETier.TIER3, CEType.BOW, Arrays.asList("Chance of Giving Poison")),
    PIERCING("Piercing", 5, CETier.TIER4, CEType.BOW, Arrays.asList("Has a chance to", "deal double damage")),
    MULTI_ARROW("Multi Arrow", 5, CETier.TIER3, CEType.BOW, Arrays.asList("Has a chance to shoot", "multiple arrows at once")),
    LIGHTNING("Lightning", 3, CETier.TIER2, CEType.BOW, Arrays.asList("Has a chance to strike", "lightning where the arrow lands")),
    SNIPE("Snipe", 3, CETier.TIER3, CEType.BOW, Arrays.asList("Deal extra damage depending", "on the distance of your enemy")),
    SNARE("Snare", 4, CETier.TIER3, CEType.BOW, Arrays.asList("A chance to slow your target", "when being hit by an arrow")),
    GHAST("Ghast", 5, CETier.TIER3, CEType.BOW, Arrays.asList("Has a chance to", "shoot fireballs with arrows")),
    HEADSHOT("Headshot", 5, CETier.TIER5, CEType.BOW, Arrays.asList("Deal extra damage when", "hitting players their head")),
    VIRUS("Virus", 4, CETier.TIER3, CEType.BOW, Arrays.asList("Chance to give victims", "weakness on hit")),
    DOCTOR("Doctor", 5, CETier.TIER3, CEType.BOW, Arrays.asList("Chance to heal your allies")),
    ARROW_LIFESTEAL("Arrow Lifesteal", 5, CETier.TIER3, CEType.BOW, Arrays.asList("Chance to steal health from your victim")),
    GLACIAL("Glacial", 1, CETier.TIER3, CEType.BOW, Arrays.asList("Chance to freeze your victim")),
    BURN_SCHIELD("Burn Shield", 1, CETier.TIER3, CEType.ARMOR, Arrays.asList("Gives fire resistance", "when they are put on")),
    DRUNK("Drunk", 4, CETier.TIER3, CEType.ARMOR, Arrays.asList("Gives strength and mining fatigue", " when put on")),
    HULK("Hulk", 3, CETier.TIER6, CEType.ARMOR, Arrays.asList("Get strength when put on")),
    OVERLOAD("Overload", 3, CETier.TIER5, CEType.ARMOR, Arrays.asList("Get health boosted")),
    VOODOO("Voodoo", 3, CETier.TIER3, CEType.ARMOR, Arrays.asList("Has a chance to give", "your attacker weakness")),
    FREEZE("Freeze", 5, CETier.TIER3, CEType.ARMOR, Arrays.asList("Has a chance to give", "your attacker slowness")),
    QUICKDRAW("Quickdraw", 2, CETier.TIER3, CEType.ARMOR, Arrays.asList("Get haste")),
    ANGELIC("Angelic", 4, CETier.TIER3, CEType.ARMOR, Arrays.asList("A chance to burst you into", "life when ur getting low on health")),
    SHOCKWAVE("Shockwave", 5, CETier.TIER2, CEType.ARMOR, Arrays.asList("A chance to knockback nearby", "enemies")),
    HARDENED("Hardened", 4, CETier.TIER4, CEType.ARMOR, Arrays.asList("Adds extra durability to", "your armor pieces")),
    MOLTEN("Molten", 3, CETier.TIER2, CEType.ARMOR, Arrays.asList("A chance to set your enemy on fire", "when it hits you")),
    CURSED("Cursed", 4, CETier.TIER5, CEType.ARMOR, Arrays.asList("Chance to gain strength, slowness and", "resistance on low health")),
    GUARDING("Guarding", 4, CETier.TIER4, CEType.ARMOR, Arrays.asList("Take less damage from bosses.")),
    ANTI_DISARMOR("Anti Disarmor", 1, CETier.TIER5, CEType.ARMOR, Arrays.asList("Has a chance to", "disable disarmor")),
    SELF_DESTRUCT("Self Destruct", 4, CETier.TIER1, CEType.CHESTPLATE, Arrays.asList("Chance to explode on death")),
    BLOOD_THIRSTY("Blood Thirsty", 5, CETier.TIER6, CEType.CHESTPLATE, Arrays.asList("A chance to gain regeneration", "and absorption when u get a kill")),
    TANK("Tank", 2, CETier.TIER4, CEType.CHESTPLATE, Arrays.asList("Gain extra resistance")),
    SWORDSMAN("Swordsman", 3, CETier.TIER4, CEType.CHESTPLATE, Arrays.asList("Deal extra damage to players", "wielding a bow")),
    LEADERSHIP("Leadership", 5, CETier.TIER4, CEType.CHESTPLATE, Arrays.asList("Deal more damage when more allies", "are around you")),
    LUCK("Luck", 10, CETier.TIER4, CEType.CHESTPLATE, Arrays.asList("(2% * lvl) to get extra enchantments upon opening books.")),
    LIFEBLOOM("Lifebloom", 5, CETier.TIER3, CEType.CHESTPLATE, Arrays.asList("(2% * lvl) to get extra enchantments upon opening books.")),
    FRIED("Fried", 2, CETier.TIER1, CEType.FISHING_ROD, Arrays.asList("Chance to get cooked fish while fishing")),
    ANTI_GRAVITY("Anti Gravity", 3, CETier.TIER3, CEType.BOOTS, Arrays.asList("Get super jump effect")),
    GEARS("Gears", 3, CETier.TIER3, CEType.BOOTS, Arrays.asList("Get speed effect")),
    SPRINGS("Springs", 2, CETier.TIER2, CEType.BOOTS, Arrays.asList("Get jump effect")),
    ENDER_WALKER("Ender Walker", 4, CETier.TIER5, CEType.BOOTS, Arrays.asList("A chance to remove poison and wither", "potion effect to give regeneration in return", "This regeneration will give you blindness")),
    GLOWING("Glowing", 1, CETier.TIER2, CEType.HELMET, Arrays.asList("Get nightvision")),
    MERMAID("Mermaid", 1, CETier.TIER2, CEType.HELMET, Arrays.asList("Get water breathing")),
    CLARITY("Clarity", 1, CETier.TIER5, CEType.HELMET, Arrays.asList("You will become immune", "to blindness")),
    ESCAPIST("Escapist", 10, CETier.TIER5, CEType.HELMET, Arrays.asList("Chance to receive big speed", "boost when being hit")),
    IMPLANTS("Implants", 10, CETier.TIER5, CEType.HELMET, Arrays.asList("Chance to regain hunger while running")),
    ANTI_FREEZE("Anti Freeze", 1, CETier.TIER5, CEType.HELMET, Arrays.asList("Has a chance to", "disable freeze")),
    ANTI_VOODOO("Anti Voodoo", 1, CETier.TIER5, CEType.HELMET, Arrays.asList("Has a chance to", "disable voodoo")),
    AUTO_SMELT("Auto Smelt", 5, CETier.TIER3, CEType.PICKAXE, Arrays.asList("Has a chance to auto smelt ores")),
    EXPERIENCE("Experience", 5, CETier.TIER3, CEType.PICKAXE, Arrays.asList("Has a chance to give", "twice or more exp from mining")),
    TELEPATHY("Telepathy", 1, CETier.TIER5, CEType.TOOL, new ArrayList<>(Arrays.asList(CEType.WEAPON)), Arrays.asList("Will automatically send", "mined items to your inventory")),
    PURITY("Purity", 10, CETier.TIER6, CEType.TOOL, new ArrayList<>(Arrays.asList(CEType.WEAPON)), Arrays.asList("Every 5 minutes of active experience gain will temporarily increase ", "your exp multiplier depending on the level")),
    LUCKY_FARMER("Lucky Farmer", 3, CETier.TIER4, CEType.HOE, Arrays.asList("Chance of dropping double crops")),
    CROP_COINS("Crop Coins", 5, CETier.TIER3, CEType.HOE, Arrays.asList("Chance to give you mobcoins while grinding crops")),
    SWIFT("Swift", 1, CETier.TIER4, CEType.HOE, Arrays.asList("Gives you speed when mining crops")),
    REJUVENATE("Rejuvenate", 10, CETier.TIER4, CEType.HOE, new ArrayList<>(Arrays.asList("Chance to replace your custom crops as you are mining them"))),
    AEGIS("Aegis", 4, CETier.TIER7, CEType.SWORD, Arrays.asList("Regenerate health while blocking", "after regenerating this will go on a small cooldown")),
    INTERNAL("Internal", 5, CETier.TIER7, CEType.WEAPON, Arrays.asList("Bypass your enemy's absorption hearts", "and directly damage their normal health")),
    PURGE("Purge", 3, CETier.TIER7, CEType.ARMOR, Collections.singletonList("A chance to remove all of your enemy's buffs")),
    SPIKED("Spiked", 7, CETier.TIER7, CEType.ARMOR, Collections.singletonList("Deal a small amount of damage every time you get hit")),
    SOUVENIR("Souvenir", 10, CETier.TIER6, CEType.ALL, Arrays.asList("Chance to keep your item on death"));

    /**
     * Holds one copy of values() so the lookup loops below do not clone the constant array on
     * every call.
     */
    public static final CE[] CACHE = values();

    private final String name;
    private final int maxLevel;
    private final CETier tier;
    private final CEType type;
    /**
     * Null for every constant built without an extra type list, so readers must check for null
     * first, as acceptsItem does.
     */
    private final Collection<CEType> extraTypes;
    private final List<String> description;
    /**
     * Stays true unless the config section for this enchant exists and sets Enabled to false;
     * every lore check and level read returns false or 0 while it is off.
     */
    private boolean enabled = true;
    /**
     * Lazily built caches; tier and name are final, so once filled they never need rebuilding.
     */
    private String coloredName;
    private String noSpaceName;

    /**
     * Chains to the five-argument form with no description, so no Description default is added to
     * the config.
     */
    CE(String name, Integer maxLevel, CETier tier, CEType type) {
        this(name, maxLevel, tier, type, null);
    }

    /**
     * Passes null extra types, so acceptsItem uses only the primary type for these constants.
     */
    CE(String name, Integer maxLevel, CETier tier, CEType type, List<String> defaultDescription) {
        this(name, maxLevel, tier, type, null, defaultDescription);
    }

    /**
     * Runs once per constant during enum initialisation, so the enchant handler and its config
     * must already be available when CE is first touched.
     */
    CE(String name, Integer maxLevel, CETier tier, CEType type, Collection<CEType> extraTypes, List<String> defaultDescription) {
        Config config = Core.getEnchantHandler().getConfig();
        this.name = name;
        this.maxLevel = maxLevel;
        this.tier = tier;
        this.type = type;
        this.extraTypes = extraTypes;
        // Defaults are registered before the read below so a missing Enabled key still reads as
        // true.
        config.addDefault("Enchantments." + name + ".Enabled", true);

        if (defaultDescription != null)
            config.addDefault("Enchantments." + name + ".Description", defaultDescription);

        List<String> listDescription = new ArrayList<>();
        // A description from the config section replaces the default; the default is used directly
        // only when the section is absent.
        if (config.contains("Enchantments." + name)) {
            if (config.getStringList("Enchantments." + name + ".Description") != null)
                listDescription = config.getStringList("Enchantments." + name + ".Description");

            enabled = config.getBoolean("Enchantments." + name + ".Enabled", true);
        } else if (defaultDescription != null)
            listDescription = defaultDescription;

        List<String> description = Lists.newArrayList();
        // The lines are joined and rewrapped to about 30 characters, then split on the system line
        // separator that WordUtils.wrap inserts; "Has a chance to deal double damage" (34
        // characters) becomes "Has a chance to deal double" and "damage".
        description.addAll(Arrays.asList(WordUtils.wrap(String.join(" ", listDescription), 30).split(SystemUtils.LINE_SEPARATOR)));
        this.description = description;
        // Registration happens last, after every field is set, so the handler never sees a
        // half-built constant.
        Core.getEnchantHandler().registerEnchant(this);
    }

    public static List<CE> getEnchantments() {
        return Arrays.asList(CACHE);
    }

    /**
     * Returns a new list holding each constant whose tier equals the argument, in declaration
     * order; an unmatched tier yields an empty list.
     */
    public static List<CE> getEnchantments(CETier tier) {
        List<CE> enchs = new ArrayList<>();
        for (CE en : CACHE) {
            if (en.getTier() == tier) enchs.add(en);
        }
        return enchs;
    }

    /**
     * WEAPON enchants are also returned for SWORD and AXE queries, so asking for SWORD gives both
     * DOUBLE_DAMAGE and HEADLESS; each enchant is added at most once because the two conditions
     * cannot both hold.
     */
    public static List<CE> getEnchantments(CEType type) {
        List<CE> enchs = new ArrayList<>();
        for (CE en : CACHE) {
            if (en.getType() == type) enchs.add(en);
            if (en.getType() == CEType.WEAPON && (type == CEType.SWORD || type == CEType.AXE)) enchs.add(en);
        }
        return enchs;
    }

    /**
     * Delegates to Chance.percentPick with the bounds 0 and 100.
     */
    public static int getRandomRate() {
        return Chance.percentPick(0, 100);
    }

    /**
     * The book name is expected to start with the same colour, bold and underline prefix that
     * getColoredName builds, then the space before the level, so "Luck" does not take a "Lucky
     * Farmer" book. Returns null for items without a display name or with no match.
     */
    public static CE getFromItem(ItemStack item) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName())
            return null;

        String displayname = item.getItemMeta().getDisplayName();
        for (CE en : getEnchantments()) {
            // The prefix is coloured the same way as the book name, so the match is made against
            // the coloured display name and the colour comes from this enchant's own tier.
            if (displayname.startsWith(Util.color(en.getColor() + "&l&n" + en.getName() + " ")))
                return en;
        }
        return null;
    }

    /**
     * Every lore line is checked against every enchant, so an enchant found on two lines is
     * listed twice.
     */
    public static List<CE> getItemEnchantments(ItemStack item) {
        List<CE> enchantments = new ArrayList<>();
        // Items with no lore give an empty list, never null.
        if (item == null || item.getType() == Material.AIR || !item.hasItemMeta() || !item.getItemMeta().hasLore())
            return enchantments;

        for (String lore : item.getItemMeta().getLore()) {
            String stripped = Util.strip(lore);

            for (CE enchantment : getEnchantments()) {
                // The true flag tells CECommon the line has already had its colour codes stripped.
                if (enchantment.containsEnchantment(stripped, true))
                    enchantments.add(enchantment);
            }
        }
        return enchantments;
    }

    public static Map<CE, Integer> getItemEnchantmentsAndLevel(ItemStack item) {
        return getItemEnchantmentsAndLevel(item, null);
    }

    public static Map<CE, Integer> getItemEnchantmentsAndLevel(ItemStack item, Player player) {
        // Resolves the player to a member so the tier filter below applies; the one-argument
        // overload skips that filter.
        return getItemEnchantmentsAndLevel(item, Members.getMember(player, SkyBlockDreamMember.class));
    }

    @Override
    public boolean canApply(ItemStack itemToBeEnchanted) {
        // Reads the item's NBT; when there is none the interface's default rule decides.
        SafeNBT nbt = SafeNBT.get(itemToBeEnchanted);
        if (nbt != null) {
            // Mob suit pieces may only be enchanted one at a time
            String mobSuitId = nbt.getString("mobsuit");
            if (mobSuitId != null) {
                // A stack of more than one mob suit piece is refused, while a single piece skips
                // the default rule entirely.
                return itemToBeEnchanted.getAmount() <= 1;
            } else {
                return GrizzlyEnchant.super.canApply(itemToBeEnchanted);
            }
        } else {
            return GrizzlyEnchant.super.canApply(itemToBeEnchanted);
        }
    }

    public static Map<CE, Integer> getItemEnchantmentsAndLevel(ItemStack item, SkyBlockDreamMember member) {
        Map<CE, Integer> enchantments = new HashMap<>();
        if (item == null || item.getType() == Material.AIR || !item.hasItemMeta() || !item.getItemMeta().hasLore())
            return enchantments;

        for (String lore : item.getItemMeta().getLore()) {
            String stripped = Util.strip(lore);
            // Because results go into a map keyed by enchant, an enchant found on several lines
            // keeps only the level from the last such line.
            for (CE enchantment : getEnchantments()) {
                if (enchantment.containsEnchantment(stripped, true))
                    enchantments.put(enchantment, enchantment.getLevel(stripped, true));
            }
        }

        if (member != null) {
            // Removals are gathered first and applied after the loop, since removing from keySet
            // while iterating it would throw a ConcurrentModificationException.
            List<CE> removal = Lists.newArrayList();
            for (CE ce : enchantments.keySet()) {
                if (!ce.getTier().canUse(member)) removal.add(ce);
            }

            if (!removal.isEmpty()) {
                // The stored value is a future timestamp, so the warning is sent only when
                // calculateRemaining reports nothing left on it.
                long cooldown = Time.calculateRemaining(member.getLastTicked("DisallowedCe"));
                if (cooldown <= 0)
                    member.msg("&8► &7You do not meet the requirements to use the following enchants: " + getEnchantsNames(removal));

                // The mark is pushed five minutes ahead on every call that finds a disallowed
                // enchant, so a player who keeps triggering it within five minutes is warned only
                // once until they stop for that long.
                member.setLastTicked("DisallowedCe", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));
                for (CE ce : removal) enchantments.remove(ce);
            }
        }
        return enchantments;
    }

    private static String getEnchantsNames(List<CE> enchants) {
        List<String> names = Lists.newArrayList();
        for (CE enchant : enchants) names.add(enchant.getColoredName());
        // List.toString gives "[Luck, Tank]" in colour; dropping the brackets leaves a
        // comma-separated list for the warning.
        return names.toString().replace("[", "").replace("]", "");
    }

    public static void applyEffect(LivingEntity entity, PotionEffectType type, int duration, int amplifier) {
        // Players go through the member overload so set bonuses and immunity enchants are
        // honoured; a player with no member record gets no effect.
        if (entity instanceof Player) {
            SkyBlockDreamMember member = Members.getMember(entity, SkyBlockDreamMember.class);
            if (member != null) applyEffect(member, type, duration, amplifier);
        } else
            entity.addPotionEffect(new PotionEffect(type, duration, amplifier));
    }

    public static void applyEffect(SkyBlockDreamMember member, PotionEffectType type, int duration, int amplifier) {
        // Weakness is refused while the Santa set bonus is active.
        boolean applyEffect = type != PotionEffectType.WEAKNESS || !member.isBonusActive(SantaSet.class);

        if (type.equals(PotionEffectType.WEAKNESS) && member.isBonusActive(NewYearsSet.class))
            applyEffect = false;
        // The CLARITY and ENDER_WALKER checks use hasEnchantment, which returns false for a
        // disabled enchant, so disabling either in the config also removes its immunity.
        if (type.equals(PotionEffectType.BLINDNESS) && CLARITY.hasEnchantment(member.getInventory().getHelmet()))
            applyEffect = false;
        // Poison and wither are refused while the boots carry ENDER_WALKER.
        if (applyEffect && (type.equals(PotionEffectType.POISON) || type.equals(PotionEffectType.WITHER)) && ENDER_WALKER.hasEnchantment(member.getInventory().getBoots()))
            applyEffect = false;

        if (applyEffect)
            member.addPotionEffect(new PotionEffect(type, duration, amplifier));
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getActiveIndex(List<String> lore) {
        // Finds the first lore line holding this enchant so enchant can rewrite that line instead
        // of adding another; -1 means none.
        int index = 0;
        for (String loreLine : lore) {
            if (containsEnchantment(loreLine))
                return index;

            index++;
        }

        return -1;
    }

    public String getColoredName() {
        // Bold and underlined in the tier colour, matching the book title form without the level.
        if (coloredName == null)
            coloredName = Util.color(getColor() + "&l&n" + getName());

        return coloredName;
    }

    @Override
    public String getNoSpaceName() {
        if (noSpaceName == null)
            noSpaceName = getName().replace(" ", "");

        return noSpaceName;
    }

    @Override
    public String getColor() {
        return tier.getColor();
    }

    @Override
    public String getEnchantLore(int lvl) {
        // Builds the plain lore form, colour then name then Roman level with no bold or underline;
        // level 3 of LUCK gives the tier colour followed by "Luck III".
        String roman = Roman.numeralOf(lvl);
        String color = getColor();
        String enchantment = getName();
        return Util.color(color + enchantment + " " + roman);
    }

    @Override
    public String getBookDisplayName(CustomEnchantTier tier, int level) {
        String roman = Roman.numeralOf(level);
        // Uses the colour of the tier passed in, while getFromItem matches with this enchant's own
        // tier colour, so only books whose tier colour matches are recognised by it.
        return Util.color(tier.getColor() + "&l&n" + name + " " + roman);
    }

    @Override
    public ItemStack makeEnchantmentBook(CustomEnchantTier tier, int level, int success, int destroy) {
        // Only upper bounds are clamped: level 7 on BLOCK (maximum 3) becomes 3, and a 150 success
        // rate becomes 100; values below these bounds pass through unchanged.
        if (level > getMaxLevel())
            level = getMaxLevel();

        if (success > 100)
            success = 100;

        if (destroy > 100)
            destroy = 100;

        final ItemStack book = new ItemStack(Material.BOOK);
        final ItemMeta meta = book.getItemMeta();
        meta.setDisplayName(getBookDisplayName(tier, level));

        final List<String> newLore = new ArrayList<>();
        // The lore is a blank line, the success and destroy rates, another blank line, the wrapped
        // description, the target type and a usage hint.
        newLore.add("");
        newLore.add(Util.color("   &a&l*&a " + success + "% Success Rate"));
        newLore.add(Util.color("   &c&l*&c " + destroy + "% Destroy Rate"));
        newLore.add("");

        boolean first = true;
        // The first description line carries the "Description:" label and the rest are indented to
        // sit under its text.
        for (String s : getDescription()) {
            if (first) {
                newLore.add(Util.color("   &e&l*&f Description: &e" + s));
                first = false;
            } else newLore.add(Util.color("      &e" + s));
        }

        newLore.add(Util.color("   &e&l*&f Target:&e " + getType().getName() + " enchantment"));
        newLore.add("");
        newLore.add(Util.color("&7\"Place book on item to enchant\""));

        meta.setLore(newLore);
        book.setItemMeta(meta);
        return book;
    }

    @Override
    public boolean hasEnchantment(ItemStack item) {
        // A disabled enchant is reported absent on every item, which also turns off any immunity
        // built on it.
        if (!isEnabled()) return false;

        // Lines are passed unstripped to the single-argument check, and the first match ends the
        // scan.
        if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore())
            for (String lore : item.getItemMeta().getLore())
                if (containsEnchantment(lore))
                    return true;

        return false;
    }

    @Override
    public boolean containsEnchantment(String lore, boolean loreIsStripped) {
        if (!isEnabled()) return false;

        // The name is the only key; CECommon decides how the line is matched.
        return CECommon.containsEnchantment(lore, loreIsStripped, getName());
    }

    @Override
    public ItemStack enchant(int lvl, ItemStack itemToBeEnchanted) {
        // An item that already has this enchant gets that line overwritten, so applying a new
        // level replaces the old one instead of listing the enchant twice.
        if (itemToBeEnchanted.hasItemMeta() && itemToBeEnchanted.getItemMeta().hasLore()) {
            int enchantIndex = getActiveIndex(itemToBeEnchanted.getItemMeta().getLore());
            if (enchantIndex != -1) {
                return LoreUtil.setLore(itemToBeEnchanted, enchantIndex, getEnchantLore(lvl));
            }
        }

        // Otherwise the lore line is appended, with this enchant passed along to LoreUtil.
        return LoreUtil.addLore(itemToBeEnchanted, getEnchantLore(lvl), this);
    }

    @Override
    public int getLevel(ItemStack item) {
        if (!isEnabled()) return 0;

        // The maximum level is passed so CECommon can bound what it reads from the lore.
        return CECommon.getLevel(item, getName(), getMaxLevel());
    }

    @Override
    public boolean isEnchantmentItem(String strippedDisplayName) {
        // Matches by prefix on the already stripped display name.
        return strippedDisplayName.startsWith(getName());
    }

    @Override
    public boolean acceptsItem(ItemStack itemToBeEnchanted) {
        Material mat = itemToBeEnchanted.getType();
        // The primary type's material set is checked first; extra types are consulted only when it
        // misses.
        if (getType().getItems().contains(mat)) return true;
        return getExtraTypes() != null && getExtraTypes().stream().anyMatch(type -> type.getItems().contains(mat));
    }

    @Override
    public int getLevel(String line, boolean loreIsStripped) {
        if (!isEnabled()) return 0;

        return CECommon.getLevel(line, loreIsStripped, getName(), getMaxLevel());
    }

    @Override
    public ItemStack removeEnchantment(ItemStack item) {
        // Expects an item with meta and lore, and rebuilds the lore without every line naming this
        // enchant, whether or not the enchant is enabled.
        List<String> newLore = new ArrayList<>();
        ItemMeta meta = item.getItemMeta();

        for (String lore : item.getItemMeta().getLore())
            if (!CECommon.containsEnchantment(lore, false, getName()))
                newLore.add(lore);

        meta.setLore(newLore);
        item.setItemMeta(meta);
        return item;
    }

    public static boolean canHit(SkyBlockDreamMember member, @Nullable Entity entityTarget) {
        // A member can never hit themselves; a null target skips this and the player checks and is
        // allowed.
        if (entityTarget != null && member.getUniqueId().equals(entityTarget.getUniqueId())) return false;

        if (entityTarget != null && entityTarget instanceof Player) {
            // The island rule is applied only while that islands plugin is loaded; otherwise any
            // other player may be hit.
            if (Bukkit.getPluginManager().getPlugin("SynerenIslands") != null) {
                Island memberIsland = member.getIsland();
                SkyBlockDreamMember target = Members.getMember(entityTarget, SkyBlockDreamMember.class);
                if (target != null) {
                    Island targetIsland = target.getIsland();
                    // An attacker with no island may hit any player; otherwise hits are refused
                    // only when both share the same island, so a target with no island can be hit.
                    return memberIsland == null || !memberIsland.equals(targetIsland);
                }
            }
        }

        // Non-player targets and players without a member record are always hittable.
        return true;
    }

    public static CE getByName(String name) {
        // CoreUtils.getNameable searches every constant in CACHE for the given name.
        CE nameable = CoreUtils.getNameable(name, CACHE);
        if (nameable != null) {
            return nameable;
        } else {
            final Enchantment enchantment = Enchantments.getByName(name);
            if (enchantment == null) {
                return null;
            } else {
                return null;
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public CETier getTier() {
        return tier;
    }

    public CEType getType() {
        return type;
    }

    public Collection<CEType> getExtraTypes() {
        return extraTypes;
    }

    public List<String> getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

}

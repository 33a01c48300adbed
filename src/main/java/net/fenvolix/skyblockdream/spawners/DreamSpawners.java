/*
 * Customizes the shared spawner system for this game mode with a ten-step upgrade table paid in
 * mob heads, factories bought with heads and stars, and a one-time prestige that turns a spawner
 * Legendary. onSpawnerClickMenu builds the spawner menu inside an update handler that reads
 * spawner and member state when it runs, and its click handlers charge the member and change the
 * spawner. Prestige is kept as a prestige level on placed spawners, as a display name starting
 * with Legendary on items, and as metadata on spawned mobs. The merge checks compare these marks
 * so that a prestiged and a plain spawner or mob never combine. Unlocked factories can also be
 * carried on a spawner item in an NBT tag.
 */
package net.fenvolix.skyblockdream.spawners;

import com.cryptomorin.xseries.XMaterial;
import com.cryptomorin.xseries.XSound;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import lombok.NonNull;

import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.fragments.Fragment;
import net.syneren.common.modules.modules.fragments.FragmentsModule;
import net.syneren.common.modules.modules.mobheadstorage.MobHeadsStorageMember;
import net.syneren.common.spawners.AbstractSpawners;
import net.syneren.common.spawners.upgrades.AbstractSpawnerUpgrade;
import net.syneren.common.spawners.upgrades.SpawnerUpgradeType;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.ObjectSet;
import net.syneren.common.utils.Roman;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.helper.metadata.MetadataKey;
import net.syneren.common.utils.helper.metadata.MetadataMap;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.menu.SynerenMenu;
import net.syneren.common.utils.menu.interfaces.Menu;
import net.syneren.common.utils.menu.interfaces.MenuClickMember;
import net.syneren.common.utils.mob.MobType;
import net.syneren.common.utils.nbt.SafeNBT;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DreamSpawners extends AbstractSpawners<DreamSpawner> {

    /**
     * Metadata key that handleExtraCreateEntity uses to store the spawner's factory level on each
     * spawned mob.
     */
    public static final MetadataKey<Integer> SPAWNER_FACTORY_LEVEL = MetadataKey.createIntegerKey("spawner-factory-level");
    /**
     * Metadata key for the spawner's prestige level on spawned mobs. It is written only when the
     * spawner has a prestige level, so a missing value means the mob came from an unprestiged
     * spawner.
     */
    public static final MetadataKey<Integer> SPAWNER_PRESTIGE_LEVEL = MetadataKey.createIntegerKey("spawner-prestige");

    /**
     * Menu slots for upgrade levels 1 to 10, as two rows of five. Upgrade level n uses index n -
     * 1, and the last slot also holds the star upgrade icon.
     */
    private final int[] UPGRADE_SLOTS = {20, 21, 22, 23, 24, 29, 30, 31, 32, 33};
    /**
     * Slots that factory icons fill in order, each taking the first one still empty.
     */
    private final int[] FACTORY_SLOTS = {38, 39, 40};

    @Override
    public void register() {
        super.register();
        // Empties the upgrade map before refilling it, so any entries already there are replaced
        // rather than mixed with these.
        getUpgrades().clear();
        int level = 1;
        double increase = 1.5;
        // Each pass of the outer loop adds three levels that share one boost value. The passes
        // start at levels 1, 4 and 7, and stop once level reaches 10, so keys 1 to 9 are filled
        // here.
        while (level < 10) {
            for (int i = 1; i <= 3; i++) {
                SpawnerUpgradeType[] types = {SpawnerUpgradeType.EXP_BONUS, SpawnerUpgradeType.LOOT_BONUS, SpawnerUpgradeType.HEADS_BONUS};
                // The map key takes level before the increment, while the cost is computed after
                // it. Key 1 therefore costs 20 × 2² = 80 heads and key 9 costs 20 × 10² = 2000.
                // The boost is 1.5 for keys 1 to 3, 1.75 for 4 to 6 and 2.0 for 7 to 9.
                getUpgrades().put(level++, new AbstractSpawnerUpgrade(types[i - 1], increase, (int) (20 * Math.pow(level, 2))));
            }
            increase += 0.25;
        }
        // Max upgrade level boosts star drops and costs 6000 heads
        getUpgrades().put(10, new AbstractSpawnerUpgrade(SpawnerUpgradeType.STAR_BONUS, 3, 6_000));
    }

    @Override
    public DreamSpawner newSpawner(MobType type, int level, LazyLocation location) {
        return new DreamSpawnerImpl(type, level, location);
    }

    @Override
    public DreamSpawner load(JsonObject object) {
        return DreamSpawnerImpl.deserialize(object);
    }

    @Override
    public ItemStack getPrestigedSpawner(MobType mobType, int amount) {
        ItemStack spawner = super.getPrestigedSpawner(mobType, amount);
        setPrestigedMeta(spawner, mobType);
        return spawner;
    }

    @Override
    public int getMaxSpawnerLevel() {
        return 100;
    }

    @Override
    public Menu<Member> onSpawnerClickMenu(Member member, DreamSpawner spawner) {
        Menu<Member> menu = new SynerenMenu<>(spawner.getDisplayName() + " Spawner", 6);
        SkyBlockDreamMember dreamMember = Members.getMember(member, SkyBlockDreamMember.class);

        // Without the game-mode member data there is no star balance to charge, so the caller
        // receives null instead of a menu.
        if (dreamMember == null) return null;

        // Every item below is built when this handler runs. Lore, balances and locked or unlocked
        // states therefore show the spawner and member state at that moment.
        menu.setUpdateHandler(() -> {
            if (member.isOp()) {
                ItemBuilder icon = new ItemBuilder(Material.REDSTONE_COMPARATOR).setName("&e&lToggle Prestige &7(OP Only)");
                menu.addMenuClick(icon, (clickType) -> {
                    // Toggles between prestige level 1 and no prestige. Any other stored value,
                    // including 0, is switched to level 1.
                    if (spawner.getPrestigeLevel() != null && spawner.getPrestigeLevel() == 1) {
                        member.msg("&7Set prestige to none");
                        spawner.setPrestigeLevel(null);
                    } else {
                        member.msg("&7Set prestige to level 1");
                        spawner.setPrestigeLevel(1);
                    }
                    spawner.setNeedsSaving(true);
                }, 4);
            }

            ItemBuilder icon = new ItemBuilder(Material.MOB_SPAWNER).setName("&6&l" + spawner.getDisplayName() + " Spawner");
            icon.setLore("", " &8▪ &7Level: &e" + spawner.getLevel() + "/" + getMaxSpawnerLevel(), "", "&7You can increase your spawner level by", "&7placing the same spawner on top of this one", "");
            menu.setItem(11, icon);

            ItemBuilder prestige = new ItemBuilder(Material.SKULL_ITEM, 1, (byte) 3).setSkullOwnerNMS("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2Q0MDQyNzBjNmViZWI4ZmM5NGEzOTQ2YWY1MzM0ZTRhNWI2NTdhOWJmMjVlNzMzNWU3NGFiMTg1In19fQ==");
            prestige.setName("&e&lPrestige Spawner");
            prestige.setLore(
                    "",
                    " &8▪ &7Level: " + (spawner.getLevel() >= getMaxSpawnerLevel() ? "&a" : "&c") + spawner.getLevel() + "/" + getMaxSpawnerLevel(),
                    "",
                    "&7You can prestige a spawner once the", "&7spawner has reached &dmax level&7.", "&7But for some mob types, you would", "&7also need to have &ffragments&7.", "&7You can find these in the &cBoss World.", "&7Prestiging a spawner will transform", "&7this spawner in to a &6Legendary Spawner&7.", "&7Your spawner Level will also be set to 1.", "",
                    "&a&lClick &7to prestige");
            menu.addMenuClick(prestige, (clickType) -> {
                // A prestige level of null or 0 counts as not prestiged and may go on to the
                // confirm menu. Any other value is refused.
                if (spawner.getPrestigeLevel() != null && spawner.getPrestigeLevel() != 0) {
                    member.msg("&c&l(!)&7 This spawner is already prestiged.");
                    member.playSound(XSound.ENTITY_ENDERMAN_TELEPORT, 3, 0);
                    return;
                }
                openPrestigeConfirm(member, spawner);
            }, 15);

            MobHeadsStorageMember mobHeadsStorageMember = Members.getMember(member, MobHeadsStorageMember.class);
            // Boosters, factories and upgrades all show and spend heads, so none of them is drawn
            // for a member without head storage.
            if (mobHeadsStorageMember != null) {
                // Drop boosters
                if (spawner.getUpgradeLevel() != 10) {
                    menu.setItem(41, new ItemBuilder(XMaterial.RED_STAINED_GLASS_PANE.parseItem()).setName("&c&lDrop Mania").addLoreLines("", "&7Costs:", " &8▪ &d" + Util.format(750L) + " Stars", " &8▪ &f" + Util.format(1000L) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7Balance: &f" + Util.format(mobHeadsStorageMember.getHeads(spawner.getType())) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7The mobs from this spawner have", "&7a &a0.1% chance&7 to give you x50", "&7loot for the next 30 seconds.", "", "&cYou can start using boosts when the", "&cspawner is Upgrade Level X"));
                    menu.setItem(42, new ItemBuilder(XMaterial.RED_STAINED_GLASS_PANE.parseItem()).setName("&6&lDrop Generator").addLoreLines("", "&7Costs:", " &8▪ &d" + Util.format(1500L) + " Stars", " &8▪ &f" + Util.format(2500L) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7Balance: &f" + Util.format(mobHeadsStorageMember.getHeads(spawner.getType())) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7The next 250 mobs from this spawner", "&7will give you x5 heads, x5 stars", "&7and x25 extra loot.", "", "&cYou can start using boosts when the", "&cspawner is Upgrade Level X"));
                } else {
                    menu.setItem(41, new ItemBuilder(XMaterial.HOPPER.parseItem()).setName("&9&lDrop Mania").addLoreLines("", "&7Costs:", " &8▪ &d" + Util.format(750L) + " Stars", " &8▪ &f" + Util.format(1000L) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7Balance: &f" + Util.format(mobHeadsStorageMember.getHeads(spawner.getType())) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7The mobs from this spawner have", "&7a &a0.1% chance&7 to give you x50", "&7loot for the next 30 seconds."));
                    menu.setItem(42, new ItemBuilder(XMaterial.GOLD_NUGGET.parseItem()).setName("&6&lDrop Generator").addLoreLines("", "&7Costs:", " &8▪ &d" + Util.format(1500L) + " Stars", " &8▪ &f" + Util.format(2500L) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7Balance: &f" + Util.format(mobHeadsStorageMember.getHeads(spawner.getType())) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7The next 250 mobs from this spawner", "&7will give you x5 heads, x5 stars", "&7and x25 extra loot."));
                }

                // Factories
                for (DreamFactoryType factoryType : DreamFactoryType.CACHE) {
                    ItemBuilder itemBuilder = new ItemBuilder(XMaterial.PLAYER_HEAD.parseItem()).setName(factoryType.getName()).setSkullOwnerNMS(factoryType.getSkull());

                    itemBuilder.addLoreLines("&8These upgrade levels will be saved", "&8when you break the last spawner.");
                    itemBuilder.addLoreLines("", "&7With this " + factoryType.getName() + " Factory &7the", "&7mobs from this spawner have", "&7a &f" + Util.format(factoryType.getDropChance()) + "% &7chance to drop:");

                    // Fragment display names are resolved once and cached on the factory type
                    if (factoryType.getDisplayFragments() == null) {
                        FragmentsModule fragmentsModule = Core.getModuleManager().get(FragmentsModule.class);
                        factoryType.setDisplayFragments(new ArrayList<>());
                        for (String drop : factoryType.getExtraDrops()) {
                            Fragment byName = fragmentsModule.getByName(drop);
                            // Extra drops that the fragments module does not recognize are
                            // skipped, so the cached list can be shorter than getExtraDrops().
                            // Once it is filled, later menus reuse it unchanged.
                            if (byName != null) {
                                factoryType.getDisplayFragments().add(byName.getCachedFragment().getItemMeta().getDisplayName());
                            }
                        }
                    }

                    for (String displayFragment : factoryType.getDisplayFragments()) {
                        itemBuilder.addLoreLines(" &8▪ &f" + displayFragment);
                    }

                    itemBuilder.addLoreLines("", "&7Costs:", " &8▪ &d" + Util.format(factoryType.getStarsCosts()) + " Stars", " &8▪ &f" + Util.format(factoryType.getHeadsCosts()) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "", "&7Balance: &f" + Util.format(mobHeadsStorageMember.getHeads(spawner.getType())) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "");

                    // Shows one of three states: already owned, available to buy next, or blocked
                    // until the earlier factories are unlocked.
                    if (spawner.hasFactory(factoryType)) {
                        itemBuilder.addLoreLines("&a► &lUnlocked!", "&aYou already unlocked this", "&aspawner factory.");
                    } else if (spawner.canUnlockFactory(factoryType)) {
                        itemBuilder.addLoreLines("&e► &lLocked!", "&eIf you have enough " + spawner.getType().getName() + " heads", "&eyou can unlock this", "&efactory by clicking here.");
                    } else {
                        itemBuilder.addLoreLines("&c► &lLocked!", "&cUnlock previous factories first");
                    }

                    menu.addMenuClick(itemBuilder.toItemStack(), new MenuClickMember<Member>() {
                        @Override
                        public void onItemClickMember(Member member, ClickType clickType) {
                            // The checks are repeated at click time because the icon may have been
                            // drawn before this or another menu bought a factory.
                            if (spawner.hasFactory(factoryType) || !spawner.canUnlockFactory(factoryType))
                                return;

                            // Heads are checked before stars, and nothing is deducted until both
                            // checks pass. A member who lacks either resource therefore loses
                            // nothing.
                            if (mobHeadsStorageMember.getHeads(spawner.getType()) < factoryType.getHeadsCosts()) {
                                member.msgPrefix("&c", "You can not afford this factory.");
                                member.playSound(XSound.ENTITY_ENDERMAN_TELEPORT, 2, 0);
                                return;
                            }

                            if (dreamMember.getStars() < factoryType.getStarsCosts()) {
                                member.msgPrefix("&c", "You can not afford this factory.");
                                member.playSound(XSound.ENTITY_ENDERMAN_TELEPORT, 2, 0);
                                return;
                            }

                            mobHeadsStorageMember.removeHeads(spawner.getType(), factoryType.getHeadsCosts());
                            dreamMember.takeStars(factoryType.getStarsCosts());
                            // Buying a factory adds exactly one to the factory level, and
                            // canUnlockFactory gates which factory is next.
                            spawner.setFactoryLevel(spawner.getFactoryLevel() + 1);

                            member.msgPrefix("&a", "You unlocked the " + factoryType.getName() + " Spawner Factory&a.");
                            member.playSound(XSound.ENTITY_PLAYER_LEVELUP, 2, 0);
                            member.closeInventory();
                            spawner.setNeedsSaving(true);
                        }
                    }, menu.firstEmpty(FACTORY_SLOTS));
                }

                // Expects getMaxUpgradeLevel() to be no larger than UPGRADE_SLOTS.length, which is
                // 10, because level n reads UPGRADE_SLOTS[n - 1]. The block after this loop writes
                // the last slot again.
                for (int level = 1; level <= spawner.getMaxUpgradeLevel(); level++) {
                    int upgradeSlot = UPGRADE_SLOTS[level - 1];
                    AbstractSpawnerUpgrade upgrade = getUpgrades().get(level);
                    if (upgrade != null) {
                        if (spawner.hasUpgradeLevel(level)) {
                            // Already unlocked this upgrade
                            ItemBuilder upgradeIcon = getUpgradeIcon(mobHeadsStorageMember, spawner, upgrade, XMaterial.LIME_STAINED_GLASS_PANE, level, "&a► &lUnlocked!", "&aYou already unlocked this", "&aspawner upgrade.");
                            menu.setItem(upgradeSlot, upgradeIcon);
                        } else {
                            // Computed when the icon is drawn and captured by the click handler.
                            // Only the icon directly after the current upgrade level takes a
                            // purchase.
                            boolean nextLevel = (spawner.getUpgradeLevel() + 1) == level;
                            // Must unlock this upgrade
                            String prettyLevel = Roman.numeralOf(level);
                            String[] lore = nextLevel ? new String[]{"&e► &lLocked!", "&eIf you have enough " + spawner.getType().getName() + " heads", "&eyou can unlock this", "&elevel by clicking here."} : new String[]{"&c► &lLocked!", "&cUnlock previous level", "&cupgrades first."};

                            ItemBuilder upgradeIcon = getUpgradeIcon(mobHeadsStorageMember, spawner, upgrade, XMaterial.GRAY_STAINED_GLASS_PANE, level, lore);
                            menu.addMenuClick(upgradeIcon, (clickType) -> {
                                // Icons for levels beyond the next one show their lore but ignore
                                // clicks. Checked again on click, since another viewer may have
                                // bought this level since the icon was drawn.
                                if (!nextLevel || getUpgrades().get(spawner.getUpgradeLevel() + 1) != upgrade) return;

                                if (mobHeadsStorageMember.getHeads(spawner.getType()) < upgrade.getHeadsCosts()) {
                                    member.msgPrefix("&c", "You can not afford this upgrade.");
                                    member.playSound(XSound.ENTITY_ENDERMAN_TELEPORT, 2, 0);
                                    return;
                                }

                                // Heads are removed before the spawner advances. The affordability
                                // check above guarantees the balance covers the cost.
                                mobHeadsStorageMember.removeHeads(spawner.getType(), upgrade.getHeadsCosts());
                                spawner.increaseLevel();
                                member.msgPrefix("&a", "You unlocked the Level " + prettyLevel + " Spawner upgrade!");
                                member.playSound(XSound.ENTITY_PLAYER_LEVELUP, 2, 0);
                                member.closeInventory();
                            }, upgradeSlot);
                        }
                    }
                }

                // The upgrade stored at the highest upgrade level, which register fills with the
                // star bonus costing 6000 heads.
                AbstractSpawnerUpgrade starUpgrade = getUpgrades().get(spawner.getMaxUpgradeLevel());

                // Max upgrade level, which boosts star drops
                if (spawner.getUpgradeLevel() == spawner.getMaxUpgradeLevel()) {
                    // The 15 passed as the level only feeds the default icon name, which setName
                    // replaces with Level X.
                    menu.setItem(UPGRADE_SLOTS[UPGRADE_SLOTS.length - 1], getUpgradeIcon(mobHeadsStorageMember, spawner, starUpgrade, XMaterial.LIME_STAINED_GLASS_PANE, 15, "&a► &lUnlocked!", "&aYou already unlocked this", "&aspawner upgrade.").setName("&a&lLevel X"));
                } else if (spawner.getUpgradeLevel() == 9) {
                    menu.addMenuClick(getUpgradeIcon(mobHeadsStorageMember, spawner, starUpgrade, XMaterial.GRAY_STAINED_GLASS_PANE, 15, "&e► &lLocked!", "&eIf you have enough " + spawner.getType().getName() + " heads", "&eyou can unlock this", "&elevel by clicking here.").setName("&a&lLevel X"), (clickType) -> {
                        if (spawner.getUpgradeLevel() != 9) return;
                        if (mobHeadsStorageMember.getHeads(spawner.getType()) < starUpgrade.getHeadsCosts()) {
                            member.msgPrefix("&c", "You can not afford this upgrade.");
                            member.playSound(XSound.ENTITY_ENDERMAN_TELEPORT, 2, 0);
                            return;
                        }

                        mobHeadsStorageMember.removeHeads(spawner.getType(), starUpgrade.getHeadsCosts());
                        spawner.increaseLevel();
                        member.msgPrefix("&a", "You have fully upgraded this spawner.");
                        member.playSound(XSound.ENTITY_PLAYER_LEVELUP, 2, 0);
                        member.closeInventory();
                    }, UPGRADE_SLOTS[UPGRADE_SLOTS.length - 1]);
                } else {
                    menu.setItem(UPGRADE_SLOTS[UPGRADE_SLOTS.length - 1], getUpgradeIcon(mobHeadsStorageMember, spawner, starUpgrade, XMaterial.GRAY_STAINED_GLASS_PANE, 15, "&c► &lLocked!", "&cUnlock previous level", "&cupgrades first.").setName("&a&lLevel X"));
                }
            }

        });

        return menu;
    }

    /**
     * Builds upgrade lore in a fixed order: the reset notice, one line per boost text that the
     * upgrade type produces from its boost value, then the head cost and the member's balance for
     * this mob type, and finally the caller's lastLore lines.
     */
    private ItemBuilder getUpgradeIcon(MobHeadsStorageMember member, DreamSpawner spawner, AbstractSpawnerUpgrade upgrade, XMaterial material, int level, String... lastLore) {
        ItemBuilder itemBuilder = new ItemBuilder(material.parseItem()).setName("&a&lUpgrade Level " + Roman.numeralOf(level)).addLoreLines("&8These upgrade levels will reset", "&8when you break the spawner.").addLoreLines("", "&7Upgrades:");

        String[] boosts = upgrade.getType().getBoosts(upgrade.getBoost());
        for (String boost : boosts) {
            itemBuilder.addLoreLines(" &8▪&f " + boost);
        }

        itemBuilder.addLoreLines("", "&7Costs: &f" + Util.format(upgrade.getHeadsCosts()) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "&7Balance: &f" + Util.format(member.getHeads(spawner.getType())) + " " + spawner.getType().getColor() + "&l" + spawner.getType().getDisplayName() + " Heads", "");
        itemBuilder.addLoreLines(lastLore);
        return itemBuilder;
    }

    /**
     * Detects a prestiged spawner item by its color-stripped display name starting with Legendary.
     * That is the name setPrestigedMeta writes, and it is the only prestige mark an item carries
     * here.
     */
    private boolean isItemStackEpic(ItemStack itemStack) {
        if (itemStack == null || !isSpawnerMaterial(itemStack.getType())) return false;
        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) return false;
        String displayName = Util.strip(meta.getDisplayName());
        return displayName.startsWith("Legendary");
    }

    @Override
    public ItemStack getSpawnerItem(DreamSpawner spawner, int amount) {
        ItemStack stack = super.getSpawnerItem(spawner, amount);
        MobType mobType = spawner.getType();

        // Only prestige level 1 renames the item. A spawner with prestige 0 yields a plain-named
        // item.
        if (spawner.getPrestigeLevel() != null && spawner.getPrestigeLevel() == 1) {
            setPrestigedMeta(stack, mobType);
        }

        // Works on a clone so the factory lore does not touch stack. The plain stack is returned
        // when there is nothing to add.
        ItemBuilder itemBuilder = new ItemBuilder(stack.clone());
        int factoryLevels = 0;
        // Factories are listed and stored only on items from spawners at level 1 or below.
        // Higher-level spawners give items without a factoryLevel tag.
        if (spawner.getLevel() <= 1) {
            for (DreamFactoryType factoryType : DreamFactoryType.CACHE) {
                if (spawner.hasFactory(factoryType)) {
                    if (factoryLevels == 0) {
                        itemBuilder.addLoreLines("&7Unlocked Factories:");
                    }
                    // Counts owned factory types, so a spawner owning the first two of the cached
                    // types writes factoryLevel = 2.
                    factoryLevels++;
                    itemBuilder.addLoreLines(" &8▪ " + factoryType.getName());
                }
            }
        }

        if (factoryLevels > 0) {
            ItemStack itemStack = itemBuilder.toItemStack();
            SafeNBT safeNBT = SafeNBT.get(itemStack);

            safeNBT.setInt("factoryLevel", factoryLevels);
            return safeNBT.apply(itemStack);
        }

        return stack;
    }

    private void setPrestigedMeta(ItemStack stack, MobType mobType) {
        ItemMeta meta = stack.getItemMeta();
        String name = Util.color("&e&lLegendary &e" + mobType.getName() + "&f Spawner");
        meta.setDisplayName(name);
        stack.setItemMeta(meta);
    }

    @Override
    public DreamSpawner itemStackToSpawner(ItemStack itemStack) {
        EntityType entityTypeFromSpawnerItem = MobType.getEntityTypeFromItemStack(itemStack);

        if (entityTypeFromSpawnerItem == null) {
            return null;
        }

        // Items always become level-1 spawners without a location. The factory level is read back
        // from the factoryLevel tag written by getSpawnerItem.
        DreamSpawner spawner = newSpawner(entityTypeFromSpawnerItem, 1, null);
        spawner.setFactoryLevel((int) SafeNBT.get(itemStack).getLong("factoryLevel"));

        // If we are placing an epic spawner which from item stack gets turned in
        // to 1 level spawner, we must specify here to prestige on place.
        if (isItemStackEpic(itemStack)) {
            spawner.setPrestigeLevel(1);
        }

        return spawner;
    }

    @Override
    public boolean canSpawnerMergeWithItemStack(ItemStack itemStack, DreamSpawner spawner) {
        if (!super.canSpawnerMergeWithItemStack(itemStack, spawner)) {
            return false;
        }

        // Check if we are placing the same prestige level
        if (spawner.getPrestigeLevel() == null && !isItemStackEpic(itemStack)) {
            return true;
        }

        return (spawner.getPrestigeLevel() != null && spawner.getPrestigeLevel() == 1) && isItemStackEpic(itemStack);
    }

    @Override
    public boolean canSpawnerMergeWithSpawner(DreamSpawner target, DreamSpawner merge) {
        if (!super.canSpawnerMergeWithSpawner(target, merge)) {
            return false;
        }

        // Check if both are prestiged OR none are prestiged
        if (target.getPrestigeLevel() == null && merge.getPrestigeLevel() == null) {
            return true;
        }

        return (target.getPrestigeLevel() != null && target.getPrestigeLevel() == 1) &&
                (merge.getPrestigeLevel() != null && merge.getPrestigeLevel() == 1);
    }

    @Override
    public String getHologramLayout(DreamSpawner spawner) {
        // Prestiged spawners get an underlined hologram with LEGENDARY before the name.
        // handleExtraMobLayout uses the same layout for their mobs.
        if (spawner.getPrestigeLevel() != null && spawner.getPrestigeLevel() == 1) {
            return Util.color("&e&l&n" + Util.format(spawner.getLevel()) + "X LEGENDARY &6&l&n" + spawner.getName().toUpperCase());
        }
        return Util.color("&e&l" + Util.format(spawner.getLevel()) + "X &6&l" + spawner.getName().toUpperCase());
    }

    @Override
    public ObjectSet<LivingEntity, MetadataMap> handleEntityMerge(MetadataMap map, DreamSpawner spawner, LivingEntity foundEntity) {
        // Returning null refuses the merge. A prestiged spawner refuses unmarked mobs, and a
        // marked mob is refused unless its level equals the spawner's. A mob marked 1 next to an
        // unprestiged spawner fails equals(null), so it is refused as well.
        Integer nearbyEntityPrestigeLevel = map.get(SPAWNER_PRESTIGE_LEVEL).orElse(null);
        if (spawner.getPrestigeLevel() != null && spawner.getPrestigeLevel() == 1 && nearbyEntityPrestigeLevel == null) {
            return null;
        }

        if (nearbyEntityPrestigeLevel != null && !nearbyEntityPrestigeLevel.equals(spawner.getPrestigeLevel())) {
            return null;
        }

        return new ObjectSet<>(foundEntity, map);
    }

    @Override
    public void handleExtraCreateEntity(MetadataMap map, Entity entity, DreamSpawner spawner) {
        // Skipping the key for unprestiged spawners is what lets handleEntityMerge and
        // handleExtraMobLayout read an absent value as not prestiged.
        if (spawner.getPrestigeLevel() != null) {
            map.put(SPAWNER_PRESTIGE_LEVEL, spawner.getPrestigeLevel());
        }
        // Each boost is stored as the spawner's boosted value at spawn time. Upgrades bought later
        // do not change mobs that already exist.
        map.put(SPAWNER_EXP_BOOST, spawner.getBoostedValue(SpawnerUpgradeType.EXP_BONUS));
        map.put(SPAWNER_LOOT_BOOST, spawner.getBoostedValue(SpawnerUpgradeType.LOOT_BONUS));
        map.put(SPAWNER_HEADS_BOOST, spawner.getBoostedValue(SpawnerUpgradeType.HEADS_BONUS));
        map.put(SPAWNER_FACTORY_LEVEL, spawner.getFactoryLevel());
    }

    @Override
    public String handleExtraMobLayout(MetadataMap map, String mobLayout, MobType mobType, int stacked) {
        Integer nearbyMobPrestigeLevel = map.get(SPAWNER_PRESTIGE_LEVEL).orElse(null);
        // Only mobs marked with prestige level 1 get the Legendary layout. All others keep the
        // layout passed in.
        if (nearbyMobPrestigeLevel != null && nearbyMobPrestigeLevel == 1) {
            mobLayout = Util.color("&e&l&n" + Util.format(stacked) + "X LEGENDARY &6&l&n" + mobType.getName().toUpperCase());
        }
        return mobLayout;
    }

    @Override
    public void onMaxLevelReached(Member placer, DreamSpawner spawner) {
        // Check if spawner is not prestiged to prestige it.
        if (spawner.getPrestigeLevel() == null || spawner.getPrestigeLevel() == 0) {
            openPrestigeConfirm(placer, spawner);
        }
    }

    /**
     * The confirm menu has three items: YES in slot 11, an info icon in slot 13 and NO in slot 15.
     * Only YES changes the spawner.
     */
    private void openPrestigeConfirm(Member member, DreamSpawner spawner) {
        Menu<Member> confirm = new SynerenMenu<>("Prestige Spawner", 3);
        confirm.addMenuClick(new ItemBuilder(Material.STAINED_CLAY, 1, (byte) 5).setName("&a&lYES! &aI am sure").addLoreLines("", "&7By prestiging your spawner", "&7it will be turned in to an Legendary", "&7Spawner, but your level will be set", "&7to Level 1!", "", "&a&lClick&7 to confirm"), (clickType) -> {
            // Checked at confirm time because the level can change while the menu is open.
            if (spawner.getLevel() != getMaxSpawnerLevel()) {
                member.msg("&c&l(!)&c This spawner must be level 100 before you can prestige!");
                member.closeInventory();
                return;
            }

            // Listeners can cancel the prestige
            PreDreamSpawnerPrestigeEvent preEvent = new PreDreamSpawnerPrestigeEvent(member, spawner);
            if (!preEvent.callEvent()) return;

            // Prestige and level are set before the post-prestige event fires, so its listeners
            // see the spawner already at prestige 1 and level 1.
            spawner.setPrestigeLevel(1);
            spawner.setLevel(1);

            new DreamSpawnerPrestigeEvent(member, spawner).callEvent();

            member.playSound(XSound.ENTITY_PLAYER_LEVELUP);
            member.closeInventory();
            member.msg("&d&lNice! &7You prestiged this spawner and it turned in to and &dEpic Spawner&7.");
            member.msg(" &8► &7Epic mobs drop better loot. Some mobs drop stars instead of experience.");

            // Refreshes the hologram so it shows the Legendary layout and the reset level. This is
            // skipped when no hologram hook is set.
            if (getHologramHook() != null) {
                getHologramHook().handleUpdate(spawner);
            }

            // Marks the spawner for saving only after every change above has been made.
            spawner.setNeedsSaving(true);
        }, 11);

        ItemBuilder icon = new ItemBuilder(Material.MOB_SPAWNER).setName("&6&l" + spawner.getName() + " Spawner");
        icon.setLore("", " &8▪ &7Level: &e" + spawner.getLevel() + "/" + getMaxSpawnerLevel(), "", "&7You can increase your spawner level by", "&7placing the same spawner on top of this one", "");
        confirm.setItem(13, icon);

        confirm.addMenuClick(new ItemBuilder(Material.STAINED_CLAY, 1, (byte) 14).setName("&c&lNO! &cI am not sure").addLoreLines("", "&7I do not want to prestige", "&7my spawner yet.", "", "&a&lClick&7 to cancel"), (clickType) -> {
            member.playSound(XSound.UI_BUTTON_CLICK, 3, 3);
            member.closeInventory();
        }, 15);
        
        confirm.openMenu(member);
    }

    @Override
    public boolean canPlace(@NonNull Member member, @NonNull Location location) {
        // Placement is refused on any server where the SynerenIslands plugin is not loaded, and
        // the message treats such a server as the Boss World.
        if (Bukkit.getPluginManager().getPlugin("SynerenIslands") == null) {
            member.msg("&c&l(!)&c You can not place spawners in the Boss World.");
            return false;
        }
        return super.canPlace(member, location);
    }

}

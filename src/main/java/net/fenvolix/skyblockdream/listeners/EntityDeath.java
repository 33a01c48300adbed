/*
 * Decides what a mob dies into when it belongs to a stack of entities, and hooks how mob heads are
 * handed out. The constructor installs a head-drop callback in the MobHeads module if that module
 * is loaded, and onStackedEntityDeath reacts to each StackedEntityDeathEvent. The handler first
 * picks a base item with getMobDrop (and getPotion for witches), then, when a killer member is
 * found, stacks spawner metadata boosts, player-level and set bonuses, custom weapon enchantments
 * and vanilla looting onto experience, stars, mob coins, heads and drop amount. Last, it either
 * hands the drop straight to the killer (telepathy) or writes it into the event's drop list with
 * any factory fragments.
 */
package net.fenvolix.skyblockdream.listeners;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.syneren.common.Core;
import net.syneren.common.events.StackedEntityDeathEvent;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.boosters.objects.enums.BoosterType;
import net.syneren.common.modules.modules.fragments.Fragment;
import net.syneren.common.modules.modules.fragments.FragmentsModule;
import net.syneren.common.modules.modules.mobheads.MobHeads;
import net.syneren.common.modules.modules.mobheads.manager.MobHead;
import net.syneren.common.modules.modules.playerlevel.PlayerLevelModule;
import net.syneren.common.modules.modules.playerlevel.abstraction.player.PlayerLevelMember;
import net.syneren.common.spawners.AbstractSpawners;
import net.syneren.common.spawners.commands.SpawnersCommand;
import net.syneren.common.specials.bonus.data.Bonus;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.helper.metadata.Metadata;
import net.syneren.common.utils.helper.metadata.MetadataMap;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.mob.MobType;
import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.craftimex.craftiislands.island.Island;
import net.craftimex.craftiislands.island.permissions.IslandPermissions;
import net.craftimex.craftiislands.member.IslandMember;
import net.fenvolix.skyblockdream.bonuses.setbonus.IceWizardSet;
import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.fenvolix.skyblockdream.spawners.DreamFactoryType;
import net.fenvolix.skyblockdream.spawners.DreamSpawners;
import net.fenvolix.skyblockdream.spawners.tier.SpawnerTier;
import net.fenvolix.skyblockdream.utils.MemberCollectStarsEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * One listener instance serves every stacked death; its only state is the Random used to halve
 * non-player drops.
 */
public class EntityDeath implements Listener {

    /**
     * Read only at the end of onStackedEntityDeath, where a drop from a kill not made by a player
     * is kept on a nextBoolean coin flip.
     */
    private final Random random;

    /**
     * Registering the callback here means it is installed once, when the listener is built; if
     * MobHeads is not loaded the module keeps its own head-drop behaviour.
     */
    public EntityDeath() {
        this.random = new Random();

        MobHeads mobHeads = Core.getModuleManager().get(MobHeads.class);
        if (mobHeads != null) {
            // The callback gets the dying entity, the chosen head and an amount, and decides
            // between the plain and prestiged head and between inventory and ground.
            mobHeads.setDropItem((entity, head, amount) -> {
                // A missing metadata map leaves prestiged false, so entities without spawner data
                // get the plain head.
                MetadataMap map = Metadata.getForEntity(entity).orElse(null);
                boolean prestiged = false;
                if (map != null) {
                    Integer prestigeLevel = map.get(DreamSpawners.SPAWNER_PRESTIGE_LEVEL).orElse(null);
                    // Any prestige level above zero counts here, while the event handler below
                    // uses the prestiged head only for level exactly 1.
                    if (prestigeLevel != null && prestigeLevel > 0) {
                        prestiged = true;
                    }
                }

                SkyBlockDreamMember killer = Members.getMember(entity.getKiller(), SkyBlockDreamMember.class);

                // Telepathy is checked only when the killer holds an item with meta, since custom
                // enchantments are read from item meta.
                boolean killerHasTelepathy = false;
                if (killer != null && killer.getItemInHand() != null && killer.getItemInHand().hasItemMeta()) {
                    ItemStack hand = killer.getItemInHand();
                    Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(hand, killer);
                    if (ces.containsKey(CE.TELEPATHY)) {
                        // Finding the enchantment sets telepathy on at once; the island permission
                        // can only turn it back off, and only when both an island at the death
                        // location and the killer's island member exist.
                        killerHasTelepathy = true;
                        try {
                            Island island = SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().getIslandAt(entity.getLocation());
                            if (island != null) {
                                IslandMember islandMember = killer.getIslandMember();
                                if (islandMember != null) {
                                    killerHasTelepathy = island.hasPermission(IslandPermissions.TELEPATHY_ENCHANTMENT, islandMember);
                                }
                            }
                        } catch (Exception ex) {
                            // If the island lookup throws, telepathy stays as set above, so the
                            // head goes to the inventory.
                            ex.printStackTrace();
                        }
                    }
                }

                // The head is built with the amount passed in, then replaced wholesale by the
                // prestiged variant rather than modified.
                ItemStack headDrop = head.getType().getHead(amount);
                if (prestiged) {
                    headDrop = head.getType().getPrestigedHead(amount);
                }

                if (killerHasTelepathy) {
                    // With telepathy killer is non-null, because the flag can only become true
                    // inside the killer null check.
                    Util.giveItemStack(killer, headDrop);
                } else {
                    entity.getLocation().getWorld().dropItemNaturally(entity.getLocation(), headDrop);
                }
            });

            mobHeads.log("Successfully hooked a new MobDeathDropItem implementation.");
        }
    }

    /**
     * Flow: resolve mob type and base drop, return early if either is missing, then branch on
     * whether the killer resolves to a member; every path that gets past the early returns ends by
     * delivering the drop and calling setDrops.
     */
    @EventHandler
    public void onStackedEntityDeath(StackedEntityDeathEvent e) {
        SpawnersCommand.debug(() -> "Start hooking into StackedEntityDeathEvent");

        LivingEntity entity = e.getEntity();
        MobType type = MobType.getByEntityType(entity.getType());

        // Entity types with no MobType mapping leave the event untouched, so its drops are not
        // replaced.
        if (type == null)
            return;

        // Null when the spawner metadata has no prestige entry; the rest of the method treats null
        // like level 0.
        Integer prestigeLevel = e.getMap().get(DreamSpawners.SPAWNER_PRESTIGE_LEVEL)
            .orElse(null);
        ItemStack drop = this.getMobDrop(type, prestigeLevel);

        // getMobDrop returns null for mob types it has no case for, and the event is again left as
        // it was.
        if (drop == null) {
            SpawnersCommand.debug(() -> "Could not find drop for StackedEntityDeathEvent");
            return;
        }

        // Collects factory fragments and, on non-telepathy paths, the main drop; it becomes the
        // event's whole drop list.
        List<ItemStack> drops = Lists.newArrayList();

        boolean killerHasTelepathy = false;
        SkyBlockDreamMember killer = Members.getMember(e.getKiller(), SkyBlockDreamMember.class);

        // Without a member killer no boosts apply: cached loot is cancelled, custom drops are
        // turned on, and one base item per stacked mob is dropped, e.g. a stack of 12 gives an
        // amount of 12.
        if (killer == null) {
            e.setCancelCachedLoot(true);
            e.setDropCustomDrops(true);

            drop.setAmount(e.getStacked());
            SpawnersCommand.debug(() -> "Could not find killer for StackedEntityDeathEvent");
        } else {
            // Number of stack members this kill counts as; MOBSWEEP and MOB_SLAYER can raise it,
            // and exp, stars, heads, drop amount and setRemoveStacked all scale by it.
            int killedMobs = 1;
            int expToGive = e.getDropExp();

            // Each spawner boost defaults to 1.0 when the spawner metadata lacks it, i.e. no
            // change.
            double expMultiplier = e.getMap().get(AbstractSpawners.SPAWNER_EXP_BOOST).orElse(1.0D);
            double lootBoost = e.getMap().get(AbstractSpawners.SPAWNER_LOOT_BOOST).orElse(1.0D);
            double headsMultiplier = e.getMap().get(AbstractSpawners.SPAWNER_HEADS_BOOST).orElse(1.0D);

            // Defaults to 0 so spawners that are not factories skip the fragment pass.
            int factoryLevel = e.getMap().get(DreamSpawners.SPAWNER_FACTORY_LEVEL).orElse(0);

            if (factoryLevel > 0) {
                // Every factory type whose needed level is at or below the spawner's level adds
                // drops, so a higher factory level also gets all lower tiers' fragments.
                for (DreamFactoryType factoryType : DreamFactoryType.CACHE) {
                    if (factoryType.getNeededLevel() <= factoryLevel) {
                        // Fragments are resolved from names only once per factory type and kept on
                        // that type; names the FragmentsModule does not know are skipped, and with
                        // none left the list stays empty.
                        if (factoryType.getCachedFragments() == null) {
                            FragmentsModule fragmentsModule = Core.getModuleManager().get(FragmentsModule.class);

                            factoryType.setCachedFragments(new ArrayList<>());
                            for (String d : factoryType.getExtraDrops()) {
                                Fragment byName = fragmentsModule.getByName(d);
                                if (byName != null) {
                                    factoryType.getCachedFragments().add(byName);
                                }
                            }

                        }

                        for (Fragment cachedFragment : factoryType.getCachedFragments()) {
                            // Each fragment is rolled on its own with the type's drop chance, so
                            // one kill can yield several fragments.
                            if (Chance.chance(factoryType.getDropChance())) {
                                drops.add(cachedFragment.getCachedFragment());
                            }
                        }
                    }
                }
            }

            double mobCoinsMultiplier = 1.0D;
            double dropsMultiplier = 1.0D;

            // A killer whose player level reaches the mob's spawner tier boost level gets +2 on
            // the exp multiplier (1.0 becomes 3.0) and double mob coins.
            if (PlayerLevelModule.ENABLED) {
                PlayerLevelMember playerLevelMember = Members.getMember(e.getKiller(), PlayerLevelMember.class);
                SpawnerTier tier = SpawnerTier.getByMob(e.getEntityType());

                if (tier != null && playerLevelMember != null) {
                    if (playerLevelMember.getCurrentLevel().getLevel() >= tier.getBoostedFromLevel()) {
                        expMultiplier += 2;
                        mobCoinsMultiplier = 2;
                    }
                }
            }

            // Each active IceWizardSet bonus adds 2 more to the exp multiplier; with the level
            // boost as well, 1.0 becomes 5.0.
            for (Bonus activeBonus : killer.getActiveBonuses()) {
                if (activeBonus instanceof IceWizardSet) {
                    expMultiplier += 2;
                }
            }

            int givenStars = 0;
            int givenMobCoins = 0;

            // Stars are only rolled for prestige level exactly 1; rarer mob types get a higher
            // star range, and the default branch uses a different randomPicker argument with 3 to
            // 6 stars.
            if (prestigeLevel != null && prestigeLevel == 1) {
                switch (type) {
                    case VILLAGER:
                    case GHAST:
                    case SILVERFISH:
                        if (Chance.randomPicker(2)) {
                            givenStars = Chance.randomInt(10, 15);
                        }

                        break;
                    case IRON_GOLEM:
                    case WITHER:
                        if (Chance.randomPicker(2)) {
                            givenStars = Chance.randomInt(8, 12);
                        }

                        break;
                    case MAGMA_CUBE:
                    case PIGMAN:
                    case WITCH:
                    case BLAZE:
                        if (Chance.randomPicker(2)) {
                            givenStars = Chance.randomInt(5, 10);
                        }

                        break;
                    default:
                        if (Chance.randomPicker(3)) {
                            givenStars = Chance.randomInt(3, 6);
                        }

                        break;
                }
            }

            // Everything from here to the looting block needs a held item with meta; without it
            // exp, stars and the drop amount stay at their base values.
            ItemStack hand = killer.getItemInHand();
            if (hand != null && hand.hasItemMeta()) {
                Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(hand, killer);
                if (!ces.isEmpty()) {
                    // The enchantment map and a tick marker are stored on the member only when the
                    // weapon has at least one custom enchantment.
                    killer.setLastUsedWeapon(ces);
                    killer.setLastTicked("LAST-USED-WEAPON");

                    if (ces.containsKey(CE.MOBSWEEP)) {
                        int lvl = ces.get(CE.MOBSWEEP);

                        // The sweep triggers with a chance of 7.5 percent per level, e.g. level 4
                        // gives 30 percent and then counts 2 kills; levels 1 and 2 can pass the
                        // roll but leave killedMobs at 1.
                        if (Chance.chance(lvl * 7.5D)) {
                            if (lvl >= 10) {
                                killedMobs = 3;
                            } else if (lvl >= 8) {
                                killedMobs = Chance.randomInt(2, 3);
                            } else if (lvl >= 3) {
                                killedMobs = 2;
                            }
                        }
                    }

                    if (ces.containsKey(CE.TELEPATHY)) {
                        // Same rule as the head callback: the island permission can only remove
                        // telepathy, and a lookup error keeps it.
                        killerHasTelepathy = true;
                        try {
                            Island island = SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().getIslandAt(entity.getLocation());
                            if (island != null) {
                                IslandMember islandMember = killer.getIslandMember();
                                if (islandMember != null) {
                                    killerHasTelepathy = island.hasPermission(IslandPermissions.TELEPATHY_ENCHANTMENT, islandMember);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    CE enchantment = CE.MOBHEADS;
                    if (ces.containsKey(enchantment)) {
                        int level = ces.get(enchantment);
                        MobHead mobHead = MobHeads.getMobHeadByEntityType(e.getEntityType());

                        if (mobHead != null) {
                            double mobHeadChance = mobHead.getChance();
                            // The head chance is capped at 2.5 times the mob's base chance and at
                            // 100, then filled in tenths per level; base 10 gives a cap of 25, 2.5
                            // per level, so level 4 gives 10 percent before headsMultiplier.
                            double maxMobHeadChance = Math.min(100, mobHeadChance * 2.5); // 2.5 x normal
                            double tenthChance = (maxMobHeadChance / 10); // 1/10 to get the % needed per lvl

                            double levelChance = tenthChance * level;
                            double chance = Math.min(maxMobHeadChance, levelChance);
                            chance *= headsMultiplier;

                            if (Chance.chance(chance)) {
                                // The head stack size uses killedMobs, which here already reflects
                                // MOBSWEEP but not MOB_SLAYER below.
                                ItemStack head = mobHead.getType().getHead(killedMobs);
                                if (prestigeLevel != null && prestigeLevel == 1) {
                                    head = mobHead.getType().getPrestigedHead(killedMobs);
                                }
                                if (killerHasTelepathy) {
                                    Util.giveItemStack(killer, head);
                                } else {
                                    entity.getLocation().getWorld()
                                        .dropItemNaturally(entity.getLocation(), head);
                                }
                            }
                        }
                    }

                    enchantment = CE.INQUISITIVE;
                    if (ces.containsKey(enchantment)) {
                        int level = ces.get(enchantment);
                        // Adds 8 exp per level to the base, e.g. level 3 adds 24, before the exp
                        // multiplier is applied.
                        expToGive += (level * 4) * 2;
                    }

                    enchantment = CE.STARS_INQUISITIVE;
                    // Only boosts stars that were already rolled; the compound assignment
                    // truncates the double back to int, e.g. level 2 adds 4.
                    if (givenStars > 0) {
                        if (ces.containsKey(enchantment)) {
                            int level = ces.get(enchantment);
                            givenStars += (level * 2.0D);
                        }
                    }

                    enchantment = CE.COINS;
                    if (ces.containsKey(enchantment)) {
                        int level = ces.get(enchantment);

                        // The roll passes twice the level with 1000 to Chance.randomPicker; the
                        // coin amount is scaled by mobCoinsMultiplier and truncated back to int by
                        // the compound assignment.
                        if (Chance.randomPicker((level * 2), 1000)) {
                            int amount = Chance.percentPick(1, 3);
                            amount *= mobCoinsMultiplier;

                            // Coins go to the member at once; givenMobCoins only drives the
                            // action-bar message below.
                            killer.addMobCoins(amount);
                            givenMobCoins += amount;
                        }
                    }

                    enchantment = CE.STARS_COINS;
                    if (ces.containsKey(enchantment)) {
                        int level = ces.get(enchantment);

                        // Same scheme as COINS but against 750 and with a larger percentPick
                        // range.
                        if (Chance.randomPicker((level * 2), 750)) {
                            int amount = Chance.percentPick(3, 6);
                            amount *= mobCoinsMultiplier;

                            killer.addMobCoins(amount);
                            givenMobCoins += amount;
                        }
                    }

                    enchantment = CE.MOB_SLAYER;
                    if (ces.containsKey(CE.MOB_SLAYER)) {
                        int lvl = ces.get(enchantment);
                        long maxLevel = CE.MOB_SLAYER.getMaxLevel();
                        long mobKilled = killer.getLocalMobsKilled();
                        long max = 8000;
                        long min = 2000;
                        long dif = max - min;
                        // Kills needed fall evenly from 8000 at level 1 to 2000 at the max level;
                        // with a max level of 5 the step is 1500, so level 3 needs 5000.
                        long eachLevel = dif / (maxLevel - 1);
                        long killsNeeded = (maxLevel - lvl) * eachLevel + min;

                        if (mobKilled >= killsNeeded) {
                            // Reaching the threshold resets the counter whether or not the roll
                            // below succeeds.
                            killer.setLocalMobsKilled(0);

                            // Success chance is 27 plus 3.3 per level, e.g. about 43.5 at level 5,
                            // and then the kill counts for the whole stack.
                            if (Chance.chance(27 + 3.3D * lvl)) {
                                killedMobs = e.getStacked();
                            }
                        }
                    }

                }

                // Loot boost only applies above 1 and rounds up, e.g. an amount of 1 with a 1.5
                // boost becomes 2.
                drop.setAmount((int) (drop.getAmount() * dropsMultiplier));
                if (lootBoost > 1) {
                    drop.setAmount((int) Math.ceil(drop.getAmount() * lootBoost));
                }

                // Looting sets the amount directly, so it replaces the loot-boost amount computed
                // just above.
                Map<Enchantment, Integer> enchants = hand.getEnchantments();
                if (!enchants.isEmpty()) {
                    if (enchants.containsKey(Enchantment.LOOT_BONUS_MOBS)) {
                        int lootingLevel = enchants.get(Enchantment.LOOT_BONUS_MOBS);

                        // The pick is scaled by a random factor from 0.5 up to just below 1.5 and
                        // rounded, e.g. a pick of 3 gives 2 to 4.
                        int pick = Chance.percentPick(1, lootingLevel);
                        int amount = (int) Math.round((0.5 + (new Random().nextDouble())) * pick);

                        if (amount < 0) {
                            amount = 1;
                        }

                        drop.setAmount(amount);
                    }
                }
            }

            // Exp is taken from the final multiplier and base, e.g. a 5.0 multiplier and 34 base
            // exp give 170.
            int givenExp = (int) Math.round(expMultiplier * expToGive);

            // Multi-kills scale exp and stars, e.g. 170 exp over 2 kills gives 340; this happens
            // before the star booster is added.
            if (killedMobs > 1) {
                givenExp *= killedMobs;
                givenStars *= killedMobs;

                MobHead mobHead = MobHeads.getMobHeadByEntityType(e.getEntityType());
                if (mobHead != null) {
                    int amountOfHeadsDrop = 0;

                    // Each counted kill gets one roll at the mob's chance times headsMultiplier
                    // plus a bonus roll at headsMultiplier times 10 percent, so each kill can add
                    // up to 2 heads.
                    for (int i = 1; i <= killedMobs; i++) {
                        double chance = mobHead.getChance();
                        chance *= headsMultiplier;

                        if (Chance.chance(chance)) {
                            amountOfHeadsDrop++;
                        }

                        if (headsMultiplier > 0) {
                            if (Chance.chance(headsMultiplier * 10)) {
                                amountOfHeadsDrop++;
                            }
                        }
                    }

                    // All heads rolled here are given as one stack, prestiged only for prestige
                    // level 1, and sent by the same telepathy rule as the main drop.
                    if (amountOfHeadsDrop > 0) {
                        ItemStack head = mobHead.getType().getHead(amountOfHeadsDrop);
                        if (prestigeLevel != null && prestigeLevel == 1) {
                            head = mobHead.getType().getPrestigedHead(amountOfHeadsDrop);
                        }
                        if (killerHasTelepathy) {
                            Util.giveItemStack(killer, head);
                        } else {
                            entity.getLocation().getWorld()
                                .dropItemNaturally(entity.getLocation(), head);
                        }
                    }
                }
            }

            if (givenStars > 0) {
                // The action bar shows the stars before the booster; the booster part is reported
                // in its own hover message.
                killer.actionbar("&e&l+&r &e⭐&l " + Util.format(givenStars) + " Stars");

                double multiplier = killer.getMultiplier(BoosterType.STAR);
                if (multiplier > 0) {
                    // The booster adds a rounded share on top, e.g. a 0.5 multiplier on 10 stars
                    // adds 5, for 15 in total.
                    int extra = (int) Math.round(multiplier * givenStars);

                    if (extra > 0) {
                        killer.sendHoverMessage("&a&l+ " + Util.format(extra) + " Stars &7(" + multiplier + "x extra stars)", BoosterType.STAR);
                        givenStars += extra;
                    }
                }

                killer.giveStars(givenStars);
                // The event is fired after the stars are given and carries the total including
                // booster extras.
                Bukkit.getServer().getPluginManager().callEvent(new MemberCollectStarsEvent(killer, givenStars));

            }

            // Experience is written to the event whether or not stars were given.
            e.setDropExp(givenExp);

            // Shows coins from both coin enchantments together; the coins were already added when
            // rolled.
            if (givenMobCoins > 0) {
                killer.actionbar("&e&l+&r &6&l " + Util.format(givenMobCoins) + " Mob Coins");
            }

            // Tells the stacking system how many entities this death removes from the stack,
            // matching the multiplier used on drops and exp.
            e.setRemoveStacked(killedMobs);
            if (killedMobs > 1) {
                // Applied last, after loot boost and looting, so a looting amount of 3 over 2
                // kills gives 6.
                drop.setAmount(drop.getAmount() * killedMobs);
            }

            SpawnersCommand.debug(() -> "Drop item: " + drop);
            // Feeds the MOB_SLAYER threshold, which reads this counter on later kills.
            killer.increaseLocalMobsKilled();
        }

        // A telepathy drop skips the drop list, but factory fragments already in the list still
        // drop on the ground.
        if (killerHasTelepathy) {
            Util.giveItemStack(killer, drop);
        } else {
            if (e.isKilledByPlayer()) {
                drops.add(drop);
            } else {
                // Kills not made by a player keep the drop only on a coin flip, so about half of
                // them drop it.
                if (random.nextBoolean()) {
                    drops.add(drop);
                }
            }
        }

        SpawnersCommand.debug(() -> "Successfully added drops. (size: " + drops.size() + ")");
        // The list replaces the event's drops; it can be empty, e.g. a non-player kill whose coin
        // flip failed and no fragments.
        e.setDrops(drops);
    }

    /**
     * Maps a mob type to its base drop item; any prestige level above zero renames the item, and
     * for a few types swaps its material too.
     */
    private ItemStack getMobDrop(MobType type, Integer prestigeLevel) {
        if (type == null) {
            SpawnersCommand.debug(() -> "Could not find type drop for getMobDrop");
            return null;
        }

        ItemBuilder mobDrop = null;

        // Each case builds a fresh ItemBuilder, so callers can change the returned stack's amount
        // without affecting other calls.
        if (type == MobType.PIG) {
            mobDrop = new ItemBuilder(Material.GRILLED_PORK);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&d&lHam");
            }
        } else if (type == MobType.WOLF) {
            mobDrop = new ItemBuilder(Material.BONE);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&e&lBone Crystal");
            }
        } else if (type == MobType.OCELOT) {
            mobDrop = new ItemBuilder(Material.RAW_FISH);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&3&lSea Bass");
            }
        } else if (type == MobType.RABBIT) {
            mobDrop = new ItemBuilder(Material.COOKED_RABBIT);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&c&lBunny Meat");
            }
        } else if (type == MobType.SHEEP) {
            mobDrop = new ItemBuilder(Material.WOOL);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&e&lExotic Wool");
            }
        } else if (type == MobType.CHICKEN) {
            mobDrop = new ItemBuilder(Material.EGG);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&e&lQuail Egg");
            }
        } else if (type == MobType.COW) {
            mobDrop = new ItemBuilder(Material.COOKED_BEEF);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&e&lWagyu Steak");
            }
        } else if (type == MobType.MUSHROOM_COW) {
            mobDrop = new ItemBuilder(Material.LEATHER);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&2&lCrocodile Leather");
            }
        } else if (type == MobType.HORSE) {
            mobDrop = new ItemBuilder(Material.LEATHER);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&2&lCrocodile Leather");
            }
        } else if (type == MobType.ENDERMITE) {
            // Endermites use the ink sack material with a data value, and prestige replaces the
            // whole builder with a different data value instead of just renaming it.
            mobDrop = new ItemBuilder(Material.INK_SACK, (short) 5);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop = new ItemBuilder(Material.INK_SACK, (short) 1);
                mobDrop.setName("&cRuby");
            }
        } else if (type == MobType.CAVE_SPIDER) {
            mobDrop = new ItemBuilder(Material.SPIDER_EYE);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&e&lBlack Widow Eye");
            }
        } else if (type == MobType.SPIDER) {
            mobDrop = new ItemBuilder(Material.SPIDER_EYE);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&e&lBlack Widow Eye");
            }
        } else if (type == MobType.SQUID) {
            mobDrop = new ItemBuilder(Material.INK_SACK);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&eDoodle Sack");
            }
        } else if (type == MobType.ZOMBIE) {
            mobDrop = new ItemBuilder(Material.ROTTEN_FLESH);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&c&lDecaying Matter");
            }
        } else if (type == MobType.SKELETON) {
            mobDrop = new ItemBuilder(Material.ARROW);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&d&lVibranium Arrow");
            }
        } else if (type == MobType.GUARDIAN) {
            mobDrop = new ItemBuilder(Material.PRISMARINE_SHARD);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&b&lWater Shard");
            }
        } else if (type == MobType.CREEPER) {
            mobDrop = new ItemBuilder(Material.SULPHUR);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop = new ItemBuilder(Material.FIREWORK_CHARGE);
                mobDrop.setName("&8&lPure Carbon");
            }
        } else if (type == MobType.MAGMA_CUBE) {
            mobDrop = new ItemBuilder(Material.SLIME_BALL);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&a&lOoblek");
            }
        } else if (type == MobType.SLIME) {
            mobDrop = new ItemBuilder(Material.SLIME_BALL);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&a&lOoblek");
            }
        } else if (type == MobType.ENDERMAN) {
            mobDrop = new ItemBuilder(Material.ENDER_PEARL);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&5&lWizard Pearl");
            }
        } else if (type == MobType.BLAZE) {
            mobDrop = new ItemBuilder(Material.BLAZE_ROD);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&6&lPhoenix Wand");
            }
        } else if (type == MobType.WITCH) {
            // Witches always get a random potion from getPotion, with no prestige variant.
            mobDrop = new ItemBuilder(this.getPotion());
        } else if (type == MobType.IRON_GOLEM) {
            mobDrop = new ItemBuilder(Material.IRON_INGOT);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop = new ItemBuilder(Material.COMPASS);
                mobDrop.setName("&f&lTime Piece");
            }
        } else if (type == MobType.PIGMAN) {
            mobDrop = new ItemBuilder(Material.GOLD_INGOT);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop = new ItemBuilder(Material.WATCH);
                mobDrop.setName("&6&lGolden Chronograph");
            }
        } else if (type == MobType.SILVERFISH) {
            mobDrop = new ItemBuilder(Material.DIAMOND);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&b&lRound Cut Diamond");
            }
        } else if (type == MobType.VILLAGER) {
            mobDrop = new ItemBuilder(Material.EMERALD);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&a&lJadeite");
            }
        } else if (type == MobType.GHAST) {
            mobDrop = new ItemBuilder(Material.GHAST_TEAR);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&6&lUnderworld Tear");
            }
        } else if (type == MobType.WITHER) {
            mobDrop = new ItemBuilder(Material.NETHER_STAR);
            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&d&lChristmas Star");
            }
        } else if (type == MobType.SNOWMAN) {
            // Snowmen get a named item even without prestige; prestige only changes the name.
            mobDrop = new ItemBuilder(Material.LONG_GRASS)
                .setDurability((short) 2)
                .setName("&2Little Christmas Tree");

            if (prestigeLevel != null && prestigeLevel > 0) {
                mobDrop.setName("&eChristmas Tree");
            }
        }

        // Reached for any MobType not listed above, which makes the caller leave the event's drops
        // unchanged.
        if (mobDrop == null) {
            SpawnersCommand.debug(() -> "Could not find mobDrop for getMobDrop");
            return null;
        }

        SpawnersCommand.debug(() -> "Succcessfully returned itemstack mobdrop");
        return mobDrop.toItemStack();
    }

    @SuppressWarnings("deprecation")
    private ItemStack getPotion() {
        // Draws a number from 1 to 100 and maps bands to potions: 1–5, 6–15, 16–25, 26–50, and
        // 51–100 for the most common one.
        int percent = new Random().nextInt(100) + 1;

        if (percent <= 5) {
            return new ItemStack(Material.POTION, 1, (short) 8259);
        } else if (percent <= 15) {
            return new ItemStack(Material.POTION, 1, (short) 8265);
        } else if (percent <= 25) {
            return new ItemStack(Material.POTION, 1, (short) 8290);
        } else if (percent <= 50) {
            return new ItemStack(Material.POTION, 1, (short) 8257);
        } else {
            return new ItemStack(Material.POTION, 1, (short) 16421);
        }
    }
}

/*
 * Applies custom weapon enchantment effects in combat: when a player hits a living entity, when a
 * boss takes damage, when boss loot is handed out and when one player kills another. Each handler
 * resolves the attacker's member record and reads the enchantments and levels on the held item
 * into a map. It then tests that map against a fixed sequence of enchantments. The order matters
 * because damage changes compound on the event's current damage. Timestamps stored per member
 * through setLastTicked and getLastTicked carry state between calls: the silence expiry, a 200 ms
 * hit throttle and per-enchantment cooldowns.
 */
package net.fenvolix.skyblockdream.ce.listeners;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.syneren.common.Core;
import net.syneren.common.events.CustomEnchantProcEvent;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.bosses.events.custom.BossGiveLootEvent;
import net.syneren.common.modules.modules.bosses.events.custom.BossTakeDamageEvent;
import net.syneren.common.modules.modules.passive.PassiveMember;
import net.syneren.common.modules.modules.skullreward.SkullRewardModule;
import net.syneren.common.polar.team.PolarTeam;
import net.syneren.common.polar.team.PolarTeamMember;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.EXP;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.item.Item;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.particles.ParticleEffect;
import net.syneren.common.utils.plugin.WGAPI;
import net.syneren.common.utils.time.DurationFormatter;
import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.syneren.common.skyblock.utils.SynerenIslandUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Weapons implements Listener {

    /**
     * Key for the per-member timestamp that limits enchantment processing on player targets to one
     * hit per 200 ms; both damage handlers read and write it.
     */
    private static final String HIT_THROTTLE = "hit-throttle";

    /**
     * Add silence cooldown to a player
     * @param member member to add silence down
     * @param length length to be added
     */
    public static void addSilence(SkyBlockDreamMember member, long length) {
        // Writes an absolute expiry, not a duration, and reads no earlier expiry. Each unit of
        // length is worth two seconds, so length 3 stores a time 6000 ms ahead.
        member.setLastTicked("SILENCED", System.currentTimeMillis() + (1000L * length * 2L));
    }

    /**
     * Checks if the player is silenced
     * @param member member to check
     */
    public static boolean isSilenced(SkyBlockDreamMember member) {
        // Compares the current time with the expiry written by addSilence, so silence ends by
        // itself with no cleanup step.
        return System.currentTimeMillis() < member.getLastTicked("SILENCED");
    }


    /**
     * Runs at HIGH priority when a player strikes a living entity, and rolls each weapon
     * enchantment in a fixed order. Damage steps read e.getDamage() as earlier steps left it, so
     * they compound: on a mob, RAGE level 1 turns 10 into 20, and a later DOUBLE_DAMAGE proc makes
     * it 40. The final BLOCK reduction for a blocking player victim scales the total from every
     * earlier step.
     */
    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof LivingEntity))
            return;
        if (!(e.getDamager() instanceof Player))
            return;
        // Hits already cancelled by an earlier listener get no enchantment effects.
        if (e.isCancelled())
            return;
        LivingEntity target = (LivingEntity) e.getEntity();
        if (target == null) {
            return;
        }
        if (target.isDead())
            return;
        // Targets in passive mode are exempt from every effect below, including those that only
        // buff the attacker.
        PassiveMember passiveMember = Members.getMember(target, PassiveMember.class);
        if (passiveMember != null && passiveMember.isPassiveMode()) {
            return;
        }
        SkyBlockDreamMember member = Members.getMember(e.getDamager(), SkyBlockDreamMember.class);
        if (member == null)
            return;
        if (isSilenced(member))
            return; //called after null check to prevent NPE
        // CE.canHit decides whether this attacker may affect this target at all; on false nothing
        // below runs.
        if (!CE.canHit(member, target))
            return;
        // The throttle only blocks hits on players, but the else branch stamps it on every hit
        // that reaches it. Striking a mob and then a player 150 ms later therefore skips the
        // player hit's enchantments.
        if (target instanceof Player && System.currentTimeMillis() < member.getLastTicked(HIT_THROTTLE)) {
            return;
        } else {
            member.setLastTicked(HIT_THROTTLE, System.currentTimeMillis() + 200L);
        }
        ItemStack hand = member.getItemInHand();
        // Levels are read from the held item before the handling step below may replace it. An
        // item with no custom enchantments ends processing here, ahead of that step.
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(member.getItemInHand(), member);
        if (ces.isEmpty()) return;
        // Lets the member rewrite the held stack and refresh the inventory before effects apply;
        // hand still refers to the stack read earlier, and REFORGED edits that stack.
        if (member.needsItemHandle(hand)) {
            member.setItemInHand(member.handleItemStack(hand));
            member.handleInventory();
        }
        CE en;
        // Adds two points of durability damage per level to each of the target's armor pieces
        // except skulls, so level 3 adds 6 to each piece.
        if (ces.containsKey(en = CE.DEMONFORGED)) {
            int level = ces.get(en);
            if (en.activate(member, Chance.countChance(10 * level))) {
                for (ItemStack item : target.getEquipment().getArmorContents()) {
                    if (item != null && !item.getType().equals(Material.SKULL_ITEM)) {
                        item.setDurability((short) (item.getDurability() + (2 * level)));
                    }
                }
            }
        }
        // Lowering the durability value undoes one point of wear, so a proc repairs the weapon by
        // one.
        if (ces.containsKey(en = CE.REFORGED)) {
            int level = ces.get(en);
            if (en.activate(member, Chance.countChance(25 * level))) {
                hand.setDurability((short) (hand.getDurability() - 1));
            }
        }
        // Confusion lasts 60 ticks, three seconds, at amplifier level - 1, so level 1 gives the
        // base effect. The roll is made for any target, but the effect is applied only to players.
        if (ces.containsKey(en = CE.CONFUSION)) {
            int level = ces.get(en);
            if (en.activate(member, Chance.randomPicker(20 - level))) {
                if (target instanceof Player) {
                    CE.applyEffect(target, PotionEffectType.CONFUSION, 60, level - 1);
                }
            }
        }

        if (ces.containsKey(en = CE.VIPER)) {
            if (en.activate(member, Chance.randomPicker(10))) {
                CE.applyEffect(target, PotionEffectType.POISON, 100, ces.get(en));
            }
        }

        if (ces.containsKey(en = CE.ICE_ASPECT)) {
            int level = ces.get(en);
            // The cooldown is checked before the roll, so no chance is spent during the two-minute
            // lockout a proc starts. Slowness at amplifier 99 for 100 ticks holds the target for
            // five seconds, and cloud particles are stacked at five heights above the target's
            // feet.
            if (member.isAvailableByLastTicked(en)) {
                if (en.activate(member, Chance.countChance(level * 2))) {
                    member.setLastTicked(en, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2L));
                    CE.applyEffect(target, PotionEffectType.SLOW, 100, 99);
                    for (int i = 0; i < 5; i++) {
                        ParticleEffect.CLOUD.display(0, 0, 0, 0, 1, target.getLocation().add(0, i, 0), 15.0);
                    }
                    Util.msg(target, "&c&l(!)&c You have been frozen!");
                    member.sendMessage("&a&l(!)&a You have froze your opponent!");
                }
            }
        }

        // Level sets both duration and strength: level 2 blinds for 40 ticks at amplifier 1. The
        // value passed to randomPicker drops by two per level, starting at 18 for level 1.
        if (ces.containsKey(en = CE.BLINDNESS)) {
            int level = ces.get(en);
            if (en.activate(member, Chance.randomPicker(20 - (level * 2)))) {
                if (target instanceof Player) {
                    CE.applyEffect(target, PotionEffectType.BLINDNESS, level * 20, level - 1);
                }
            }
        }

        // There is no chance roll. Any hit on a target below 5 health gives the attacker Strength
        // at amplifier 4 for 100 + 20 × level ticks, so level 2 lasts 140 ticks, seven seconds.
        if (ces.containsKey(en = CE.EXECUTE)) {
            int level = ces.get(en);
            if (target.getHealth() < 5) {
                CE.applyEffect(member, PotionEffectType.INCREASE_DAMAGE, 100 + (level * 20), 4);
                en.activate(member);
                for (int i = 0; i < 5; i++) {
                    ParticleEffect.VILLAGER_ANGRY.display(0, 0, 0, 0, 1, member.getLocation().add(0, i, 0), 15.0);
                }
                member.actionbar("&c&lExecute! &fYour execute enchant has been activated.");
            }
        }
        // The proc value ignores level. Level only raises the Strength amplifier to level + 1 for
        // 100 ticks and the Mining Fatigue amplifier to level for 200 ticks.
        if (ces.containsKey(en = CE.BERSERK)) {
            int level = ces.get(en);
            if (en.activate(member, Chance.countChance(2))) {
                CE.applyEffect(member, PotionEffectType.INCREASE_DAMAGE, 100, level + 1);
                CE.applyEffect(member, PotionEffectType.SLOW_DIGGING, 200, level);
                for (int i = 0; i < 5; i++) {
                    ParticleEffect.VILLAGER_HAPPY.display(0, 0, 0, 0, 1, member.getLocation().add(0, i, 0), 15.0);
                }
                member.sendMessage("&a&l(!)&a Berserk Activated!");
            }
        }

        // Only against non-players, and with no roll, damage is multiplied by level + 1: level 2
        // turns 6 into 18.
        if (ces.containsKey(en = CE.RAGE)) {
            if (!(target instanceof Player)) {
                int damageMultiplier = ces.get(en) + 1;
                en.activate(member);
                e.setDamage(e.getDamage() * damageMultiplier);
            }
        }

        // Restores level food points, capped at the full bar of 20: level 3 at 18 food gives 20,
        // not 21.
        if (ces.containsKey(en = CE.NUTRITION)) {
            if (en.activate(member, Chance.randomPicker(8))) {
                int level = ces.get(en);
                if (member.getFoodLevel() + level < 20) {
                    member.setFoodLevel(member.getFoodLevel() + level);
                } else if (member.getFoodLevel() + level >= 20) {
                    member.setFoodLevel(20);
                }
            }
        }


        // Adds half again to the current damage, but only when the target already has Slowness,
        // such as from ICE_ASPECT or TRAP: 10 becomes 15.
        if (ces.containsKey(en = CE.DEVOUR)) {
            if (en.activate(member, Chance.randomPicker(10 - ces.get(en)))) {
                if (target.hasPotionEffect(PotionEffectType.SLOW)) {
                    e.setDamage(e.getDamage() + (e.getDamage() / 2));
                }
            }
        }

        // On player targets, heals the attacker by level health points, capped at max health:
        // level 2 at 19 of 20 ends at 20.
        if (ces.containsKey(en = CE.LIFE_STEAL)) {
            if (en.activate(member, Chance.randomPicker(7))) {
                if (target instanceof Player) {
                    int steal = ces.get(en);
                    if (member.getHealth() + steal < member.getMaxHealth()) {
                        member.setHealth(member.getHealth() + steal);
                    } else {
                        member.setHealth(member.getMaxHealth());
                    }
                }
            }
        }

        // Heals half the damage as it stands at this step, so a DEVOUR increase counts but
        // DOUBLE_DAMAGE and later steps do not: 8 damage heals 4, capped at max health.
        if (ces.containsKey(en = CE.VAMPIRE)) {
            if (en.activate(member, Chance.randomPicker(20 - ces.get(en))))
                if (target instanceof Player) {
                    if (member.getHealth() + e.getDamage() / 2 < member.getMaxHealth()) {
                        member.setHealth(member.getHealth() + (e.getDamage() / 2));
                    } else {
                        member.setHealth(member.getMaxHealth());
                    }
                }
        }

        // The proc is rolled before the cooldown check. A proc during the ten-second cooldown
        // therefore calls activate but leaves damage unchanged.
        if (ces.containsKey(en = CE.DOUBLE_DAMAGE)) {
            if (en.activate(member, Chance.randomPicker(30 - ces.get(en)))) {
                if (member.isAvailableByLastTicked(en)) {
                    member.setLastTicked(en, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10L));
                    e.setDamage(e.getDamage() * 2);
                }
            }
        }

        // Adds a third of the current damage on a proc, with no cooldown: 9 becomes 12.
        if (ces.containsKey(en = CE.FAST_TURN)) {
            if (en.activate(member, Chance.randomPicker(20 - ces.get(en))))
                e.setDamage(e.getDamage() + (e.getDamage() / 3));
        }

        // Applies Slowness and Mining Fatigue, both at amplifier 2, for 60 ticks on player
        // targets.
        if (ces.containsKey(en = CE.PARALYZE)) {
            if (en.activate(member, Chance.randomPicker(13 - ces.get(en))))
                if (target instanceof Player) {
                    CE.applyEffect(target, PotionEffectType.SLOW, 60, 2);
                    CE.applyEffect(target, PotionEffectType.SLOW_DIGGING, 60, 2);
                }
        }

        // Applies Wither at amplifier 2 for 40 ticks, two seconds, on player targets.
        if (ces.containsKey(en = CE.WITHER)) {
            if (en.activate(member, Chance.randomPicker(11 - ces.get(en))))
                if (target instanceof Player) {
                    CE.applyEffect(target, PotionEffectType.WITHER, 40, 2);
                }
        }

        // Clears harmful effects from the attacker through removeBadPotions; it acts on the
        // attacker, not the target.
        if (ces.containsKey(en = CE.BLESSED)) {
            if (en.activate(member, Chance.randomPicker(15 - ces.get(en)))) {
                removeBadPotions(member);
            }
        }

        // The Slowness amplifier starts at 5 and rises with level: level 2 applies amplifier 7 for
        // 60 ticks.
        if (ces.containsKey(en = CE.TRAP)) {
            if (en.activate(member, Chance.randomPicker(12 - ces.get(en))))
                if (target instanceof Player) {
                    CE.applyEffect(target, PotionEffectType.SLOW, 60, 5 + ces.get(en));
                }
        }

        // Spreads health loss to players within four blocks of the attacker on each axis, in
        // regions that allow PvP, skipping island mates and team mates. Each such player's health
        // is set to the struck target's health minus a pick between 0 and SHOCK's max level, then
        // clamped between 1 and that player's max. For example, a target at 12 with a pick of 3
        // gives 9.
        if (ces.containsKey(en = CE.SHOCK)) {
            if (en.activate(member, Chance.randomPicker(15 - ces.get(en)))) {
                if (target instanceof Player) {
                    for (Entity nearbyEntity : member.getNearbyEntities(4, 4, 4)) {
                        if (nearbyEntity instanceof Player) {
                            Player nearby = (Player) nearbyEntity;
                            if (WGAPI.allowsPVP(nearby)) {
                                // The island team check runs only while the SynerenIslands plugin
                                // is loaded. Any exception it throws is swallowed, and the
                                // PolarTeam check below still decides.
                                if (Bukkit.getPluginManager().getPlugin("SynerenIslands") != null) {
                                    try {
                                        if (SynerenIslandUtil.areTeamMates(Members.getMember(nearbyEntity, SkyBlockDreamMember.class), member)) {
                                            continue;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                if (!areTeamMates(member, Members.getMember(nearbyEntity, SkyBlockDreamMember.class))) {
                                    double newHealth = target.getHealth() - Chance.percentPick(0, CE.SHOCK.getMaxLevel());
                                    if (newHealth > nearby.getMaxHealth()) {
                                        newHealth = nearby.getMaxHealth();
                                    }
                                    // The floor of 1.0 means this step never kills a player on its
                                    // own.
                                    if (newHealth < 1.0D) {
                                        newHealth = 1.0D;
                                    }
                                    nearby.setHealth(newHealth);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (ces.containsKey(en = CE.ASSASSIN)) {
            int level = ces.get(en);
            // Each level has a fixed chance argument: 0.5, 0.75 and 1. Levels outside 1 to 3 never
            // proc. A proc poisons the target at amplifier 0 for 120 ticks.
            if ((level == 1 && Chance.chance(0.5D)) || (level == 2 && Chance.chance(0.75D)) || (level == 3 && Chance.chance(1))) {
                en.activate(member);
                CE.applyEffect(target, PotionEffectType.POISON, 120, 0);
            }
        }

        if (ces.containsKey(en = CE.PENETRATE)) {
            EntityEquipment entityEquipment = target.getEquipment();
            int level = ces.get(en);
            if (en.activate(member, Chance.countChance(level * 5))) {
                for (ItemStack item : entityEquipment.getArmorContents()) {
                    if (item != null && item.getType() != Material.AIR) {
                        int unbreakingLevel = item.getEnchantmentLevel(Enchantment.DURABILITY);
                        if (Chance.countChance(30 + 40 / (unbreakingLevel + 1))) {
                            short max = item.getType().getMaxDurability();
                            // Items with a maximum durability of 0 are skipped. Once the damage
                            // value passes the maximum, the piece is turned into air.
                            if (max > 0) {
                                item.setDurability((short) (item.getDurability() + 1));
                                if (item.getDurability() > max) {
                                    item.setType(Material.AIR);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (ces.containsKey(en = CE.ENRAGE)) {
            int level = ces.get(en);
            // Works only at 5 health or less. It adds level thirds of the current damage, so level
            // 1 turns 9 into 12 and level 3 doubles the damage.
            if (member.getHealth() <= 5 && en.activate(member, Chance.randomPicker(5 - level))) {
                e.setDamage(e.getDamage() + (e.getDamage() * level / 3.0D));
            }
        }

        // Everything below needs the victim's member record. Without one the handler returns, and
        // the player-only enchantments and BLOCK are skipped.
        if (target instanceof Player) {
            SkyBlockDreamMember victim = Members.getMember(e.getEntity(), SkyBlockDreamMember.class);
            if (victim == null) {
                return;
            }
            ItemStack victimHand = victim.getItemInHand();
            // Silences the victim for 2 × level seconds through addSilence, which switches off the
            // victim's own weapon enchantments in both damage handlers: level 2 gives four
            // seconds.
            if (ces.containsKey(en = CE.SILENCE)) {
                if (en.activate(member, Chance.randomPicker(17 - ces.get(en)))) {
                    addSilence(victim, ces.get(en));
                }
            }

            // Blindness lasts 60 + 10 × level ticks at amplifier level. A helmet carrying CLARITY
            // removes any blindness right after it is applied.
            if (ces.containsKey(en = CE.HEX)) {
                if (en.activate(member, Chance.randomPicker(14 - ces.get(en)))) {
                    CE.applyEffect(target, PotionEffectType.BLINDNESS, 60 + (10 * ces.get(en)), ces.get(en));
                    if (victim.getInventory().getHelmet() != null &&
                            CE.CLARITY.hasEnchantment(victim.getInventory().getHelmet())) {
                        victim.removePotionEffect(PotionEffectType.BLINDNESS);
                    }
                }
            }

            // The value passed to randomPicker is 400 minus 5 per level, which is 395 at level 1.
            if (ces.containsKey(en = CE.DISARMOR) &&
                    en.activate(member, Chance.randomPicker(400 - (ces.get(en) * 5)))) {
                // Slot values 1 to 4 map to helmet, chestplate, leggings and boots. If the chosen
                // slot is empty, nothing is moved.
                int slot = Chance.percentPick(1, 4);
                boolean antiDisarmorWork = Chance.chance(45.0D);
                // The anti-disarmor roll is made before the slot is looked at, and activate runs
                // on the attacker whenever it passes. A piece stays on only when the roll passed
                // and that piece carries ANTI_DISARMOR. Otherwise it is unequipped and handed back
                // to the victim through giveItem.
                if (antiDisarmorWork) {
                    CE.ANTI_DISARMOR.activate(member);
                }
                ItemStack item;
                EntityEquipment equipment = victim.getEquipment();
                if (slot == 1) {
                    if (equipment.getHelmet() != null) {
                        item = equipment.getHelmet();
                        if (!antiDisarmorWork || !CE.ANTI_DISARMOR.hasEnchantment(item)) {
                            equipment.setHelmet(null);
                            victim.giveItem(item);
                        }
                    }
                }
                if (slot == 2) {
                    if (equipment.getChestplate() != null) {
                        item = equipment.getChestplate();
                        if (!antiDisarmorWork || !CE.ANTI_DISARMOR.hasEnchantment(item)) {
                            equipment.setChestplate(null);
                            victim.giveItem(item);
                        }
                    }
                }
                if (slot == 3) {
                    if (equipment.getLeggings() != null) {
                        item = equipment.getLeggings();
                        if (!antiDisarmorWork || !CE.ANTI_DISARMOR.hasEnchantment(item)) {
                            equipment.setLeggings(null);
                            victim.giveItem(item);
                        }
                    }
                }
                if (slot == 4) {
                    if (equipment.getBoots() != null) {
                        item = equipment.getBoots();
                        if (!antiDisarmorWork || !CE.ANTI_DISARMOR.hasEnchantment(item)) {
                            equipment.setBoots(null);
                            victim.giveItem(item);
                        }
                    }
                }
            }

            if (ces.containsKey(CE.SWORDSMAN) &&
                    victim.getItemInHand() != null &&
                    victim.getItemInHand().getType() == Material.BOW) {
                CE.SWORDSMAN.activate(member);
                // Bonus against a victim holding a bow, with no roll: half the damage plus 1/level
                // - 1. Level 1 adds exactly half, and level 2 turns 10 into 14.5.
                e.setDamage(e.getDamage() + (e.getDamage() / 2 + (1.0D / ces.get(CE.SWORDSMAN) - 1.0D)));
            }

            if (ces.containsKey(en = CE.BARBARIAN)) {
                // The roll is made before the axe test, so activate can fire even when the victim
                // holds no axe from Item.getAxes. With an axe, damage is multiplied by 1.5.
                if (en.activate(member, Chance.randomPicker(6 - ces.get(en))) &&
                        victim.getItemInHand() != null &&
                        Item.getAxes().contains(victim.getItemInHand().getType())) {
                    e.setDamage(e.getDamage() * 1.5D);
                }
            }

            if (ces.containsKey(en = CE.THOR)) {
                int level = ces.get(en);
                int chance = 40;
                // Level 2 uses 30 and level 3 uses 15; level 1 and any other level keep 40. The
                // lightning lands on the victim only where their region allows PvP.
                switch (level) {
                    case 2:
                        chance = 30;
                        break;
                    case 3:
                        chance = 15;
                }
                if (en.activate(member, Chance.randomPicker(chance)) &&
                        WGAPI.allowsPVP(victim)) {
                    victim.getWorld().strikeLightning(victim.getLocation());
                }
            }

            if (ces.containsKey(en = CE.SKILL_SWIPE)) {
                // Moves 4 + level experience from victim to attacker whenever the victim has any.
                // If the victim has less than that, their total is set to zero, but the attacker
                // still gets the full amount: level 1 against 3 points gives 5.
                int amount = 4 + ces.get(en);
                if (victim.getExperience() > 0) {
                    en.activate(member);
                    if (victim.getExperience() >= amount) {
                        EXP.takeExp(victim, amount);
                        EXP.giveExp(member, amount);
                    } else if (victim.getExperience() < amount) {
                        victim.setTotalExperience(0);
                        EXP.giveExp(member, amount);
                    }
                }
            }

            // Reduces damage by 10%, 15% or 20% at levels 1 to 3 when the victim is blocking with
            // a BLOCK item. It comes last, so it scales every earlier increase; other levels call
            // activate but leave damage unchanged.
            if (CE.BLOCK.hasEnchantment(victimHand) && victim.isBlocking()) {
                int level = CE.BLOCK.getLevel(victim.getItemInHand());
                CE.BLOCK.activate(member);
                if (level == 1) {
                    e.setDamage(e.getDamage() * 0.9D);
                } else if (level == 2) {
                    e.setDamage(e.getDamage() * 0.85D);
                } else if (level == 3) {
                    e.setDamage(e.getDamage() * 0.8D);
                }
            }
        }

    }

    /**
     * Applies weapon enchantments when a boss takes damage
     * @param event the boss damage event
     */
    @EventHandler
    public void giveBossDamage(BossTakeDamageEvent event) {
        // Boss hits use a smaller set of effects, grouped by three flags, so at most one damage
        // change, one potion change and one heal apply per hit. The first success in code order
        // wins each group. Silence and canHit gate this path just as they gate player hits.
        LivingEntity target = event.getBoss().getEntity();
        if (target == null) {
            return;
        }
        if (target.isDead()) {
            return;
        }

        SkyBlockDreamMember member = Members.getMember(event.getDamager(), SkyBlockDreamMember.class);
        if (member == null) {
            return;
        }
        if (isSilenced(member)) return;
        if (!CE.canHit(member, target)) {
            return;
        }
        ItemStack hand = member.getItemInHand();
        // Reads enchantments without the member argument that the other handlers pass.
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(hand);
        if (ces.isEmpty()) return;

        // The proc event is fired before any effect, so a listener that cancels it stops every
        // enchantment on this hit.
        CustomEnchantProcEvent procEvent = new CustomEnchantProcEvent(member);
        Bukkit.getServer().getPluginManager().callEvent(procEvent);
        if (procEvent.isCancelled()) return;

        CE en;
        // NUTRITION runs ahead of the hit throttle, so it can apply even on a hit the throttle
        // then stops.
        if (ces.containsKey(en = CE.NUTRITION)) {
            if (en.activate(member, Chance.randomPicker(5))) {
                int level = ces.get(en);
                if (member.getFoodLevel() + level < 20) {
                    member.setFoodLevel(member.getFoodLevel() + level);
                } else if (member.getFoodLevel() + level >= 20) {
                    member.setFoodLevel(20);
                }
            }
        }

        // As in onPlayerDamage, the throttle only stops player targets, but it is stamped on every
        // hit that gets past it.
        if (target instanceof Player && System.currentTimeMillis() < member.getLastTicked(HIT_THROTTLE)) {
            return;
        } else {
            member.setLastTicked(HIT_THROTTLE, System.currentTimeMillis() + 200L);
        }

        if (member.needsItemHandle(hand)) {
            member.setItemInHand(member.handleItemStack(hand));
            member.handleInventory();
        }

        // DEVOUR, DOUBLE_DAMAGE, FAST_TURN, ENRAGE and RAGE share the damage flag. BERSERK and
        // BLESSED share the potion flag, and LIFE_STEAL and VAMPIRE share the health flag.
        boolean applySetHealth = false;
        boolean applyDamageMultiplier = false;
        boolean applyPotionEffect = false;

        if (!applyDamageMultiplier){
            if (ces.containsKey(en = CE.DEVOUR)) {
                if (en.activate(member, Chance.randomPicker(10 - ces.get(en)))) {
                    if (target.hasPotionEffect(PotionEffectType.SLOW)) {
                        event.setDamage(event.getDamage() + (event.getDamage() / 2));
                        applyDamageMultiplier = true;
                    }
                }
            }
        }

        if (!applyPotionEffect){
            // Here BERSERK needs a player target and a fixed proc value. Level stretches both
            // effects to (level + 5) × 20 ticks, so level 1 gives six seconds.
            if (ces.containsKey(en = CE.BERSERK)) {
                if (en.activate(member, Chance.randomPicker(12))) {
                    if (target instanceof Player) {
                        int level = ces.get(en);
                        CE.applyEffect(member, PotionEffectType.SLOW_DIGGING, (level + 5) * 20, 1);
                        CE.applyEffect(member, PotionEffectType.INCREASE_DAMAGE, (level + 5) * 20, 0);
                        applyPotionEffect = true;
                    }
                }
            }
        }

        if (!applySetHealth){
            if (ces.containsKey(en = CE.LIFE_STEAL)) {
                if (en.activate(member, Chance.randomPicker(8))) {
                    if (target instanceof Player) {
                        int steal = ces.get(en);
                        if (member.getHealth() + steal < member.getMaxHealth()) {
                            member.setHealth(member.getHealth() + steal);
                        }
                        // The second check reads health after the first heal, so health snaps to
                        // max whenever healed health plus steal reaches it. For example, 15 of 20
                        // with steal 3 goes to 18, then 18 + 3 ≥ 20 sets it to 20.
                        if (member.getHealth() + steal >= member.getMaxHealth()) {
                            member.setHealth(member.getMaxHealth());
                        }
                        applySetHealth = true;
                    }
                }
            }
        }

        if (!applySetHealth){
            if (ces.containsKey(en = CE.VAMPIRE)) {
                if (en.activate(member, Chance.randomPicker(20 - ces.get(en)))) {
                    if (target instanceof Player) {
                        if (member.getHealth() + event.getDamage() / 2 < member.getMaxHealth()) {
                            member.setHealth(member.getHealth() + (event.getDamage() / 2));
                        }
                        // Uses the same two-step cap as LIFE_STEAL, but with half the current
                        // damage in place of level.
                        if (member.getHealth() + event.getDamage() / 2 >= member.getMaxHealth()) {
                            member.setHealth(member.getMaxHealth());
                        }
                        applySetHealth = true;
                    }
                }
            }
        }

        if (!applyDamageMultiplier){
            if (ces.containsKey(en = CE.DOUBLE_DAMAGE)) {
                // Doubles damage only on player targets and, unlike onPlayerDamage, with no
                // cooldown.
                if (en.activate(member, Chance.randomPicker(20 - ces.get(en)))) {
                    if (target instanceof Player) {
                        event.setDamage(event.getDamage() * 2);
                        applyDamageMultiplier = true;
                    }
                }
            }
        }

        if (!applyDamageMultiplier) {
            if (ces.containsKey(en = CE.FAST_TURN)) {
                if (en.activate(member, Chance.randomPicker(15 - ces.get(en)))) {
                    // A 30-second cooldown is checked after the proc roll. The bonus is damage /
                    // 1.5, so 9 becomes 15.
                    if (member.isAvailableByLastTicked(en)) {
                        member.setLastTicked(en, System.currentTimeMillis() + (1000 * 30));
                        event.setDamage(event.getDamage() + (event.getDamage() / 1.5D));
                        applyDamageMultiplier = true;
                    }
                }
            }
        }

        if (!applyPotionEffect){
            if (ces.containsKey(en = CE.BLESSED)) {
                if (en.activate(member, Chance.randomPicker(15 - ces.get(en)))) {
                    removeBadPotions(member);
                    applyPotionEffect = true;
                }
            }
        }

        if (!applyDamageMultiplier){
            if (ces.containsKey(en = CE.ENRAGE)) {
                int level = ces.get(en);
                // Here the health limit is 10 rather than 5. The code rolls randomPicker directly
                // and requires a one-second cooldown before calling activate; level 3 still
                // doubles damage.
                if (member.getHealth() <= 10) {
                    if (Chance.randomPicker(3 - level)) {
                        if (member.isAvailableByLastTicked(en)) {
                            en.activate(member);
                            member.setLastTicked(en, System.currentTimeMillis() + 1000);
                            event.setDamage(event.getDamage() + (event.getDamage() * level / 3.0D));
                            applyDamageMultiplier = true;
                        }
                    }
                }
            }
        }

        // RAGE comes last, so it applies only when no other damage change succeeded. It has no
        // roll and needs a non-player target: level 1 doubles damage.
        if (!applyDamageMultiplier) {
            if (ces.containsKey(en = CE.RAGE) && !(target instanceof Player)) {
                event.setDamage(event.getDamage() * (ces.get(en) + 1));
                en.activate(member);
                applyDamageMultiplier = true;
            }
        }
    }

    /**
     * Both members must resolve to PolarTeamMember records that each have a team, and the two team
     * UUIDs must match; anything missing counts as not teammates.
     */
    public boolean areTeamMates(Member damager, Member entity) {
        PolarTeamMember player = Members.getMember(damager, PolarTeamMember.class);
        if (player == null) return false;
        PolarTeamMember playerTwo = Members.getMember(entity, PolarTeamMember.class);
        if (playerTwo == null) return false;

        PolarTeam team = player.getPolarTeam();
        if (team == null) return false;

        PolarTeam teamTwo = playerTwo.getPolarTeam();
        if (teamTwo == null) return false;

        return team.getUuid().equals(teamTwo.getUuid());

    }

    /**
     * Runs at HIGHEST priority on boss loot, after lower-priority listeners. Only PLUNDER on the
     * looter's held item changes the multiplier.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBossLoot(BossGiveLootEvent e) {
        if (e.isCancelled() || e.getPlayer() == null) {
            return;
        }
        ItemStack item = e.getPlayer().getItemInHand();
        if (item == null) {
            return;
        }
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item, e.getPlayer());
        if (ces.isEmpty()) return;
        if (ces.containsKey(CE.PLUNDER)) {
            Integer level = ces.get(CE.PLUNDER);
            // The multiplier is 2 plus 0.3 per level, capped at 3: level 1 gives 2.3, level 3
            // gives 2.9, and level 4 or higher gives 3.
            float newMultiplier = 2 + ((level * 30) / 100F);
            if (newMultiplier >= 3) {
                newMultiplier = 3;
            }
            e.setMultiplier(newMultiplier);
        }
    }

    /**
     * Listens to the same boss damage event as giveBossDamage, but at HIGHEST priority. Bukkit
     * therefore runs it after that default-priority handler, and MUSCULAR scales damage already
     * changed there.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBossDamage(BossTakeDamageEvent e) {
        if (e.isCancelled() || e.getDamager() == null) {
            return;
        }
        ItemStack item = e.getDamager().getItemInHand();
        if (item == null) {
            return;
        }
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item, e.getDamager());
        if (ces.isEmpty()) return;
        if (ces.containsKey(CE.MUSCULAR)) {
            Integer level = ces.get(CE.MUSCULAR);
            // The bonus is 5% plus 6% per level, capped at 100%: level 2 turns 10 into 11.7, and
            // the cap is reached from level 16.
            double extraPercentage = 5 + (0.75D * (level * 8));
            if (extraPercentage >= 100.0D) {
                extraPercentage = 100.0D;
            }
            double value = e.getDamage() * (extraPercentage / 100.0D);
            e.setDamage(e.getDamage() + value);
        }
    }

    /**
     * Kill rewards apply only in regions that allow PvP and only when a killer is known. HEADLESS
     * and GLORY are rolled independently on the killer's held item.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        if (!WGAPI.allowsPVP(e.getEntity())) {
            return;
        }
        if (e.getEntity().getKiller() == null) {
            return;
        }
        Member damager = Members.getMember(e.getEntity().getKiller());
        if (damager == null) {
            return;
        }
        Player entity = e.getEntity();

        ItemStack item = damager.getItemInHand();
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item, damager);

        if (ces.isEmpty()) return;

        CE en;
        if (ces.containsKey(en = CE.HEADLESS)) {
            int level = ces.get(en);
            if (Chance.randomPicker(5 - level)) {
                // Data value 3 on SKULL_ITEM selects the player-head variant, and setting the
                // skull owner gives it the victim's skin.
                ItemBuilder itemBuilder = new ItemBuilder(Material.SKULL_ITEM, 1, (short) 3).setName("&e" + entity.getName() + "'s Head");
                itemBuilder.setSkullOwner(entity.getName());

                Member member = Members.getMember(entity);
                SkullRewardModule skullRewardModule = Core.getModuleManager().get(SkullRewardModule.class);

                // The sell lore and the reward conversion share one condition: the skull reward
                // module must exist and be enabled, and the victim must have a member record. The
                // percentage shown is the balance fraction times 100, so 0.1 reads as 10.0%.
                if (skullRewardModule != null && skullRewardModule.isEnabled() && member != null) {
                    itemBuilder.addLoreLines("&7You can sell this head",
                            "&7within &a" + DurationFormatter.LONG.formatMillis(skullRewardModule.getActiveFor()) + " &7after obtaining it.",
                            "&7Sell it using &e/sellhead &7and",
                            "&7receive &a" + (skullRewardModule.getBalancePercentage() * 100) + "%&7 of their balance.");
                }

                ItemStack itemStack = itemBuilder.toItemStack();
                damager.msg("&7&oYou killed " + entity.getName() + " and received their head!");

                // Under the same condition, makeSkullReward converts the plain head into a
                // sellable reward before it is given; otherwise the plain head is given.
                if (skullRewardModule != null && skullRewardModule.isEnabled() && member != null) {
                    itemStack = skullRewardModule.makeSkullReward(member, itemStack);
                    damager.giveItem(itemStack);

                    damager.msg("&7You can sell this head and receive " + (skullRewardModule.getBalancePercentage() * 100) + "% of their balance. You have " +
                            DurationFormatter.LONG.formatMillis(skullRewardModule.getActiveFor()) + " to redeem this.");
                } else {
                    damager.giveItem(itemStack);
                }
            }
        }
        if (ces.containsKey(en = CE.GLORY)) {
            int level = ces.get(en);
            // Regeneration at amplifier 2 lasts level × 20 ticks, one second per level. The
            // randomPicker value falls by two per level and reaches 0 at level 3.
            if (Chance.randomPicker(6 - (level * 2))) {
                CE.applyEffect(damager, PotionEffectType.REGENERATION, (level * 20), 2);
            }
        }
    }

    /**
     * An effect counts as active here only when it has 300 ticks, fifteen seconds, or less left;
     * longer effects of that type return false.
     */
    private boolean hasActiveEffect(Player p, PotionEffectType effect) {
        for (PotionEffect pe : p.getActivePotionEffects()) {
            if (pe.getType().equals(effect) && pe.getDuration() < 301) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only worn armor, skipping empty slots and air.
     */
    private boolean hasActiveEnchantment(Player p, CE enchantment) {
        for (ItemStack i : p.getInventory().getArmorContents()) {
            if (i != null && i.getType() != Material.AIR &&
                    enchantment.hasEnchantment(i)) {
                return true;
            }
        }
        return false;
    }

    private void removeBadPotions(Member member) {
        Set<PotionEffectType> bad = new HashSet<>();
        bad.add(PotionEffectType.BLINDNESS);
        bad.add(PotionEffectType.CONFUSION);
        bad.add(PotionEffectType.HUNGER);
        bad.add(PotionEffectType.POISON);
        // Slowness and Mining Fatigue join the set only when they have 300 ticks or less left and
        // no armor piece carries DRUNK. Longer slowness, or any while DRUNK armor is worn, stays
        // on.
        if (hasActiveEffect(member, PotionEffectType.SLOW_DIGGING) && !hasActiveEnchantment(member, CE.DRUNK)) {
            bad.add(PotionEffectType.SLOW_DIGGING);
        }
        if (hasActiveEffect(member, PotionEffectType.SLOW) && !hasActiveEnchantment(member, CE.DRUNK)) {
            bad.add(PotionEffectType.SLOW);
        }
        bad.add(PotionEffectType.WEAKNESS);
        bad.add(PotionEffectType.WITHER);
        // Removal goes by type, so each listed effect is cleared whatever its amplifier.
        for (PotionEffect ef : member.getActivePotionEffects()) {
            if (bad.contains(ef.getType())) {
                member.removePotionEffect(ef.getType());
            }
        }
    }
}

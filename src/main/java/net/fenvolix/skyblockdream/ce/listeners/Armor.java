/*
 * Applies custom armor enchantments to players through Bukkit event handlers and one repeating
 * task. Equip events read the enchantments on the newly worn piece, apply their potion effects or
 * max-health change at once and put the player's UUID in a per-enchant set. Unequip events strip
 * those effects and take the UUID out again. The repeating task walks the union of those sets,
 * re-reads all worn armor, restores missing effects and drops players whose armor no longer
 * carries the enchant. Combat, durability and death handlers read armor enchantments on each
 * event, with cooldowns kept in the member's last-ticked timers and some enchants paid for with
 * scrap.
 */
package net.fenvolix.skyblockdream.ce.listeners;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.syneren.common.Core;
import net.syneren.common.events.PlayerEquipEvent;
import net.syneren.common.events.PlayerUnequipEvent;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.bosses.events.custom.BossGiveDamageEvent;
import net.syneren.common.modules.modules.passive.PassiveMember;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.plugin.WGAPI;
import net.craftimex.craftiislands.island.Island;
import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.syneren.common.skyblock.utils.SynerenIslandUtil;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Registered as a listener; the seven UUID sets and the max-health map are its only state and are
 * shared between the event handlers and the repeating task started in the constructor.
 */
public class Armor implements Listener {


    // Overload
    private Map<UUID, Double> maxHP = new HashMap<>();

    /**
     * UUIDs of players who equipped a Clarity piece; the repeating task keeps stripping blindness
     * from them until no worn piece carries the enchant.
     */
    private Set<UUID> activeClarityPlayers;
    /**
     * Players with Burn Shield, kept on endless fire resistance by the equip handler and the
     * repeating task.
     */
    private Set<UUID> activeBurnShieldPlayers;
    /**
     * Players with Quickdraw, whose haste amplifier is the enchant level minus one.
     */
    private Set<UUID> activeQuickdrawPlayers;
    /**
     * Players with Drunk, given strength and mining fatigue at amplifier level minus one.
     */
    private Set<UUID> activeDrunkPlayers;
    /**
     * Players whose max health is raised by Overload; the repeating task and the unequip handler
     * recompute their entry in maxHP from all worn pieces.
     */
    private Set<UUID> activeOverloadPlayers;
    /**
     * Players with Implants, fed by the repeating task; no potion effect is tied to this set.
     */
    private Set<UUID> activeImplantsPlayers;
    /**
     * Players with Hulk, given strength, slowness and resistance on equip.
     */
    private Set<UUID> activeHulkPlayers;


    /**
     * The task is scheduled before the sets are created, which works because the lambda reads the
     * fields when it runs, not when it is scheduled. The sets are copy-on-write, so the task can
     * iterate them while handlers add or remove UUIDs.
     */
    public Armor() {
        handleArmorEnchants();
        activeClarityPlayers = Sets.newCopyOnWriteArraySet();
        activeBurnShieldPlayers = Sets.newCopyOnWriteArraySet();
        activeQuickdrawPlayers = Sets.newCopyOnWriteArraySet();
        activeDrunkPlayers = Sets.newCopyOnWriteArraySet();
        activeOverloadPlayers = Sets.newCopyOnWriteArraySet();
        activeImplantsPlayers = Sets.newCopyOnWriteArraySet();
        activeHulkPlayers = Sets.newCopyOnWriteArraySet();
    }

    /**
     * Schedules a repeating task with a delay and period of 300. Each run builds a snapshot union
     * of all seven sets, so a player holding several enchants is handled once. Players who are
     * offline are skipped but left in the sets. For each player the enchantments of every worn
     * piece are merged into one map; when two pieces carry the same enchant, the later piece's
     * level overwrites the earlier one.
     */
    private void handleArmorEnchants() {
        Core.getScheduler().runTaskTimer(() -> {
            Set<UUID> activeEnchantPlayers = Sets.newCopyOnWriteArraySet();
            activeEnchantPlayers.addAll(activeClarityPlayers);
            activeEnchantPlayers.addAll(activeBurnShieldPlayers);
            activeEnchantPlayers.addAll(activeQuickdrawPlayers);
            activeEnchantPlayers.addAll(activeDrunkPlayers);
            activeEnchantPlayers.addAll(activeOverloadPlayers);
            activeEnchantPlayers.addAll(activeImplantsPlayers);
            activeEnchantPlayers.addAll(activeHulkPlayers);
            for (UUID uuid : activeEnchantPlayers) {
                Player player = Bukkit.getPlayer(uuid);
                if (player == null) {
                    continue;
                }
                // -255 marks that no Overload piece has been seen yet, so the first piece found
                // sets the level and later pieces add to it.
                int enchantOverloadLevel = -255;
                HashMap<CE, Integer> ces = Maps.newHashMap();
                for (ItemStack i : player.getInventory().getArmorContents()) {
                    ces.putAll(CE.getItemEnchantmentsAndLevel(i, player));
                    if (ces.containsKey(CE.OVERLOAD)) {
                        if (enchantOverloadLevel == -255) {
                            enchantOverloadLevel = CE.OVERLOAD.getLevel(i);
                        } else {
                            enchantOverloadLevel += CE.OVERLOAD.getLevel(i);
                        }
                    }
                }
                // Each block below follows the same rule: if the merged armor still has the
                // enchant, restore any missing effect; otherwise remove the effect and take the
                // player out of the set, so the set shrinks without an unequip event.
                if (activeClarityPlayers.contains(uuid)) {
                    if (ces.containsKey(CE.CLARITY)) {
                        if (player.hasPotionEffect(PotionEffectType.BLINDNESS)) {
                            player.removePotionEffect(PotionEffectType.BLINDNESS);
                        }
                    } else {
                        activeClarityPlayers.remove(uuid);
                    }
                }
                // Effects are only reapplied when missing, with Integer.MAX_VALUE duration, so a
                // player who drinks their way out of fire resistance gets it back on the next run.
                if (activeBurnShieldPlayers.contains(uuid)) {
                    if (ces.containsKey(CE.BURN_SCHIELD)) {
                        if (!player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
                            CE.applyEffect(player, PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0);
                        }
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
                            player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                        }
                        activeBurnShieldPlayers.remove(uuid);
                    }
                }
                if (activeQuickdrawPlayers.contains(uuid)) {
                    if (ces.containsKey(CE.QUICKDRAW)) {
                        if (!player.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
                            CE.applyEffect(player, PotionEffectType.FAST_DIGGING, Integer.MAX_VALUE, ces.get(CE.QUICKDRAW) - 1);
                        }
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
                            player.removePotionEffect(PotionEffectType.FAST_DIGGING);
                        }
                        activeQuickdrawPlayers.remove(uuid);
                    }
                }
                // Slowness is cleared on the way out as well, though this block never applies it.
                if (activeDrunkPlayers.contains(uuid)) {
                    if (ces.containsKey(CE.DRUNK)) {
                        int level = ces.get(CE.DRUNK);
                        if (!player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                            CE.applyEffect(player, PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, level - 1);
                        }
                        if (!player.hasPotionEffect(PotionEffectType.SLOW_DIGGING)) {
                            CE.applyEffect(player, PotionEffectType.SLOW_DIGGING, Integer.MAX_VALUE, level - 1);
                        }
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                            player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                        }
                        if (player.hasPotionEffect(PotionEffectType.SLOW_DIGGING)) {
                            player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
                        }
                        if (player.hasPotionEffect(PotionEffectType.SLOW)) {
                            player.removePotionEffect(PotionEffectType.SLOW);
                        }
                        activeDrunkPlayers.remove(uuid);
                    }
                }
                // Hulk resistance uses amplifier 1 from level 3 upward and amplifier 0 at levels 1
                // and 2; slowness is only set by the equip handler and is not restored here.
                if (activeHulkPlayers.contains(uuid)) {
                    if (ces.containsKey(CE.HULK)) {
                        int level = ces.get(CE.HULK);
                        if (!player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                            CE.applyEffect(player, PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, level - 1);
                        }
                        if (!player.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE)) {
                            if (level >= 3) {
                                CE.applyEffect(player, PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, 1);
                            } else if (level >= 1) {
                                CE.applyEffect(player, PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, 0);
                            }
                        }
                    } else {
                        if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                            player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                        }
                        if (player.hasPotionEffect(PotionEffectType.SLOW)) {
                            player.removePotionEffect(PotionEffectType.SLOW);
                        }
                        if (player.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE)) {
                            player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
                        }
                        activeHulkPlayers.remove(uuid);
                    }
                }
                if (activeImplantsPlayers.contains(uuid)) {
                    // Feeding happens only on runs where Chance.randomPicker(2) passes, adding 2
                    // plus the enchant level to food.
                    if (ces.containsKey(CE.IMPLANTS) && Chance.randomPicker(2)) {
                        int level = ces.get(CE.IMPLANTS);
                        // Food level 15 at level 2 gives 15 + 4 = 19, which is under 20. At 16 the
                        // sum reaches 20, so food is set to 20.
                        if (player.getFoodLevel() + (2 + level) < 20) {
                            player.setFoodLevel(player.getFoodLevel() + (2 + level));
                        } else if (player.getFoodLevel() + (2 + level) >= 20) {
                            player.setFoodLevel(20);
                        }
                    }
                }
                // Max health is rebuilt from 20 on every run rather than incremented, so it cannot
                // drift: Overload levels 2 and 3 on two pieces give 20 + 5 = 25 each time.
                if (activeOverloadPlayers.contains(uuid)) {
                    if (ces.containsKey(CE.OVERLOAD)) {
                        maxHP.put(uuid, 20.0);
                        if (enchantOverloadLevel != -255) {
                            maxHP.put(uuid, maxHP.getOrDefault(uuid, 20.0) + enchantOverloadLevel);
                            player.setMaxHealth(maxHP.get(uuid));
                        }
                    } else {
                        // Without Overload the base of 20 is restored and the player leaves the
                        // set, so later runs no longer touch their max health.
                        maxHP.put(uuid, 20.0);
                        player.setMaxHealth(maxHP.get(uuid));
                        activeOverloadPlayers.remove(uuid);
                    }
                }
            }
        }, 300, 300);
    }

    /**
     * Runs at highest priority and only for uncancelled boss hits on a known member. Guarding cuts
     * the boss damage by a percentage of 1 + 0.5 × (level − 1): level 1 removes 1 %, level 3
     * removes 2 %, so 100 damage at level 3 becomes 98.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTakeDamage(BossGiveDamageEvent e) {
        if (e.isCancelled()) return;
        if (e.getDamaged() == null) return;

        // Levels from all armor pieces are merged; a later piece with the same enchant overwrites
        // the level of an earlier one.
        HashMap<CE, Integer> ces = Maps.newHashMap();
        Member member = e.getDamaged();
        for (ItemStack i :  e.getDamaged().getInventory().getArmorContents()) {
            ces.putAll(CE.getItemEnchantmentsAndLevel(i, member));
        }
        if (ces.containsKey(CE.GUARDING)) {
            CE.GUARDING.activate(member);
            double reductionPercentage = (1 + (0.5 * (ces.get(CE.GUARDING) - 1)));
            double value = e.getDamage() * (reductionPercentage / 100);
            e.setDamage(e.getDamage() - value);
        }
    }

    /**
     * Reacts only to the single item just equipped; items without custom enchantments end the
     * handler early. Each matching enchant applies its effect right away and adds the player to
     * its set, after which the repeating task keeps the effect alive.
     */
    @EventHandler
    public void onEquip(PlayerEquipEvent e) {
        Player player = e.getPlayer();
        if (player == null) return;

        ItemStack item = e.getItem();
        if (item == null || item.getType() == Material.AIR)
            return;

        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item, player);

        if (ces.isEmpty()) return;

        UUID uuid = player.getUniqueId();

        // Clarity clears blindness at once instead of waiting up to one period of the repeating
        // task.
        if (ces.containsKey(CE.CLARITY)) {
            if (player.hasPotionEffect(PotionEffectType.BLINDNESS)) {
                player.removePotionEffect(PotionEffectType.BLINDNESS);
            }
            activeClarityPlayers.add(uuid);
        }
        if (ces.containsKey(CE.BURN_SCHIELD)) {
            CE.applyEffect(player, PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0);
            activeBurnShieldPlayers.add(uuid);
        }
        if (ces.containsKey(CE.QUICKDRAW)) {
            CE.applyEffect(player, PotionEffectType.FAST_DIGGING, Integer.MAX_VALUE, ces.get(CE.QUICKDRAW) - 1);
            activeQuickdrawPlayers.add(uuid);
        }
        if (ces.containsKey(CE.DRUNK)) {
            int level = ces.get(CE.DRUNK);
            CE.applyEffect(player, PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, level - 1);
            CE.applyEffect(player, PotionEffectType.SLOW_DIGGING, Integer.MAX_VALUE, level - 1);
            activeDrunkPlayers.add(uuid);
        }
        if (ces.containsKey(CE.HULK)) {
            int level = ces.get(CE.HULK);
            CE.applyEffect(player, PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, level - 1);
            // Hulk slowness uses the full level as amplifier, while strength uses level minus one;
            // level 2 gives strength II and slowness III.
            CE.applyEffect(player, PotionEffectType.SLOW, Integer.MAX_VALUE, level);
            if (level >= 3) {
                CE.applyEffect(player, PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, 1);
            } else if (level >= 1) {
                CE.applyEffect(player, PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, 0);
            }
            activeHulkPlayers.add(uuid);
        }
        if (ces.containsKey(CE.IMPLANTS)) {
            activeImplantsPlayers.add(uuid);
        }
        // Overload max health is counted from all worn armor, not just the new item: 20 plus the
        // level of each piece whose enchant list contains Overload.
        if (ces.containsKey(CE.OVERLOAD)) {
            maxHP.put(uuid, 20.0);
            for (ItemStack i : player.getInventory().getArmorContents()) {
                List<CE> pieceEnchants = CE.getItemEnchantments(i);
                if (pieceEnchants.isEmpty()) continue;
                if (pieceEnchants.contains(CE.OVERLOAD)) {
                    maxHP.put(uuid, maxHP.get(uuid) + CE.OVERLOAD.getLevel(i));
                }
            }
            player.setMaxHealth(maxHP.get(uuid));
            activeOverloadPlayers.add(uuid);
        }
    }

    /**
     * Undoes what onEquip set up, but only for enchants found on the removed item and only when
     * the player is in the matching set. Items with no custom enchantments end the handler early.
     */
    @EventHandler
    public void onUnequip(PlayerUnequipEvent e) {
        Player player = e.getPlayer();
        if (player == null) return;
        ItemStack item = e.getItem();
        if (item == null || item.getType() == Material.AIR)
            return;

        // Only the presence of each enchant on the removed item matters here, so its levels are
        // not read.
        List<CE> ces = CE.getItemEnchantments(item);
        if (ces.isEmpty()) return;

        UUID uuid = player.getUniqueId();
        if (activeClarityPlayers.contains(uuid) && ces.contains(CE.CLARITY)) {
            activeClarityPlayers.remove(uuid);
        }
        if (activeBurnShieldPlayers.contains(uuid) && ces.contains(CE.BURN_SCHIELD)) {
            if (player.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
                player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
            }
            activeBurnShieldPlayers.remove(uuid);
        }
        if (activeQuickdrawPlayers.contains(uuid) && ces.contains(CE.QUICKDRAW)) {
            if (player.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
                player.removePotionEffect(PotionEffectType.FAST_DIGGING);
            }
            activeQuickdrawPlayers.remove(uuid);
        }
        if (activeDrunkPlayers.contains(uuid) && ces.contains(CE.DRUNK)) {
            if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
            }
            if (player.hasPotionEffect(PotionEffectType.SLOW_DIGGING)) {
                player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
            }
            activeDrunkPlayers.remove(uuid);
        }
        if (activeHulkPlayers.contains(uuid) && ces.contains(CE.HULK)) {
            if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
            }
            if (player.hasPotionEffect(PotionEffectType.SLOW)) {
                player.removePotionEffect(PotionEffectType.SLOW);
            }
            if (player.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE)) {
                player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
            }
            activeHulkPlayers.remove(uuid);
        }
        // Implants has no effect to remove, so leaving the set is enough to stop the feeding in
        // the repeating task.
        if (activeImplantsPlayers.contains(uuid) && ces.contains(CE.IMPLANTS)) {
            activeImplantsPlayers.remove(uuid);
        }
        // Remaining pieces are recounted, skipping empty slots; -255 again means no Overload piece
        // is left.
        if (activeOverloadPlayers.contains(uuid) && ces.contains(CE.OVERLOAD)) {
            int enchantOverloadLevel = -255;
            for (ItemStack i : player.getInventory().getArmorContents()) {
                if (i == null || i.getType() == Material.AIR) continue;
                if (CE.OVERLOAD.hasEnchantment(i)) {
                    if (enchantOverloadLevel == -255) {
                        enchantOverloadLevel = CE.OVERLOAD.getLevel(i);
                    } else {
                        enchantOverloadLevel += CE.OVERLOAD.getLevel(i);
                    }
                }

            }
            // If no Overload remains, max health goes back to 20 and the player leaves the set;
            // otherwise it becomes 20 plus the summed levels of the remaining pieces, e.g. one
            // level-3 piece left gives 23.
            maxHP.put(uuid, 20.0);
            if (enchantOverloadLevel == -255) {
                maxHP.put(uuid, 20.0);
                player.setMaxHealth(maxHP.get(uuid));
                activeOverloadPlayers.remove(uuid);
            } else {
                maxHP.put(uuid, maxHP.getOrDefault(uuid, 20.0) + enchantOverloadLevel);
                player.setMaxHealth(maxHP.get(uuid));
            }
        }
    }


    /**
     * Handles a living entity hitting a player who maps to a SkyBlockDreamMember. Passive-mode
     * members and hits where either side fails the PVP region check are ignored. Each armor piece
     * is then processed on its own, so an enchant on two pieces fires twice: two Tank 2 pieces
     * scale damage by 0.9 × 0.9 = 0.81.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof LivingEntity) {
            if (!(e.getEntity() instanceof Player)) {
                return;
            }
            SkyBlockDreamMember member = Members.getMember(e.getEntity(), SkyBlockDreamMember.class);
            if (member == null) {
                return;
            }
            PassiveMember passiveMember = Members.getMember(member, PassiveMember.class);
            if (passiveMember != null) {
                if (passiveMember.isPassiveMode()) {
                    return;
                }
            }

            LivingEntity damager = (LivingEntity) e.getDamager();
            // Null when the damager is a mob or other non-member; enchants that act on the damager
            // as a member check for this.
            SkyBlockDreamMember memberDamager = Members.getMember(damager, SkyBlockDreamMember.class);

            if (!WGAPI.allowsPVP(member)) {
                return;
            }
            if (!WGAPI.allowsPVP(damager)) {
                return;
            }

            for (ItemStack armor : member.getEquipment().getArmorContents()) {
                Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(armor, member);
                if (ces.isEmpty()) continue;
                {
                    CE en;
                    // Enchants are tested in a fixed order and several write to the event's
                    // damage, so later ones see the damage already changed by earlier ones.
                    if (ces.containsKey(en = CE.LEADERSHIP)) {
                        // Only island team mates within range count
                        double extra = 0;
                        for (SkyBlockDreamMember near : member.getNearbyMembers(3, 3, 3, SkyBlockDreamMember.class)) {
                            if (near.getName().equalsIgnoreCase(member.getName())) continue;
                            // Counts nothing when the SynerenIslands plugin is not loaded, because
                            // the team check needs it.
                            if (Bukkit.getPluginManager().getPlugin("SynerenIslands") == null
                                    || !SynerenIslandUtil.areTeamMates(member, near)) continue;
                            extra += 0.35D;
                        }

                        // Each qualifying team mate adds 0.35 to the event's damage, capped at
                        // 3.5; four mates add 1.4, ten or more add the full 3.5.
                        double extraDamage = Math.min(3.5, extra);
                        e.setDamage(e.getDamage() + extraDamage);
                        en.activate(member);
                    }
                    // Spiked costs 5 scrap per hit and takes it even when the damager is not a
                    // member and so takes no damage back.
                    if (ces.containsKey(en = CE.SPIKED) && member.getScrapMemberData().hasEnoughScrap(5)) {
                        en.activate(member);
                        member.msg("&5&lSpiked &fenchant activated &7(-5 Eternal Scrap)");
                        member.getScrapMemberData().removeScrap(5);
                        if (memberDamager != null) {
                            // Reflects a share of the current damage: at level 3 the damager takes
                            // damage / 17, so a 17-damage hit returns 1.
                            memberDamager.damage(e.getDamage() / (20 - ces.get(CE.SPIKED)));
                        }
                    }
                    if (ces.containsKey(en = CE.AEGIS)) {
                        // A running Aegis cooldown returns from the whole handler, so enchants
                        // after this one and on later armor pieces are skipped for this hit.
                        if (member.getLastTickedTimeLeft("AEGIS") > 0) return;
                        if (member.getScrapMemberData().hasEnoughScrap(7)) {
                            en.activate(member);
                            member.setLastTicked("AEGIS",System.currentTimeMillis() + 3000);
                            member.msg("&5&lAegis &fenchant activated &7(-7 Eternal Scrap)");
                            member.getScrapMemberData().removeScrap(7);
                            // Heals 1 plus the Aegis level, capped at max health; level 2 heals 3.
                            // The 3000 ms cooldown is set before the heal.
                            member.setHealth(Math.min(member.getMaxHealth(),
                                    member.getHealth() + (1 + ces.get(CE.AEGIS))));
                        }
                    }
                    if (ces.containsKey(en = CE.ESCAPIST)) {
                        final int level = ces.get(en);
                        // Trigger odds come from Chance.randomPicker(15 − level), and a successful
                        // roll still needs the member not silenced and off its two-minute
                        // cooldown.
                        if (en.activate(member, Chance.randomPicker(15 - level))) {
                            if (!Weapons.isSilenced(member) && member.isAvailableByLastTicked(en)) {
                                member.setLastTicked(en, System.currentTimeMillis() + 2 * 60_000L);
                                // Speed amplifier 3 lasts 80 + 20 × level, so level 2 gives 120.
                                CE.applyEffect(member, PotionEffectType.SPEED, 80 + (20 * level), 3);
                            }
                        }
                    }
                    if (ces.containsKey(en = CE.PURGE)) {
                        // Like Aegis, an active Purge cooldown ends the whole handler, not just
                        // this enchant.
                        if (member.getLastTickedTimeLeft("PURGE") > 0) return;
                        if (member.getScrapMemberData().hasEnoughScrap(10)) {
                            en.activate(member);
                            member.setLastTicked("PURGE", System.currentTimeMillis() + 3000);
                            member.msg("&5&lPurge &fenchant activated &7(-10 Eternal Scrap)");
                            member.getScrapMemberData().removeScrap(10);
                            // Purge takes its 10 scrap even when the damager is not a member and
                            // no effects are removed.
                            if (memberDamager != null) {
                                memberDamager.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
                                memberDamager.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                                memberDamager.removePotionEffect(PotionEffectType.SPEED);
                            }
                        }
                    }
                    // Both branches apply the same reduction, so Tank always scales damage by 1 −
                    // 0.05 × level; level 3 gives 0.85.
                    if (ces.containsKey(en = CE.TANK)) {
                        final int level = ces.get(en);
                        final double decrease = 0.05 * level;

                        if (e.getDamager() instanceof Player && Chance.chance(10D)) {
                            en.activate(member);
                            e.setDamage(e.getDamage() * (1 - decrease));
                        } else {
                            en.activate(member);
                            e.setDamage(e.getDamage() * (1 - decrease));
                        }
                    }
                    if (ces.containsKey(en = CE.CURSED)) {
                        final int level = ces.get(en);
                        // The roll happens first, then Cursed needs the member at 5 health or
                        // less, not silenced and off its 45-second cooldown.
                        if (en.activate(member, Chance.randomPicker(10 - level))) {
                            if (member.getHealth() <= 5) {
                                if (!Weapons.isSilenced(member) && member.isAvailableByLastTicked(en)) {
                                    member.setLastTicked(en, System.currentTimeMillis() + 45_000L);
                                    // Weakness goes to the damager with duration 80 + 20 × level
                                    // and amplifier level − 1; level 2 gives 120 at amplifier 1.
                                    CE.applyEffect(damager, PotionEffectType.WEAKNESS, 80 + (20 * level), level - 1);
                                }
                            }
                        }
                    }
                    if (ces.containsKey(en = CE.VOODOO)) {
                        final int level = ces.get(en);
                        if (en.activate(member, Chance.randomPicker(10))) {
                            boolean chance = Chance.chance(75D);
                            ItemStack helmet = damager.getEquipment().getHelmet();
                            // Anti Voodoo on the damager's helmet blocks it 75% of the time
                            if (!chance || !CE.ANTI_VOODOO.hasEnchantment(helmet)) {
                                // Duration here is only 20 × level, so level 3 gives 60 at
                                // amplifier 2.
                                CE.applyEffect(damager, PotionEffectType.WEAKNESS, level * 20, level - 1);
                            }
                        }
                    }
                    if (ces.containsKey(en = CE.MOLTEN)) {
                        if (en.activate(member, Chance.randomPicker(10))) {
                            // Fire ticks are 40 per level, so level 3 sets the damager burning for
                            // 120 ticks.
                            damager.setFireTicks(20 * ces.get(en) * 2);
                        }
                    }
                    if (ces.containsKey(en = CE.SHOCKWAVE)) {
                        if (en.activate(member, Chance.randomPicker(12))) {
                            int level = ces.get(en);
                            Vector vector = new Vector(0, 1.3, 0);
                            // Affects every entity within a 2-block box except the hit player,
                            // skipping any where block breaking is not allowed in the region.
                            for (Entity entity : member.getNearbyEntities(2, 2, 2)) {
                                if (e.getEntity().equals(entity)) continue;
                                if (!WGAPI.allowsBreak(entity)) continue;
                                // Each entity is pushed along its own facing direction scaled by
                                // level − 2 plus 1.3 upward: level 1 sends it backwards, level 2
                                // only lifts it, level 3 pushes it forward.
                                entity.setVelocity(entity.getLocation()
                                        .getDirection()
                                        .multiply(-2 + level)
                                        .add(vector));
                            }
                        }
                    }
                    if (ces.containsKey(en = CE.FREEZE)) {
                        final int level = ces.get(en);
                        if (en.activate(member, Chance.randomPicker(20 - level))) {
                            final int duration = (8 * level);
                            // Mobs and other non-members are slowed with no cooldown or helmet
                            // check; members go through the Anti Freeze roll and a 60-second
                            // cooldown kept on the damager.
                            if (memberDamager == null) {
                                // Duration is 8 × level and amplifier equals the level, so level 2
                                // gives 16 at amplifier 2.
                                CE.applyEffect(damager, PotionEffectType.SLOW, duration, level);
                            } else {
                                boolean chance = Chance.chance(75D);
                                ItemStack helmet = memberDamager.getEquipment().getHelmet();
                                // Anti Freeze on the damager's helmet blocks it 75% of the time
                                if (!chance || !CE.ANTI_FREEZE.hasEnchantment(helmet)) {
                                    if (memberDamager.isAvailableByLastTicked(en)) {
                                        CE.applyEffect(damager, PotionEffectType.SLOW, duration, level);
                                        memberDamager.setLastTicked(en, System.currentTimeMillis() + 60_000L);
                                    }
                                } else {
                                    CE.ANTI_FREEZE.activate(memberDamager);
                                }
                            }
                        }
                    }
                    if (ces.containsKey(en = CE.ANGELIC)) {
                        final int level = ces.get(en);
                        // Angelic only rolls at 10 health or less, with odds from
                        // Chance.randomPicker(8 − 2 × level); on success and off its two-minute
                        // cooldown it gives regeneration amplifier 5 for 1200.
                        if (member.getHealth() <= 10) {
                            if (en.activate(member, Chance.randomPicker(8 - (level * 2)))) {
                                if (member.isAvailableByLastTicked(en)) {
                                    member.setLastTicked(en, System.currentTimeMillis() + 2 * 60_000L);
                                    CE.applyEffect(member, PotionEffectType.REGENERATION, 1200, 5);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Gives Hardened items a durability cooldown tracked per member under a key built from the
     * item's type id.
     */
    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent e) {
        ItemStack item = e.getItem();
        if (item == null || item.getType() == Material.AIR)
            return;
        SkyBlockDreamMember member = Members.getMember(e.getPlayer(), SkyBlockDreamMember.class);
        if (member == null) return;
        Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(item, member);
        if (ces.isEmpty()) return;

        if (ces.containsKey(CE.HARDENED)) {
            final String tickedName = "hardened" + item.getTypeId();
            // While the cooldown is running every durability loss is cancelled; the first hit
            // after it ends goes through and restarts the cooldown, so at most one loss lands per
            // window.
            if (System.currentTimeMillis() < member.getLastTicked(tickedName)) {
                e.setCancelled(true);
                return;
            }
            CE.HARDENED.activate(member);
            // The window is 1800 ms per level; level 2 blocks further loss for 3.6 seconds.
            member.setLastTicked(tickedName, System.currentTimeMillis() + (1800L * ces.get(CE.HARDENED)));
        }
    }

    /**
     * Handles both sides of a player death: Blood Thirsty on the killer's chestplate, then Self
     * Destruct and Lifebloom on the victim's chestplate. Only the chestplate is read on both
     * sides.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        final SkyBlockDreamMember killer = Members.getMember(e.getEntity().getKiller(), SkyBlockDreamMember.class);
        if (killer != null) {
            // A death without a killer, or whose killer is not a member, skips straight to the
            // victim's part.
            final Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(killer.getInventory().getChestplate(), killer);
            CE en;
            if (!ces.isEmpty()) {
                if (ces.containsKey(en = CE.BLOOD_THIRSTY)) {
                    int level = ces.get(en);
                    if (en.activate(killer, Chance.countChance(level * 10))) {
                        // Duration works out to 40 + 10 × level, so level 2 lasts 60 and level 3
                        // lasts 70 with amplifier 1; below level 3 the amplifier is 0.
                        CE.applyEffect(killer, PotionEffectType.ABSORPTION, 20 * 2 + (level * 20) / 2, level >= 3 ? 1 : 0);
                        CE.applyEffect(killer, PotionEffectType.REGENERATION, 20 * 2 + (level * 20) / 2, level >= 3 ? 1 : 0);
                    }
                }
            }
        }

        final SkyBlockDreamMember member = Members.getMember(e.getEntity(), SkyBlockDreamMember.class);
        if (member != null) {
            final ItemStack chestPlate = member.getInventory().getChestplate();
            final Map<CE, Integer> ces = CE.getItemEnchantmentsAndLevel(chestPlate, member);
            if (!ces.isEmpty()) {
                CE en;
                if (ces.containsKey(en = CE.SELF_DESTRUCT)) {
                    int level = ces.get(en);
                    // On success a primed TNT is spawned at the victim's location, with an
                    // explosion effect played there.
                    if (en.activate(member, Chance.randomPicker(9 - level))) {
                        TNTPrimed tnt = member.getWorld().spawn(member.getLocation(), TNTPrimed.class);
                        tnt.getWorld().playEffect(tnt.getLocation(), Effect.EXPLOSION_LARGE, 1);
                    }
                }
                // Any error while resolving islands or healing is caught and dropped so the death
                // handling still finishes.
                try {
                    if (ces.containsKey(CE.LIFEBLOOM)) {
                        int level = ces.get(CE.LIFEBLOOM);
                        if (killer != null) {
                            Island island = killer.getIsland();
                            if (island != null) {
                                // Lifebloom is on the victim's armor but heals members near the
                                // killer whose island equals the killer's, each by the Lifebloom
                                // level capped at their max health.
                                for (SkyBlockDreamMember nearbyMember : killer.getNearbyMembers(16, 16, 16, SkyBlockDreamMember.class)) {
                                    Island nearbyIsland = nearbyMember.getIsland();
                                    if (island.equals(nearbyIsland)) {
                                        CE.LIFEBLOOM.activate(member);
                                        nearbyMember.setHealth(Math.min(nearbyMember.getHealth() + level, nearbyMember.getMaxHealth()));
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {

                }
            }
        }
    }

    /**
     * Only the max-health entry is dropped; the enchant sets keep the UUID, and the repeating task
     * skips it while the player is offline.
     */
    @EventHandler
    public void quitEvent(final PlayerQuitEvent e) {
        this.maxHP.remove(e.getPlayer().getUniqueId());
    }

    /**
     * Returns the live map, not a copy, so callers share state with the handlers and the repeating
     * task.
     */
    public Map<UUID, Double> getMaxHP() {
        return maxHP;
    }

    public Set<UUID> getActiveClarityPlayers() {
        return activeClarityPlayers;
    }

    public Set<UUID> getActiveBurnShieldPlayers() {
        return activeBurnShieldPlayers;
    }

    public Set<UUID> getActiveQuickdrawPlayers() {
        return activeQuickdrawPlayers;
    }

    public Set<UUID> getActiveDrunkPlayers() {
        return activeDrunkPlayers;
    }

    public Set<UUID> getActiveOverloadPlayers() {
        return activeOverloadPlayers;
    }

    public Set<UUID> getActiveImplantsPlayers() {
        return activeImplantsPlayers;
    }

    public Set<UUID> getActiveHulkPlayers() {
        return activeHulkPlayers;
    }

    /**
     * Setters swap the backing collections; the repeating task reads the fields on each run, so a
     * replacement takes effect from its next run.
     */
    public void setMaxHP(Map<UUID, Double> maxHP) {
        this.maxHP = maxHP;
    }

    public void setActiveClarityPlayers(Set<UUID> activeClarityPlayers) {
        this.activeClarityPlayers = activeClarityPlayers;
    }

    public void setActiveBurnShieldPlayers(Set<UUID> activeBurnShieldPlayers) {
        this.activeBurnShieldPlayers = activeBurnShieldPlayers;
    }

    public void setActiveQuickdrawPlayers(Set<UUID> activeQuickdrawPlayers) {
        this.activeQuickdrawPlayers = activeQuickdrawPlayers;
    }

    public void setActiveDrunkPlayers(Set<UUID> activeDrunkPlayers) {
        this.activeDrunkPlayers = activeDrunkPlayers;
    }

    public void setActiveOverloadPlayers(Set<UUID> activeOverloadPlayers) {
        this.activeOverloadPlayers = activeOverloadPlayers;
    }

    public void setActiveImplantsPlayers(Set<UUID> activeImplantsPlayers) {
        this.activeImplantsPlayers = activeImplantsPlayers;
    }

    public void setActiveHulkPlayers(Set<UUID> activeHulkPlayers) {
        this.activeHulkPlayers = activeHulkPlayers;
    }
}

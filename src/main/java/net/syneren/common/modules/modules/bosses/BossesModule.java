/*
 * Spawns bosses from a command, tracks them by entity UUID and routes hits and deaths that involve
 * them through custom events. The /boss command calls spawn, which records the new entity in the
 * bosses map. The damage handler looks up each side of a hit in that map to choose which event to
 * fire. The death handler removes the entry, then scales the drops by the loot event's multiplier.
 * Disabling removes every tracked entity and empties the map.
 */
package net.syneren.common.modules.modules.bosses;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.syneren.common.member.Members;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.modules.modules.bosses.events.custom.BossGiveDamageEvent;
import net.syneren.common.modules.modules.bosses.events.custom.BossGiveLootEvent;
import net.syneren.common.modules.modules.bosses.events.custom.BossTakeDamageEvent;
import net.syneren.common.utils.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Bosses spawned by /boss <entity type> [health]. Hits between a boss and a player go through the
 * boss damage events; a boss's drops are multiplied by its killer's loot event.
 */
public class BossesModule extends CommonModule implements Listener {

    /**
     * Keyed by entity UUID so that damage and death events can find a boss from the entity alone.
     * Entries leave only on death or on disable.
     */
    private final Map<UUID, Boss> bosses = new HashMap<>();

    @Override
    public void onEnable() {
        registerListener(this);
        registerCommand(new Command("boss") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Console senders are refused too, because spawning needs a player's world and
                // location.
                if (!(sender instanceof Player player) || !player.hasPermission("syneren.bosses.admin")) {
                    Util.msg(sender, "&c&l(!)&c You do not have permission to do this.");
                } else if (args.length == 0) {
                    Util.msg(sender, "&c&l(!)&c Usage: /" + label + " <entity type> [health]");
                } else {
                    // spawn gets the whole args array: args[0] is the type and args[1] the
                    // optional health.
                    spawn(player, args);
                }
                return true;
            }
        });
    }

    @Override
    public void onDisable() {
        bosses.values().forEach(boss -> boss.getEntity().remove());
        bosses.clear();
    }

    private void spawn(Player player, String[] args) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name, which the catch below
            // handles. For example, "zombie" becomes ZOMBIE.
            EntityType type = EntityType.valueOf(args[0].toUpperCase());
            // Double.valueOf throws NumberFormatException, a subclass of IllegalArgumentException,
            // so bad health reaches the same catch.
            Double health = args.length > 1 ? Double.valueOf(args[1]) : null;
            // Zero or negative health is rejected through the same error message.
            if (health != null && health <= 0) throw new IllegalArgumentException();
            LivingEntity boss = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), type);
            if (health != null) {
                // Max health is raised before health because health cannot exceed the maximum, and
                // the boss then starts at full health.
                boss.setMaxHealth(health);
                boss.setHealth(boss.getMaxHealth());
            }
            boss.setCustomName(Util.color("&c&l" + type.name() + " Boss"));
            boss.setCustomNameVisible(true);
            // The boss is tracked only at the end of the try, so a failure above puts nothing in
            // the map.
            bosses.put(boss.getUniqueId(), new Boss(boss));
        } catch (IllegalArgumentException | ClassCastException e) {
            Util.msg(player, "&c&l(!)&c Unknown living entity type or health.");
        }
    }

    // HIGHEST, after Weapons' hit procs, so the boss event's final damage is the damage dealt.
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent e) {
        // Projectiles count for whoever shot them.
        Entity source = e.getDamager();
        // An arrow shot by a player counts as that player's hit. A projectile whose shooter is not
        // an entity keeps the projectile as the source.
        if (source instanceof Projectile projectile && projectile.getShooter() instanceof Entity) source = (Entity) projectile.getShooter();
        Boss boss = bosses.get(e.getEntity().getUniqueId());
        // Handles a player hitting a boss. The event's cancel flag and damage are copied back, so
        // its handlers decide the final hit.
        if (boss != null && source instanceof Player player) {
            BossTakeDamageEvent event = new BossTakeDamageEvent(boss, player, e.getDamage());
            Bukkit.getPluginManager().callEvent(event);
            e.setCancelled(event.isCancelled());
            e.setDamage(event.getDamage());
        } else if (bosses.containsKey(source.getUniqueId()) && e.getEntity() instanceof Player player && Members.getMember(player) != null) {
            BossGiveDamageEvent event = new BossGiveDamageEvent(Members.getMember(player), e.getDamage());
            Bukkit.getPluginManager().callEvent(event);
            e.setCancelled(event.isCancelled());
            e.setDamage(event.getDamage());
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        Player killer = e.getEntity().getKiller();
        // The boss leaves the map on any death, but its loot is adjusted only when a player killed
        // it.
        if (bosses.remove(e.getEntity().getUniqueId()) == null || killer == null) return;

        BossGiveLootEvent event = new BossGiveLootEvent(killer);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            e.getDrops().clear();
            return;
        }
        for (ItemStack drop : e.getDrops()) {
            // Amounts are rounded and never fall below 1. For example, 3 items at 1.5 give
            // round(4.5) = 5, and 1 item at 0.2 rounds to 0 but is raised to 1.
            drop.setAmount(Math.max(1, Math.round(drop.getAmount() * event.getMultiplier())));
        }
    }
}

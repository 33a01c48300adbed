package net.syneren.common.events.listeners;

import net.syneren.common.Core;
import net.syneren.common.events.PlayerEquipEvent;
import net.syneren.common.events.PlayerUnequipEvent;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Compares each online player's worn armour with what it saw last, every tick (start()) and on
 * join, and fires PlayerUnequipEvent for every piece taken off, then PlayerEquipEvent for every
 * piece put on. Pieces already worn at join count as equipped.
 */
public class EquipListener implements Listener {

    /**
     * Maps each player to one entry per armour slot, null for an empty slot; a missing key means
     * the player has not been checked since joining.
     */
    private final Map<UUID, ItemStack[]> lastArmor = new ConcurrentHashMap<>();

    public void start() {
        // Delay and period of one tick each, so nothing is checked until start is called.
        Core.getScheduler().runTaskTimer(() -> {
            for (Player player : Bukkit.getOnlinePlayers())
                check(player);
        }, 1L, 1L);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        check(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        lastArmor.remove(e.getPlayer().getUniqueId());
    }

    public void check(Player player) {
        ItemStack[] now = player.getInventory().getArmorContents();
        ItemStack[] before = lastArmor.get(player.getUniqueId());
        ItemStack[] seen = new ItemStack[now.length];
        List<ItemStack> removed = new ArrayList<>();
        List<ItemStack> added = new ArrayList<>();
        for (int i = 0; i < now.length; i++) {
            ItemStack old = before == null ? null : before[i];
            // Cloned so that later changes to the worn item leave the snapshot as it was; air is
            // stored as null, so an air slot and an empty slot compare equal.
            seen[i] = isEmpty(now[i]) ? null : now[i].clone();
            // A swap in one slot yields one removal and one addition; a change in durability alone
            // yields neither.
            if (samePiece(old, seen[i]))
                continue;
            if (old != null)
                removed.add(old);
            if (seen[i] != null)
                added.add(now[i]);
        }
        // Stored before any event fires, so a check run from inside a listener compares against
        // this state.
        lastArmor.put(player.getUniqueId(), seen);
        for (ItemStack item : removed)
            Bukkit.getPluginManager().callEvent(new PlayerUnequipEvent(player, item));
        for (ItemStack item : added)
            Bukkit.getPluginManager().callEvent(new PlayerEquipEvent(player, item));
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }

    // Wear (durability) does not make a piece another piece.
    private static boolean samePiece(ItemStack a, ItemStack b) {
        if (a == null || b == null)
            return a == b;
        ItemStack x = a.clone();
        // Example: one iron helmet at durability 5 and another at 40; the copy takes 40, and
        // isSimilar then compares type and meta but not amount.
        x.setDurability(b.getDurability());
        return x.isSimilar(b);
    }
}

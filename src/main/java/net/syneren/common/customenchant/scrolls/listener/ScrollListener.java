/*
 * Handles player events for enchant scrolls. Dropping a scroll from the cursor onto an item
 * applies it, right-clicking any scroll item is blocked, and right-clicking the cooldown sapphire
 * resets kit and class cooldowns. Scrolls already active on an item also act: the immortal scroll
 * cancels durability loss, and the revival bone may keep a drop on death. Kept drops go into a
 * static map keyed by player UUID that all instances of this listener share; onDeath fills it and
 * onPlayerRespawn gives the items back and clears the player's entry.
 */
package net.syneren.common.customenchant.scrolls.listener;

import com.cryptomorin.xseries.XSound;
import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.Kit;
import com.earth2me.essentials.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.syneren.common.Core;
import net.syneren.common.customenchant.EnchantMember;
import net.syneren.common.customenchant.scrolls.AbstractScroll;
import net.syneren.common.customenchant.scrolls.ScrollHandler;
import net.syneren.common.customenchant.scrolls.check.ScrollCheckManager;
import net.syneren.common.events.PlayerUseScrollEvent;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.classes.ClassesModule;
import net.syneren.common.modules.modules.classes.entity.ClassMember;
import net.syneren.common.plugin.ServerType;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.item.Item;
import net.syneren.common.utils.plugin.EssAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ScrollListener implements Listener {

    /**
     * The map is held only in memory, so an entry lasts until that player's next respawn and does
     * not survive a server restart.
     */
    private static final Map<UUID, List<ItemStack>> refundableItems = new HashMap<>();

    /**
     * Supplies the scroll list that applyScroll and cooldownCrystal search.
     */
    private final ScrollHandler handler;

    public ScrollListener(ScrollHandler handler) {
        this.handler = handler;
    }

    /**
     * ignoreCancelled skips clicks that another handler has already cancelled, and LOW priority
     * runs this before NORMAL-priority listeners.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void applyScroll(InventoryClickEvent e) {
        // Clicks by members for whom the EnchantMember lookup yields null are left alone.
        EnchantMember member = Members.getMember(e.getWhoClicked(), EnchantMember.class);

        if (member == null)
            return;

        Inventory      inv  = e.getInventory();
        ItemStack      item = e.getCurrentItem();
        ItemStack      cursor = e.getCursor();

        if (inv == null || item == null || cursor == null)
            return;

        // Only a single named item on the cursor is treated as a scroll, so a stack of two or more
        // scrolls is never applied.
        if (cursor.hasItemMeta() && cursor.getItemMeta().hasDisplayName() && cursor.getAmount() == 1) {
            // The first scroll that matches the cursor and can apply to the clicked item is
            // handled, and then the loop stops. If the item already carries that scroll, the click
            // is cancelled and the player is warned, but the loop goes on, so a later scroll in
            // the list can still match.
            for (AbstractScroll scroll : handler.getScrollsList()) {
                if (scroll.isScroll(cursor) && scroll.canScrollApply(item)) {
                    if (!ScrollCheckManager.getInstance().isActive(scroll, item)) {
                        // applyScroll receives the click event itself; on success a
                        // PlayerUseScrollEvent is fired for other listeners, otherwise the player
                        // only gets a message.
                        if (scroll.applyScroll(member, item, e)) {
                            Bukkit.getPluginManager().callEvent(new PlayerUseScrollEvent(member, scroll));
                        } else {
                            member.msg("&c&l(!)&7 You can not apply this scroll on the selected item.");
                        }

                        break;
                    } else {

                        e.setCancelled(true);
                        member.playSound(XSound.ENTITY_ENDERMAN_TELEPORT, 3, 0);
                        member.msg("&c&l(!)&7 This item already contains a " + scroll.getDisplayName() + "&7.");
                    }
                }
            }
        }
    }


    @EventHandler
    public void cooldownCrystal(PlayerInteractEvent e){
        Member m = Members.getMember(e.getPlayer());
        if (m == null) return;

        Action a = e.getAction();
        if ((a == Action.RIGHT_CLICK_AIR || a == Action.RIGHT_CLICK_BLOCK) && !(m.getItemInHand() == null || m.getItemInHand().getType() == Material.AIR)) {
            ItemStack item = m.getItemInHand();
            if (item == null || item.getType() == Material.AIR) return;

            if (!item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) {
                return;
            }

            // Every scroll item is blocked from its normal right-click action, including the
            // sapphire handled next.
            for (AbstractScroll scroll : handler.getScrollsList()) {
                if (scroll.isScroll(item)) {
                    e.setCancelled(true);
                }
            }

            if (ScrollHandler.COOLDOWN_SAPPHIRE != null && ScrollHandler.COOLDOWN_SAPPHIRE.isScroll(item)) {
                // Without Essentials the hand item is left untouched and only an error is shown.
                if (!Bukkit.getPluginManager().isPluginEnabled("Essentials")) {
                    m.msg("&c► Error, try later again.");
                    return;
                }

                Essentials ess = EssAPI.getEss();
                User       user = ess.getUser(m);

                List<Kit> allKits = new ArrayList<>();
                // Builds a Kit for each key in the Essentials kits section, skipping names whose
                // construction throws. It then sets each kit's timestamp for this user to 0,
                // ignoring per-kit failures.
                for (String kitName : ess.getSettings().getKits().getKeys(false)) {
                    try {
                        allKits.add(new Kit(kitName, ess));
                    } catch (Exception ignored) {
                    }
                }

                for (Kit kit : allKits) {
                    try {
                        user.setKitTimestamp(kit.getName(), 0);
                    } catch (Exception ignored) {
                    }
                }

                // Class cooldowns are reset only for classes the member has permission for, and
                // only when ClassesModule exists and is enabled. A failure here is reported to the
                // player, but the hand item is still replaced and the success message is still
                // sent.
                try {
                    ClassMember classMember = Members.getMember(m, ClassMember.class);
                    if (classMember != null) {
                        ClassesModule module = Core.getModule(ClassesModule.class);
                        if (module != null && module.isEnabled(true)) {
                            for (net.syneren.common.modules.modules.classes.entity.Class aClass : module.getClasses()) {
                                if (classMember.hasPermission(aClass.getPermission())) {
                                    classMember.setClassTimestamp(aClass, 0L);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    m.msgPrefix("&c", "We were unable to reset your " + (Core.getType() == ServerType.FENVOLIX ? "gkits" : "classes") + " cooldowns.");
                }

                e.setCancelled(true);
                // The hand is set to whatever Item.removeItem returns for the used item, after the
                // event has been cancelled so that the click does nothing else.
                m.setItemInHand(Item.removeItem(item));
                if (Core.getType() == ServerType.FENVOLIX) {
                    m.msgPrefix("&a", "Your /kit and /gkit cooldown has been refreshed.");
                } else {
                    m.msgPrefix("&a", "Your /kit and /class cooldown has been refreshed.");
                }
            }
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        // Gives back every item that onDeath kept, then removes the entry so each refund is
        // delivered once.
        if (refundableItems.containsKey(p.getUniqueId())) {
            for (ItemStack itemStack : refundableItems.get(p.getUniqueId())) {
                p.getInventory().addItem(itemStack);
            }
            refundableItems.remove(p.getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerItemDamageEvent(PlayerItemDamageEvent e){
        Member member = Members.getMember(e.getPlayer());
        if(member == null) return;

        // Damage is zeroed only when the immortal scroll is active on the damaged item for this
        // member; updateInventory resends the inventory so the client shows the unchanged
        // durability.
        if(ScrollHandler.IMMORTAL != null && ScrollCheckManager.getInstance().isActive(ScrollHandler.IMMORTAL, e.getItem(), member)){
            e.setDamage(0);
            e.getPlayer().updateInventory();
        }
    }

    /**
     * LOWEST priority runs first, so items kept here are already gone from the drop list when
     * later death listeners read it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeath(PlayerDeathEvent e) {
        Player     player = e.getEntity();
        Member member = Members.getMember(player);
        if (member == null) return;

        // An explicit iterator is needed because drops are removed while the list is being walked;
        // removing through the list directly would throw ConcurrentModificationException.
        Iterator<ItemStack> drops = e.getDrops().iterator();

        // Revival bone scroll: items that win the chance roll are kept and returned on respawn.
        while (drops.hasNext()) {
            ItemStack drop = drops.next();
            if (drop == null || drop.getType() == Material.AIR) continue;
            if (ScrollHandler.REVIVAL_BONE != null && ScrollCheckManager.getInstance().isActive(ScrollHandler.REVIVAL_BONE, drop, member)) {
                // Each drop with an active revival bone gets its own Chance.randomPicker(5) roll,
                // and drops whose roll returns false fall as usual.
                if (Chance.randomPicker(5)) {
                    // The list is created for the first kept item and reused, so several items
                    // from one death accumulate in it.
                    refundableItems.putIfAbsent(player.getUniqueId(), new ArrayList<>());
                    drops.remove();
                    // The revival bone is stripped from the item before it is stored, so the
                    // returned item no longer carries it.
                    ScrollCheckManager.getInstance().removeScroll(ScrollHandler.REVIVAL_BONE, drop);
                    refundableItems.get(player.getUniqueId()).add(drop);
                }
            }
        }
    }
}

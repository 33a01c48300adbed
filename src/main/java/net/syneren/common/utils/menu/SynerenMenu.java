/*
 * Pairs a chest inventory with a map from slot to click handler and a map of current viewers.
 * openMenu registers the shared MenuListener once per plug-in instance, refills the menu through
 * the update handler and records the viewer. The listener cancels clicks in any view topped by
 * such a menu and passes top-inventory clicks to click, which runs the slot's handler for a
 * recorded viewer and refills the menu if the viewer still has it open. Closing removes the
 * viewer.
 */
package net.syneren.common.utils.menu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.syneren.common.Core;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.menu.interfaces.Menu;
import net.syneren.common.utils.menu.interfaces.MenuClickMember;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A chest menu of rows x 9 slots that holds its own inventory. Every click while it is the top
 * inventory is cancelled, so its icons can't be taken.
 */
public class SynerenMenu<T extends Member> implements Menu<T>, InventoryHolder {

    // The plug-in instance the click listener is registered for; a new instance registers it anew.
    private static Plugin listening;

    /**
     * This menu is the inventory's holder, which is how the listener finds the menu from an event.
     */
    private final Inventory inventory;
    /**
     * A slot with no entry here is display-only.
     */
    private final Map<Integer, MenuClickMember<T>> clicks = new HashMap<>();
    /**
     * Only players recorded here have their clicks handled.
     */
    private final Map<UUID, T> viewers = new HashMap<>();
    private Runnable updateHandler;

    public SynerenMenu(String title, int rows) {
        // Each row is 9 slots, so 3 rows give 27.
        this.inventory = Bukkit.createInventory(this, rows * 9, Util.color(title));
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void setUpdateHandler(Runnable handler) {
        this.updateHandler = handler;
    }

    @Override
    public void setItem(int slot, ItemBuilder icon) {
        inventory.setItem(slot, icon.toItemStack());
        // Dropping the handler keeps an old action from firing on a display icon placed over it.
        clicks.remove(slot);
    }

    @Override
    public void addMenuClick(ItemBuilder icon, Consumer<ClickType> onClick, int slot) {
        // Adapts the click-type consumer to a member handler that ignores the member.
        addMenuClick(icon.toItemStack(), (member, type) -> onClick.accept(type), slot);
    }

    @Override
    public void addMenuClick(ItemStack icon, MenuClickMember<T> onClick, int slot) {
        inventory.setItem(slot, icon);
        clicks.put(slot, onClick);
    }

    @Override
    public int firstEmpty(int... slots) {
        // Slots are checked in the given order, and null or AIR counts as free. For slots (10, 11)
        // with 10 filled, the result is 11.
        for (int slot : slots) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType() == Material.AIR) return slot;
        }
        return -1;
    }

    @Override
    public void openMenu(T member) {
        // Skipping registration here keeps repeated opens from adding more listeners, which would
        // handle each click once per listener.
        if (listening != Core.getInstance()) {
            Bukkit.getPluginManager().registerEvents(new MenuListener(), Core.getInstance());
            listening = Core.getInstance();
        }
        // The menu is filled before it is shown, so the viewer never sees it empty.
        update();
        // Opening closes the previous view first, so the viewer is recorded after that close.
        member.openInventory(inventory);
        viewers.put(member.getUniqueId(), member);
    }

    /** Without an update handler the menu keeps what was placed before it opened. */
    private void update() {
        if (updateHandler == null) return;
        // Icons and handlers are both cleared, so the handler rebuilds from empty and no old
        // action survives.
        inventory.clear();
        clicks.clear();
        updateHandler.run();
    }

    private void click(HumanEntity player, int slot, ClickType type) {
        T member = viewers.get(player.getUniqueId());
        MenuClickMember<T> handler = clicks.get(slot);
        // Clicks by unrecorded players, or on slots without a handler, do nothing.
        if (member == null || handler == null) return;
        handler.onItemClickMember(member, type);
        // The handler may have closed the menu or opened another, so the refill happens only if
        // this menu is still the top inventory.
        if (player.getOpenInventory().getTopInventory().getHolder() == this) update();
    }

    /** Hands clicks in a menu's inventory to that menu. */
    public static class MenuListener implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            Inventory top = event.getView().getTopInventory();
            if (!(top.getHolder() instanceof SynerenMenu)) return;
            // The whole click is cancelled, including clicks in the player's own inventory below,
            // so shift-clicks can't move items into the menu.
            event.setCancelled(true);
            // Raw slots below the top inventory's size belong to the menu. Negative ones fall
            // outside the window, and higher ones are in the player's inventory.
            if (event.getRawSlot() >= 0 && event.getRawSlot() < top.getSize()) {
                ((SynerenMenu<?>) top.getHolder()).click(event.getWhoClicked(), event.getRawSlot(), event.getClick());
            }
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            // Once removed, the player's clicks are ignored until openMenu records them again.
            if (event.getInventory().getHolder() instanceof SynerenMenu) {
                ((SynerenMenu<?>) event.getInventory().getHolder()).viewers.remove(event.getPlayer().getUniqueId());
            }
        }
    }
}

// Stand-in for CraftBukkit 1.8's CraftPlayer, recording what it is sent.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.*;

public class CraftPlayer extends CraftLivingEntity implements Player {
    // What its client was sent.
    public final List<String> messages = new CopyOnWriteArrayList<>(), actionBars = new CopyOnWriteArrayList<>();
    public final List<Effect> effects = new CopyOnWriteArrayList<>();
    public final List<Object> packets = new CopyOnWriteArrayList<>();
    public final List<ItemStack> openedBooks = new CopyOnWriteArrayList<>();
    public BaseComponent[] listHeader, listFooter;
    public int food = 20, level;
    public float exp;
    public boolean online, blocking;
    private final String name;
    private final EntityPlayer handle = new EntityPlayer(this);
    private final InventoryView craftingView = new InventoryView(this, new Inventory(this, 5), inventory);
    private InventoryView view = craftingView;
    private ItemStack cursor;

    public CraftPlayer(String name, UUID uuid, Location location) {
        super(EntityType.PLAYER, location, uuid);
        this.name = name;
    }

    public EntityPlayer getHandle() { return handle; }
    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public Player getPlayer() { return this; }
    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInHand(); }
    public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone(); }
    public InventoryView getOpenInventory() { return view; }
    public boolean isBlocking() { return blocking; }
    public void sendMessage(String message) { messages.add(message); }
    public void setPlayerListHeaderFooter(BaseComponent[] header, BaseComponent[] footer) { listHeader = header; listFooter = footer; }
    public void playSound(Location location, Sound sound, float volume, float pitch) { }
    public void playEffect(Location location, Effect effect, int data) { effects.add(effect); }
    public void updateInventory() { }
    public int getFoodLevel() { return food; }
    public void setFoodLevel(int value) { food = value; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    /**
     * Ignored here; Bukkit stores the total experience value.
     */
    public void setTotalExperience(int exp) { }
    public int getExpToLevel() { return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2; }

    public void giveExp(int amount) {
        float points = exp * getExpToLevel() + amount;
        for (; points >= getExpToLevel(); level++) points -= getExpToLevel();
        exp = points / getExpToLevel();
    }

    /**
     * No InventoryOpenEvent is fired here, though in Bukkit a listener can cancel the opening.
     */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        top.getViewers().add(this);
        return view = new InventoryView(this, top, inventory);
    }

    public void closeInventory() {
        if (cursor != null) inventory.addItem(cursor).values().forEach(i -> getWorld().dropItemNaturally(location, i));
        cursor = null;
        InventoryView closing = view;
        view = craftingView;
        if (closing.getTopInventory().getViewers().remove(this)) new InventoryCloseEvent(closing).callEvent();
    }

    // A click on a raw slot of the open view: InventoryClickEvent, then unless cancelled the slot and the cursor swap.
    public InventoryClickEvent click(int rawSlot, ClickType click) {
        // Every click type swaps here; in the game a shift-click moves the stack to the other
        // inventory, and a right-click picks up half a stack or places a single item.
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
        if (event.callEvent()) {
            ItemStack current = view.getItem(rawSlot);
            view.setItem(rawSlot, cursor);
            setItemOnCursor(current);
        }
        return event;
    }

    void afterDeath() {
        inventory.clear();
        level = 0;
        exp = 0;
        // Here the inventory and level are always lost and the message is fixed; Bukkit honours
        // keep-inventory and keep-level set on PlayerDeathEvent and broadcasts that event's death
        // message.
        Bukkit.broadcastMessage(name + (killer == null ? " died" : " was slain by " + killer.getName()));
    }

    public void respawn() {
        new PlayerRespawnEvent(this).callEvent();
        dead = false;
        killer = null;
        health = maxHealth;
        food = 20;
        location = getWorld().getSpawnLocation();
    }

    private final Spigot spigot = new Spigot() {
        public void playEffect(Location location, Effect effect, int id, int data, float offX, float offY, float offZ, float speed, int count, int radius) {
            effects.add(effect);
        }

        public void sendMessage(ChatMessageType position, BaseComponent... message) {
            (position == ChatMessageType.ACTION_BAR ? actionBars : messages).add(BaseComponent.toLegacyText(message));
        }
    };

    public Spigot spigot() { return spigot; }
}

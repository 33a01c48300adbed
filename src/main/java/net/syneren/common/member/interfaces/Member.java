package net.syneren.common.member.interfaces;

import com.cryptomorin.xseries.XSound;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.syneren.common.customenchant.CustomEnchant;
import net.syneren.common.member.Members;
import net.syneren.common.utils.EXP;
import net.syneren.common.utils.Util;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one online player, usable wherever a Player is. Implementations forward every
 * Player method to the server's player (getPlayer() answers that object), except sendMessage(String),
 * which this interface overrides to translate '&' colour codes.
 */
public interface Member extends Player {

    @Override
    default void sendMessage(String message) {
        getPlayer().sendMessage(Util.color(message));
    }

    default void msg(String message) {
        sendMessage(message);
    }

    default void msgPrefix(String color, String message) {
        msg(color + "&l(!)" + color + " " + message);
    }

    default void actionbar(String message) {
        getPlayer().spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Util.color(message)));
    }

    default void playSound(Sound sound) {
        playSound(getLocation(), sound, 1F, 1F);
    }

    default void playSound(XSound sound) {
        playSound(sound, 1F, 1F);
    }

    default void playSound(XSound sound, float volume, float pitch) {
        Sound parsed = sound.parseSound();
        if (parsed != null)
            playSound(getLocation(), parsed, volume, pitch);
    }

    /** Adds the item to the inventory; what does not fit is dropped at the player's feet. */
    default void giveItem(ItemStack item) {
        Util.giveItemStack(this, item);
    }

    /** Experience points held: the points of the current level plus the progress bar. */
    default int getExperience() {
        return EXP.getPoints(this);
    }

    /** Members of the given type among the players in the box, this member included. */
    default <T> List<T> getNearbyMembers(double x, double y, double z, Class<T> type) {
        List<T> list = new ArrayList<>();
        T self = Members.getMember(this, type);
        if (self != null)
            list.add(self);
        for (Entity entity : getNearbyEntities(x, y, z)) {
            T member = entity instanceof Player ? Members.getMember(entity, type) : null;
            if (member != null)
                list.add(member);
        }
        return list;
    }

    // The last-ticked store: key -> millisecond value (normally an expiry time), 0 when never set.
    long getLastTicked(String key);

    void setLastTicked(String key, long time);

    default void setLastTicked(String key) {
        setLastTicked(key, System.currentTimeMillis());
    }

    default long getLastTickedTimeLeft(String key) {
        return getLastTicked(key) - System.currentTimeMillis();
    }

    default void setLastTicked(CustomEnchant enchant, long time) {
        setLastTicked("CE-" + enchant.getName(), time);
    }

    default boolean isAvailableByLastTicked(CustomEnchant enchant) {
        return System.currentTimeMillis() >= getLastTicked("CE-" + enchant.getName());
    }

    // Items need no conversion in this game mode.
    default boolean needsItemHandle(ItemStack item) {
        return false;
    }

    default ItemStack handleItemStack(ItemStack item) {
        return item;
    }

    default void handleInventory() {
    }
}

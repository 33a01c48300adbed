// Stand-in for Bukkit/Spigot 1.8's Player (plus later Spigot's tab list and action bar).
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;

public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();
    void setPlayerListHeaderFooter(BaseComponent[] header, BaseComponent[] footer);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playEffect(Location location, Effect effect, int data);
    void updateInventory();
    int getFoodLevel();
    void setFoodLevel(int value);
    void giveExp(int amount);
    float getExp();
    void setExp(float exp);
    int getLevel();
    void setLevel(int level);
    void setTotalExperience(int exp);
    int getExpToLevel();
    Spigot spigot();

    abstract class Spigot {
        public abstract void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius);
        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
        /**
         * Delegates to the CHAT position here; Spigot's base class throws
         * UnsupportedOperationException and the server's player sends them as chat.
         */
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }
    }
}

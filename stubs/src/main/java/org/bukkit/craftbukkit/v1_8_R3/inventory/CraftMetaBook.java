// Stand-in for Spigot 1.8's CraftMetaBook, as BookSender_1_16 reflects on it.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends BookMeta {
    void internalAddPage(String page) { pages.add(page); }

    public SpigotMeta spigot() { return new SpigotMeta(); }

    public class SpigotMeta {
        private String componentsToPage(BaseComponent[] page) { return ComponentSerializer.toString(page); }
    }
}

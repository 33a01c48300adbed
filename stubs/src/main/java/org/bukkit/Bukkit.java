// Stand-in for Bukkit 1.8's Bukkit.
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static CraftServer server;

    private Bukkit() {
    }

    public static CraftServer getServer() { return server; }
    public static void setServer(CraftServer s) { server = s; }
    // XSeries reads "MC: 1.x" here, maybe before a server runs.
    public static String getVersion() { return "git-Bukkit-standin (MC: 1.8.8)"; }
    /**
     * Falls back to the global logger when no server is set, where Bukkit would throw.
     */
    public static Logger getLogger() { return server == null ? Logger.getGlobal() : server.getLogger(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static SimplePluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static CraftServer getServicesManager() { return server; }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
    /**
     * The title is ignored here, whereas Bukkit gives the new inventory that title.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(owner, size); }
}

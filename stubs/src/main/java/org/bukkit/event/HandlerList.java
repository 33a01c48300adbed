// Stand-in for Bukkit 1.8's HandlerList.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
    public static void unregisterAll(Listener listener) { Bukkit.getPluginManager().unregister(listener); }
}

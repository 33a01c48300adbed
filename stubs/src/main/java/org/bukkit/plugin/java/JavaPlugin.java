// Stand-in for Bukkit 1.8's JavaPlugin.
package org.bukkit.plugin.java;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin extends Plugin {
    /**
     * Unlike Bukkit, this does no lowercasing and no retry under the plugin-prefixed name.
     */
    public PluginCommand getCommand(String name) { return getServer().getCommand(name) instanceof PluginCommand c && c.getPlugin() == this ? c : null; }
}

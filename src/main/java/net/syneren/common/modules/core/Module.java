package net.syneren.common.modules.core;

import net.syneren.common.Core;
import net.syneren.common.utils.config.Config;
import net.syneren.common.utils.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;

/**
 * A part of the plug-in that the ModuleManager sets up, enables and disables.
 */
public abstract class Module {

    private boolean enabled;
    private ModuleConfig moduleConfig;

    protected Module() {
    }

    // The module's config, or null for none.
    public ModuleConfig setupConfig() {
        return null;
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public String getName() {
        return getClass().getSimpleName();
    }

    // The loaded config file, or null without one.
    public Config getConfig() {
        return moduleConfig == null ? null : moduleConfig.getFile();
    }

    // Each command runs as the plug-in command of its name from plugin.yml.
    public final void registerCommand(Command... commands) {
        for (Command command : commands) {
            PluginCommand pluginCommand = Core.getInstance().getCommand(command.getName());
            if (pluginCommand == null) {
                log("Command /" + command.getName() + " is missing from plugin.yml");
            } else {
                pluginCommand.setExecutor((sender, cmd, label, args) -> command.execute(sender, label, args));
            }
        }
    }

    public void registerListener(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, Core.getInstance());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabled(boolean flag) {
        return enabled;
    }

    public void log(String message) {
        Logger.log("[" + getName() + "] " + message);
    }

    void enable() {
        moduleConfig = setupConfig();
        if (moduleConfig != null) moduleConfig.load();
        onEnable();
        enabled = true;
    }

    void disable() {
        onDisable();
        enabled = false;
    }
}

// Stand-in for Bukkit 1.8's PluginCommand.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        owningPlugin = owner;
        executor = owner;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A failed permission check gives false here, where Bukkit's PluginCommand returns true.
        if (!owningPlugin.isEnabled() || !testPermission(sender)) return false;
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success && !getUsage().isEmpty()) sender.sendMessage(getUsage().replace("<command>", label));
        return success;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owningPlugin : executor; }
    public Plugin getPlugin() { return owningPlugin; }
}

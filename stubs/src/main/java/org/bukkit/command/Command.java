// Stand-in for Bukkit 1.8's Command.
package org.bukkit.command;

import java.util.*;

public abstract class Command {
    private final String name;
    private String permission, usageMessage;

    protected Command(String name) {
        this(name, "", "/" + name, List.of());
    }

    /**
     * Description and aliases are dropped here, though Bukkit's Command stores them.
     */
    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.usageMessage = usageMessage;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String usage) { usageMessage = usage; return this; }

    public boolean testPermission(CommandSender target) {
        if (permission == null || Arrays.stream(permission.split(";")).anyMatch(target::hasPermission)) return true;
        target.sendMessage("\u00A7cI'm sorry, but you do not have permission to perform this command.");
        return false;
    }
}

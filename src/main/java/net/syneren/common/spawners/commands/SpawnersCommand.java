/*
 * Offers /spawners debug, which flips the global Core.DEBUG flag, plus a static helper that writes
 * spawner log lines only while that flag is set. execute checks the permission, requires exactly
 * the single argument "debug", toggles the flag and reports its new state.
 */
package net.syneren.common.spawners.commands;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.syneren.common.Core;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /spawners debug: switches the spawner debug log (Core.DEBUG) on or off.
 */
public class SpawnersCommand extends Command {

    public SpawnersCommand() {
        super("spawners", "Switches the spawner debug log", "/spawners debug", new ArrayList<>());
        // testPermission checks this node and sends the sender Bukkit's permission message when it
        // is missing.
        setPermission("syneren.spawners.admin");
    }

    /** The message is only built while debugging is on. */
    public static void debug(Supplier<String> message) {
        if (Core.DEBUG) {
            Logger.log("[Spawners] " + message.get());
        }
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!testPermission(sender)) return true;
        // The match ignores case. Any other argument count or word only shows the usage line.
        if (args.length != 1 || !args[0].equalsIgnoreCase("debug")) {
            Util.msg(sender, "&cUsage: " + getUsage());
            return true;
        }
        // The flag is global, so the change applies to every caller of debug at once.
        Core.DEBUG = !Core.DEBUG;
        Util.msg(sender, "&7Spawner debug is now " + (Core.DEBUG ? "&aon" : "&coff") + "&7.");
        return true;
    }
}

package net.syneren.common.utils.logging;

import net.syneren.common.Core;

import org.bukkit.plugin.Plugin;

/**
 * One console line a call, through the plug-in's logger, or System.out before the plug-in exists.
 * aqua, red and green colour the line with ANSI codes.
 */
public class Logger {

    public static void log(String message) {
        Plugin plugin = Core.getInstance();
        if (plugin != null) {
            plugin.getLogger().info(message);
        } else {
            System.out.println(message);
        }
    }

    public static void aqua(String message) {
        log("\u001B[36m" + message + "\u001B[0m");
    }

    public static void red(String message) {
        log("\u001B[31m" + message + "\u001B[0m");
    }

    public static void green(String message) {
        log("\u001B[32m" + message + "\u001B[0m");
    }

    /** Milliseconds since the given timestamp. */
    public static long ms(long startMillis) {
        return System.currentTimeMillis() - startMillis;
    }
}

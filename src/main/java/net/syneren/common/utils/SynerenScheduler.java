package net.syneren.common.utils;

import net.syneren.common.Core;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs tasks through Bukkit's scheduler for the plug-in stored in Core, looked up at each call.
 * Delays and periods are in ticks.
 */
public class SynerenScheduler {

    /** The first run waits delay ticks. */
    public BukkitTask runTaskTimer(Runnable task, long delay, long period) {
        return Bukkit.getScheduler().runTaskTimer(Core.getInstance(), task, delay, period);
    }

    public BukkitTask runTaskAsynchronously(Runnable task) {
        return Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), task);
    }

    /** Runs on the main thread on the next tick. */
    public BukkitTask runTask(Runnable task) {
        return Bukkit.getScheduler().runTask(Core.getInstance(), task);
    }
}

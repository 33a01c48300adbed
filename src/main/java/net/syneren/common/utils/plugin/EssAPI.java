/*
 * Looks up the plug-in registered as "Essentials" and casts it; null when none is loaded.
 */
package net.syneren.common.utils.plugin;

import com.earth2me.essentials.Essentials;

import org.bukkit.Bukkit;

/**
 * The running Essentials plug-in.
 */
public class EssAPI {

    public static Essentials getEss() {
        return (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
    }
}

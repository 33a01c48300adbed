package net.syneren.common.plugin;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The running plug-in: the network it belongs to and the server's display name.
 */
public abstract class SynerenCore extends JavaPlugin {

    public abstract ServerType getServerType();

    /**
     * The "server-name" of the plug-in config (config.yml).
     */
    public String getServerName() {
        return getConfig().getString("server-name");
    }

}

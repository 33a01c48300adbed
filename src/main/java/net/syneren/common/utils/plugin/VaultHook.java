package net.syneren.common.utils.plugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Reaches Vault's economy, looked up when first asked for, so creating the hook needs no plug-in.
 */
public class VaultHook {

    public static final VaultHook INSTANCE = new VaultHook();

    private Economy economy;

    /** Null while Vault provides no economy. */
    public Economy getEconomy() {
        if (economy == null) {
            RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
            if (registration != null) economy = registration.getProvider();
        }
        return economy;
    }
}

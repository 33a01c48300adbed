// Stands in for Vault: an in-memory economy offered through the services manager.
package net.milkbowl.vault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        // Vault itself registers no economy, leaving that to an economy plug-in; here an in-memory
        // one is registered.
        Bukkit.getServicesManager().register(Economy.class, new Balances(), this, ServicePriority.Normal);
    }

    private static class Balances implements Economy {

        private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0D);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            if (amount >= 0) {
                balances.merge(player.getUniqueId(), amount, Double::sum);
            }
            return new EconomyResponse();
        }
    }
}

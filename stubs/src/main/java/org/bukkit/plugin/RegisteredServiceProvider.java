// Stand-in for Bukkit 1.8's RegisteredServiceProvider.
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(Class<T> getService, T getProvider, ServicePriority getPriority) {
}

// Stand-in for Bukkit 1.8's InvalidConfigurationException.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}

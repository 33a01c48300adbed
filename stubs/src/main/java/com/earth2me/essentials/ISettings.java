// Stands in for Essentials' settings.
package com.earth2me.essentials;

import org.bukkit.configuration.ConfigurationSection;

public interface ISettings {

    ConfigurationSection getKits();
}

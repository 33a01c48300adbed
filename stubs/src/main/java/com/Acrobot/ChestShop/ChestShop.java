// Stands in for the ChestShop plug-in (its events and MaterialUtil).
package com.Acrobot.ChestShop;

import org.bukkit.plugin.java.JavaPlugin;

public class ChestShop extends JavaPlugin {
}

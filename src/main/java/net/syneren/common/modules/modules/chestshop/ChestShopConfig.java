/*
 * Writes a default advertisement coin item under "coin.item" into the module config, only when the
 * file has no "coin" entry yet, so a coin already configured is never overwritten. The {time}
 * placeholder in its lore is stored as literal text.
 */
package net.syneren.common.modules.modules.chestshop;

import net.syneren.common.modules.core.Module;
import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.utils.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ChestShopConfig extends ModuleConfig {

	public ChestShopConfig(Module module) {
		super(module);
	}

	@Override
	public void addToFile(FileConfiguration file) {
		if (!file.contains("coin")) {
			this.addItemToFile("coin.item", new ItemBuilder(Material.GOLD_NUGGET).setName("&e&lShop Advertisement Coin")
					.addLoreLines("&7You can use this coin to",
							"&7advertise your chest shop",
							"&7to all players in the shop",
							"&7menu",
							"",
							"&e▏ &lCoin Information:",
							"&e▏ &7Advertisement Time: &a{time}",
							"",
							"&7&oYou can use this coin inside",
							"&7&oyour shop menu."
					)
					.toConfigItem());
		}
	}
}

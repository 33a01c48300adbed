/*
 * Keeps every chest shop in a map from sign location to shop. The map is loaded on enable from one
 * JSON file per shop in the "chestshops" data folder, saved on a repeating timer and once more on
 * disable, and a shop's file is deleted when the shop is removed. The listener adds shops to the
 * map, the owner's manager menu reads and changes them, and getCategories groups advertised shops
 * by item for browsing. onEnable creates the folder and loads shops before it registers the
 * listener and starts the timer.
 */
package net.syneren.common.modules.modules.chestshop;

import com.Acrobot.ChestShop.Events.TransactionEvent;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.syneren.common.Core;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.modules.modules.chestshop.browse.ChestShopCategory;
import net.syneren.common.modules.modules.chestshop.browse.ChestShopItem;
import net.syneren.common.modules.modules.chestshop.coin.ChestShopCoinHandler;
import net.syneren.common.modules.modules.chestshop.command.ChestShopCommand;
import net.syneren.common.modules.modules.chestshop.command.ChestShopPlayerCommand;
import net.syneren.common.utils.CustomItem;
import net.syneren.common.utils.IOUtils;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.config.DataFolder;
import net.syneren.common.utils.gson.GsonProvider;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.logging.Logger;
import net.syneren.common.utils.menu.SynerenMenu;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class ChestShopModule extends CommonModule {

	public static boolean ENABLED;

	private static File chestShopsFolder;

	private ChestShopCoinHandler chestShopCoinHandler;
	private BukkitTask saveTask;
	/**
	 * Lookups build their keys with LazyLocation.of from the sign block, so a shop is found only
	 * when that key matches the one it was stored under.
	 */
	private final Map<LazyLocation, SynerenChestShop> chestShops = new HashMap<>();

	/**
	 * Used as both the first delay and the period of the save timer.
	 */
	private static final int SAVE_TIME = 18000;

	@Override
	public ModuleConfig setupConfig() {
		return new ChestShopConfig(this);
	}

	@Override
	public void onEnable() {
		getShopsFolder().mkdirs();
		loadChestShops();

		chestShopCoinHandler = new ChestShopCoinHandler(this);

		registerCommand(new ChestShopCommand(this), new ChestShopPlayerCommand(this));

		registerListener(new ChestShopListener(this));

		// Timer saves pass true, so each file is written off the main thread. onDisable passes
		// false, so writes finish before the module stops. The timer stops with the module.
		saveTask = Core.getScheduler().runTaskTimer(() -> saveSync(true), SAVE_TIME, SAVE_TIME);
		ENABLED = true;
	}

	@Override
	public void onDisable() {
		// Cancelling first means no timer save runs after the final one.
		saveTask.cancel();
		saveSync(false);
		ENABLED = false;
	}


	public void openShopManager(Member member, ItemStack shopItem, int amount, double price, Sign sign, TransactionEvent.TransactionType type) {
		SynerenMenu<Member> menu = new SynerenMenu<>("Manage your Shop", 3);
		// Each time the handler runs, it looks the shop up again by its sign block; if the shop is
		// gone, it breaks the sign and tells the member. Otherwise it stores the price passed in
		// from the sign, then fills slot 10 with the shop item, slot 13 with the coin button and
		// slot 16 with the remove button.
		menu.setUpdateHandler(() -> {
			SynerenChestShop chestShop = chestShops.get(LazyLocation.of(sign.getBlock()));
			if (chestShop == null) {
				sign.getBlock().breakNaturally();
				member.msg("&c&l(!)&c Something went wrong and we had to remove your shop.");
				return;
			}

			chestShop.setPrice(BigDecimal.valueOf(price));

			// Without an item or a type, slot 10 shows a barrier, and the same barrier is used if
			// building the item throws a NullPointerException.
			if (shopItem != null && type != null) {
				try {
					menu.setItem(10, new ItemBuilder(shopItem)
							.addLoreLines("",
									"&7This item is set as your shop item.",
									"&7People can " + (type == TransactionEvent.TransactionType.BUY ? "buy" : "sell") + " items here.",
									"",
									"&e▏ &e&lShop Information:",
									"&e▏ &7Amount: &f"+ Util.format(amount),
									"&e▏ &7Type: &f" + (type == TransactionEvent.TransactionType.BUY ? "Players can buy" : "Players can sell"),
									"&e▏ &7Price: &2$&a" + Util.format(price)
							));
				} catch (NullPointerException e) {
					menu.setItem(10, new ItemBuilder(Material.BARRIER).setName("&4&lNo Shop Item"));
				}
			} else {
				menu.setItem(10, new ItemBuilder(Material.BARRIER).setName("&4&lNo Shop Item"));
			}


			menu.addMenuClick(new ItemBuilder(Material.GOLD_NUGGET).setName("&e&lAdvertise your shop")
					.addLoreLines("",
							"&7In order for your shop to",
							"&7show up in the player shops",
							"&7menu it will need to be advertised.",
							"&7You can advertise this shop with an",
							"&eAdvertise Coin&7.",
							"",
							"&e▏ &e&lShop Advertisement:",
							"&e▏ &7Currently advertising: " + (chestShop.isAdvertising() ? "&aYes &2✔" : "&cNo &4✖"),
							"&e▏ &7Advertising time: " + (chestShop.isAdvertising() ?  "&a" + chestShop.getAdvertisementDisplay() : "&cNot active."),
							"",
							"&a&lClick here&a to use a coin"
					), clickType -> {
				member.playSound(Sound.CLICK);
				getChestShopCoinHandler().selectOrActivateCoin(member, chestShop);
			}, 13);

			menu.addMenuClick(new ItemBuilder(Material.BARRIER).setName("&4✖ &c&lRemove Shop")
					.addLoreLines("",
							"&7Remove your current shop.",
							"&7This will remove the sign",
							"&7attached to this shop.",
							"",
							"&a&lClick here&a to remove"
					), clickType -> {
				member.closeInventory();
				member.playSound(Sound.CLICK);

				// The shop leaves the map and its file is deleted before the sign breaks, so it is
				// neither saved nor loaded again.
				removeShop(sign.getBlock());
				sign.getBlock().breakNaturally();
			}, 16);
		});

		menu.openMenu(member);
	}

	/** Forgets the shop at this sign, with its file, so it does not load back at the next enable. */
	public void removeShop(Block sign) {
		chestShops.remove(LazyLocation.of(sign));
		// The file name is built the same way as in saveFile, so this deletes the file that the
		// save writes.
		new File(getShopsFolder(), Util.getLocation(LazyLocation.of(sign)) + ".json").delete();
	}

	public void saveSync(boolean async) {
		if (chestShops.size() < 1) return;

		Logger.aqua("Starting chestshops saving...");
		int savedShops = 0;
		long now = System.currentTimeMillis();

		for (SynerenChestShop value : chestShops.values()) {
			// With async, save returns true once the write is scheduled, so the count covers
			// scheduled writes; a synchronous save counts only successful writes.
			if (value.save(async))
				savedShops++;
		}

		Logger.aqua("Successfully saved " + savedShops + " chestshops... Took " + (System.currentTimeMillis() - now) + " ms.");
	}

	public void loadChestShops() {
		long now = System.currentTimeMillis();
		Logger.aqua("Starting to load all chestshops.");

		// Loaded shops merge into the live map afterwards, replacing any entry with the same sign
		// location.
		Map<LazyLocation, SynerenChestShop> shops = Maps.newConcurrentMap();
		List<File> buggedFiles = Lists.newArrayList();

		File[] files = getShopsFolder().listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				SynerenChestShop chestShop = loadChestShop(file);

				if (chestShop != null) {
					shops.put(chestShop.getSignLocation(), chestShop);
				} else if (file.getName().endsWith(".json") && file.exists()) {
					buggedFiles.add(file);
				}
			}
		}

		if (buggedFiles.size() > 0) {
			Logger.red(buggedFiles.size() + " bugged chestshops. File been disabled.");
			for (File buggedFile : buggedFiles) {
				buggedFile.renameTo(new File(getShopsFolder(), buggedFile.getName().replace(".json", ".bugged")));
			}
		}

		getChestShops().putAll(shops);

		Logger.aqua(getChestShops().size() + " chestshops have been loaded. Took " + (System.currentTimeMillis() - now) + "ms.");
	}


	public SynerenChestShop load(JsonObject object) {
		return SynerenChestShop.deserialize(object);
	}

	public SynerenChestShop loadChestShop(File file) {
		if (file.getName().endsWith(".json")) {
			// Any exception while reading or deserializing, such as a missing required key,
			// renames the file to ".broken"; since only ".json" files are read, later loads skip
			// it.
			try (InputStreamReader reader = IOUtils.createReader(file)) {
				return load(GsonProvider.readObject(reader));
			} catch (Exception e) {
				Logger.log("Invalid chestshop: " + file.getName() + ", now marked as broken.");
				try {
					Files.move(
							Paths.get(file.getAbsolutePath()),
							Paths.get(file.getAbsolutePath())
									.resolveSibling(file.getName().replace(".json", ".broken")));
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}

		return null;
	}

	public static File getShopsFolder() {
		if (chestShopsFolder == null) {
			chestShopsFolder = DataFolder.get().toPath().resolve("chestshops").toFile();
		}

		return chestShopsFolder;
	}

	/**
	 * Skips shops whose advertisement has expired and groups the rest by a CustomItem key built
	 * from the item with its lore. Shops with equal keys share one category, built from the first
	 * such key. The list follows HashMap order, which is not fixed.
	 */
	public List<ChestShopCategory> getCategories() {
		HashMap<CustomItem, ChestShopCategory> categories = new HashMap<>();

		for (SynerenChestShop value : getChestShops().values()) {
			if (!value.isAdvertising()) {
				continue;
			}

			CustomItem customItem = CustomItem.of(value.getItemStack(), true, true);
			customItem.useLore(value.getItemStack());

			ChestShopItem item = new ChestShopItem(value.getOwner(), value.getItemStack(), value.getPrice(), value, value.getType());

			if (!categories.containsKey(customItem)) {
				ChestShopCategory category = new ChestShopCategory(customItem.getItem());
				categories.put(customItem, category);
				category.getItems().add(item);
			} else {
				categories.get(customItem).getItems().add(item);
			}
		}

		return new ArrayList<>(categories.values());
	}

	public ChestShopCoinHandler getChestShopCoinHandler() {
		return chestShopCoinHandler;
	}

	public Map<LazyLocation, SynerenChestShop> getChestShops() {
		return chestShops;
	}
}

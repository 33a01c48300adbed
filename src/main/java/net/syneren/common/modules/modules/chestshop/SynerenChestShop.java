/*
 * Holds one chest shop's owner name, sign location, item, price, transaction type and
 * advertisement expiry. It turns these into a JSON object and back, using the keys location,
 * owner, price, advertisement, type and item. save writes that JSON to a file in the module's shop
 * folder, either on the calling thread or as an async task. The class also finds the spot in front
 * of the sign and checks whether a location is safe to stand on.
 */
package net.syneren.common.modules.modules.chestshop;

import com.Acrobot.Breeze.Utils.MaterialUtil;
import com.Acrobot.ChestShop.Events.TransactionEvent;
import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.Locale;

import net.syneren.common.Core;
import net.syneren.common.modules.modules.chestshop.coin.ChestShopCoin;
import net.syneren.common.utils.IOUtils;
import net.syneren.common.utils.LazyLocation;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.gson.GsonProvider;
import net.syneren.common.utils.gson.GsonSerializable;
import net.syneren.common.utils.gson.JsonBuilder;
import net.syneren.common.utils.time.DurationFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Sign;
import org.jetbrains.annotations.NotNull;

public class SynerenChestShop implements GsonSerializable {

	private String owner;
	private LazyLocation signLocation;
	private ItemStack itemStack;
	/**
	 * Absolute expiry time in epoch milliseconds; 0 means the shop has never been advertised.
	 */
	private long advertisementTime = 0;
	private BigDecimal price;
	private TransactionEvent.TransactionType type;

	@Override
	public @NotNull JsonElement serialize() {
		JsonBuilder.JsonObjectBuilder builder = JsonBuilder.object()
				.add("location", signLocation.serialize())
				.add("owner", owner)
				.add("price", price == null ? 0D : price.doubleValue())
				.add("advertisement", advertisementTime)
				.add("type", type.name());

		// The item key is left out when MaterialUtil cannot name the stack, and deserialize then
		// leaves the item null.
		String item = getItem();
		if (item != null) {
			try {
				builder.add("item", item);
			} catch (NullPointerException ignored) {
			}
		}

		return builder.build();
	}

	private String getItem() {
		try {
			return MaterialUtil.getName(itemStack);
		} catch (Exception e) {
			return null;
		}
	}

	public static SynerenChestShop deserialize(JsonElement element) {
		// Anything but a JSON object throws IllegalArgumentException here. A missing location,
		// owner, advertisement, price or type key also throws, and loadChestShop marks such files
		// broken.
		Preconditions.checkArgument(element.isJsonObject());
		JsonObject obj = element.getAsJsonObject();

		SynerenChestShop chestShop = new SynerenChestShop();
		chestShop.setSignLocation(LazyLocation.deserialize(obj.get("location")));
		chestShop.setOwner(obj.get("owner").getAsString());
		if (obj.has("item")) {
			try {
				JsonElement e = obj.get("item");
				if (!e.isJsonNull()) {
					String asString = e.getAsString();

					if (asString != null) {
						chestShop.setItemStack(MaterialUtil.getItem(asString));
					}
				}
			} catch (NullPointerException exception) {
				exception.printStackTrace();
			}
		}

		chestShop.setAdvertisementTime(obj.get("advertisement").getAsLong());
		chestShop.setPrice(BigDecimal.valueOf(obj.get("price").getAsDouble()));
		// The stored name is upper-cased in the root locale, so "sell" reads back as SELL.
		chestShop.setType(TransactionEvent.TransactionType.valueOf(obj.get("type").getAsString().toUpperCase(Locale.ROOT)));

		return chestShop;
	}

	public Location getShopSpawn() {
		BlockState state = getSignLocation().getLocation().getBlock().getState();
		// This cast holds only when the block state carries sign material data.
		Sign signData = (Sign) state.getData();

		Location loc = state.getBlock().getLocation().clone();
		BlockFace face = signData.getFacing();

		// Moves one block the way the sign faces, then centres on that block: a sign at x 10, z 20
		// facing north gives x 10.5, z 19.5. Any other facing keeps the sign's own block.
		switch (face) {
			case NORTH -> loc.setZ(loc.getZ() - 1);
			case SOUTH -> loc.setZ(loc.getZ() + 1);
			case EAST -> loc.setX(loc.getX() + 1);
			case WEST -> loc.setX(loc.getX() - 1);
			default -> {
			}
		}


		return loc.add(0.5D, 0D, 0.5D);
	}

	public void addAdvertiseCoin(ChestShopCoin coin) {
		if (isAdvertising()) {
			// A running advertisement is extended from its current expiry, so ten minutes left
			// plus a one-hour coin leaves seventy minutes. An expired or unset advertisement
			// starts from now.
			this.advertisementTime += coin.getLength();
		} else {
			this.advertisementTime = System.currentTimeMillis() + coin.getLength();
		}
	}

	public boolean isShopSafe(Location location) {
		Block block = location.getBlock();
		if (block.getType() != Material.AIR) {
			return false;
		}

		// The location must be air, and the block beneath must be neither air, lava, either portal
		// nor cactus.
		return block.getRelative(0, -1, 0).getType() != Material.AIR && isMaterialSafe(block.getRelative(0, -1, 0).getType());
	}

	public boolean isMaterialSafe(Material material) {
		return material != Material.LAVA
				&& material != Material.ENDER_PORTAL
				&& material != Material.PORTAL
				&& material != Material.CACTUS;
	}

	public boolean isAdvertising() {
		return advertisementTime > System.currentTimeMillis();
	}

	public String getAdvertisementDisplay() {
		return DurationFormatter.LONG.formatDateDiffMillis(this.advertisementTime);
	}

	/** False when a synchronous write failed. */
	public boolean save(boolean async) {
		if (async) {
			// The async path reports true at once; a later write failure is only printed.
			Bukkit.getServer().getScheduler().runTaskAsynchronously(Core.getInstance(), this::saveFile);
			return true;
		} else {
			return saveFile();
		}
	}

	// Synchronized, so a timer write and the disable write of this shop never overlap.
	private synchronized boolean saveFile() {
		File file = new File(ChestShopModule.getShopsFolder().getAbsolutePath() + File.separator + Util.getLocation(this.getSignLocation()) + ".json");
		// A failed createNewFile is only printed, and the write below is still attempted.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try (OutputStreamWriter writer = IOUtils.createWriter(file)) {
			GsonProvider.writeElement(writer, serialize());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getOwner() {
		return owner;
	}

	public LazyLocation getSignLocation() {
		return signLocation;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public long getAdvertisementTime() {
		return advertisementTime;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public TransactionEvent.TransactionType getType() {
		return type;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setSignLocation(LazyLocation signLocation) {
		this.signLocation = signLocation;
	}

	public void setItemStack(ItemStack itemStack) {
		this.itemStack = itemStack;
	}

	public void setAdvertisementTime(long advertisementTime) {
		this.advertisementTime = advertisementTime;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setType(TransactionEvent.TransactionType type) {
		this.type = type;
	}
}

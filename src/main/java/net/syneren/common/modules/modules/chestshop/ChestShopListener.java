/*
 * Sends a shop owner who opens or clicks their own shop sign to the module's shop manager menu,
 * cancelling the normal action. The first time a shop is reached this way it is registered in the
 * module's map. The listener also keeps registered shops from being broken by players or removed
 * by explosions, finding them by block location in that same map.
 */
package net.syneren.common.modules.modules.chestshop;

import com.Acrobot.Breeze.Utils.MaterialUtil;
import com.Acrobot.ChestShop.Events.ShopOwnerAccessEvent;
import com.Acrobot.ChestShop.Events.TransactionEvent;

import net.syneren.common.commands.commands.displayitem.DisplayItem;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.LazyLocation;

import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestShopListener implements Listener {

	private final ChestShopModule module;

	public ChestShopListener(ChestShopModule module) {
		this.module = module;
	}

	@EventHandler
	public void onOwnerAccessShop(ShopOwnerAccessEvent e) {
		Member member = Members.getMember(e.getPlayer());
		if (member == null) {
			return;
		}

		Sign s = e.getSign();
		// The owner match ignores case here, while the left-click handler below needs an exact
		// match.
		if (s.getLine(0).equalsIgnoreCase(e.getPlayer().getName())) {
			e.setCancelled(true);
			retrieveShopType(member, s);
		}
	}

	@EventHandler
	public void onOwnerLeftClickAccessShop(PlayerInteractEvent e) {
		if (e.getClickedBlock() == null) {
			return;
		}

		if (!e.getClickedBlock().getType().name().contains("SIGN")) {
			return;
		}

		Sign s = (Sign) e.getClickedBlock().getState();

		if (s.getLines().length < 1) {
			return;
		}

		if (s.getLine(0).equals(e.getPlayer().getName())) {
			Member member = Members.getMember(e.getPlayer());
			if (member == null) {
				return;
			}

			e.setCancelled(true);
			retrieveShopType(member, s);
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (!e.getBlock().getType().name().contains("SIGN")) {
			return;
		}

		LazyLocation location = LazyLocation.of(e.getBlock().getLocation());
		SynerenChestShop chestShop = module.getChestShops().get(location);
		if (chestShop != null) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onEntityExplode(EntityExplodeEvent e) {
		// Blocks removed from this list are not destroyed by the explosion, so any block whose
		// location is a shop key stays.
		e.blockList().removeIf(block -> {
			LazyLocation location = LazyLocation.of(block.getLocation());
			SynerenChestShop chestShop = module.getChestShops().get(location);
			return chestShop != null;
		});
	}

	private void retrieveShopType(Member member, Sign s) {
		TransactionEvent.TransactionType type = null;
		// The third sign line (index 2) picks the type by its first letter, "s" for sell and "b"
		// for buy; any other text leaves the type null.
		if (s.getLine(2).toLowerCase().startsWith("s")) {
			type = TransactionEvent.TransactionType.SELL;
		} else if (s.getLine(2).toLowerCase().startsWith("b")) {
			type = TransactionEvent.TransactionType.BUY;
		}

		LazyLocation location = LazyLocation.of(s.getBlock().getLocation());
		SynerenChestShop chestShop = module.getChestShops().get(location);

		if (s.getLine(3) == null) {
			return;
		}


		try {
			// The price comes from that same line after removeBS, and the amount from the second
			// line; if either fails to parse, the method ends with no shop stored and no menu.
			double price = Double.parseDouble(DisplayItem.removeBS(s.getLine(2)));
			int amount = Integer.parseInt(s.getLine(1));

			if (chestShop == null) {
				SynerenChestShop shop = new SynerenChestShop();
				shop.setOwner(s.getLine(0));

				// When the fourth line does not resolve to an item, nothing is stored and no menu
				// opens.
				try {
					shop.setItemStack(MaterialUtil.getItem(s.getLine(3)));
				} catch (Throwable e) {
					return;
				}

				shop.setSignLocation(LazyLocation.of(s.getBlock().getLocation()));
				shop.setType(type);
				module.getChestShops().put(shop.getSignLocation(), shop);
			}

			try {
				module.openShopManager(member, MaterialUtil.getItem(s.getLine(3)), amount, price, s, type);
			} catch (Exception e) {
				// A shop whose item can't be resolved still gets the menu, with a null item that
				// shows as a barrier.
				module.openShopManager(member, null, amount, price, s, type);
			}
		} catch (NumberFormatException e) {
			return;
		}
	}
}

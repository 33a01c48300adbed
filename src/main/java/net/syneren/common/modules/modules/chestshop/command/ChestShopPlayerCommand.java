/*
 * Shows advertised shops in two levels of chest menus: first the module's categories, then the
 * shops in one category, each linking to a teleport. Each menu fills its slots in an update
 * handler, which reads the category list or the item list each time it runs. Clicking a shop
 * closes the inventory and teleports the member only if the shop reports its spawn location as
 * safe.
 */
package net.syneren.common.modules.modules.chestshop.command;

import com.Acrobot.ChestShop.Events.TransactionEvent;

import java.util.List;

import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import net.syneren.common.modules.modules.chestshop.browse.ChestShopCategory;
import net.syneren.common.modules.modules.chestshop.browse.ChestShopItem;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.menu.SynerenMenu;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /playershops: the player shops menu of advertised shops; choosing one teleports beside it.
 */
public class ChestShopPlayerCommand extends Command {

    private final ChestShopModule module;

    public ChestShopPlayerCommand(ChestShopModule module) {
        super("playershops");
        this.module = module;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Non-players, and players for whom Members returns no member, get no menu and no message.
        Member member = sender instanceof Player player ? Members.getMember(player) : null;
        if (member != null && ChestShopModule.ENABLED) {
            // The list reference is captured once here, and the update handler reads from it every
            // time it runs.
            List<ChestShopCategory> categories = module.getCategories();
            SynerenMenu<Member> menu = new SynerenMenu<>("Player Shops", 6);
            menu.setUpdateHandler(() -> {
                // A 6-row menu has 54 slots, so categories past the 54th are not shown. The slot
                // number also serves as the list index.
                for (int slot = 0; slot < Math.min(54, categories.size()); slot++) {
                    ChestShopCategory category = categories.get(slot);
                    // Each click opens the shop list for the category its slot was built with.
                    menu.addMenuClick(new ItemBuilder(category.getIcon()).addLoreLines("", "&7Shops: &a" + category.getItems().size()),
                            click -> openShops(member, category), slot);
                }
            });
            menu.openMenu(member);
        }
        return true;
    }

    private void openShops(Member member, ChestShopCategory category) {
        SynerenMenu<Member> menu = new SynerenMenu<>("Player Shops", 6);
        menu.setUpdateHandler(() -> {
            // The same 54-slot cap as the category menu applies here.
            for (int slot = 0; slot < Math.min(54, category.getItems().size()); slot++) {
                ChestShopItem item = category.getItems().get(slot);
                // The lore says "buy" for BUY entries and "sell" for every other type.
                menu.addMenuClick(new ItemBuilder(item.getItemStack()).addLoreLines("",
                        "&e▏ &7Owner: &f" + item.getOwner(),
                        "&e▏ &7Players can " + (item.getType() == TransactionEvent.TransactionType.BUY ? "buy" : "sell") + " here",
                        "&e▏ &7Price: &2$&a" + Util.format(item.getPrice().doubleValue()),
                        "&a&lClick here&a to teleport"), click -> teleport(member, item), slot);
            }
        });
        menu.openMenu(member);
    }

    private void teleport(Member member, ChestShopItem item) {
        member.closeInventory();
        Location spawn = item.getShop().getShopSpawn();
        // The safety check uses the same location the member is teleported to.
        if (item.getShop().isShopSafe(spawn)) {
            member.teleport(spawn);
        } else {
            member.msg("&c&l(!)&c This shop is not safe to teleport to.");
        }
    }
}

/*
 * An admin command that converts minutes to milliseconds and gives the named online player coin
 * items from the module's coin handler. It checks permission and the module's enabled flag first,
 * then the shape of the arguments, then parses the numbers.
 */
package net.syneren.common.modules.modules.chestshop.command;

import java.util.concurrent.TimeUnit;

import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import net.syneren.common.utils.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /chestshop coin <player> <minutes> [amount]: gives advertisement coins (admin).
 */
public class ChestShopCommand extends Command {

    private final ChestShopModule module;

    public ChestShopCommand(ChestShopModule module) {
        super("chestshop");
        this.module = module;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Resolved before any check. Bukkit.getPlayer returns null for a player who is not online,
        // which leads to the usage message.
        Player target = args.length > 1 ? Bukkit.getPlayer(args[1]) : null;
        if (!sender.hasPermission("syneren.chestshop.admin") || !ChestShopModule.ENABLED) {
            Util.msg(sender, "&c&l(!)&c You cannot do this.");
        } else if (args.length < 3 || !args[0].equalsIgnoreCase("coin") || target == null) {
            Util.msg(sender, "&c&l(!)&c Usage: /" + label + " coin <online player> <minutes> [amount]");
        } else {
            try {
                // For example, 30 minutes becomes 1800000 ms.
                long length = TimeUnit.MINUTES.toMillis(Long.parseLong(args[2]));
                int amount = args.length > 3 ? Integer.parseInt(args[3]) : 1;
                Util.giveItemStack(target, module.getChestShopCoinHandler().makeCoin(length, amount));
                Util.msg(sender, "&a&l(!)&a Gave " + amount + " coin(s) to " + target.getName() + ".");
            } catch (NumberFormatException e) {
                Util.msg(sender, "&c&l(!)&c Minutes and amount must be whole numbers.");
            }
        }
        return true;
    }
}

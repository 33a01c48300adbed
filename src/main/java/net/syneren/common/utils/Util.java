package net.syneren.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Colours, number formats, messages and small player helpers.
 */
public class Util {

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Removes both '&' and '§' colour codes. */
    public static String strip(String text) {
        return text == null ? null : ChatColor.stripColor(color(text));
    }

    /** Whole numbers with thousands separators, e.g. 1,000. */
    public static String format(long number) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /** Up to two decimals without trailing zeros, e.g. 1,234.5. */
    public static String format(double number) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    public static void msg(CommandSender receiver, String message) {
        receiver.sendMessage(color(message));
    }

    public static void sendMessage(CommandSender receiver, String message) {
        msg(receiver, message);
    }

    /** What does not fit in the inventory drops at the player's feet. */
    public static void giveItemStack(Player player, ItemStack item) {
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }

    /** The file-name stem of a location: world_x_y_z. */
    public static String getLocation(LazyLocation location) {
        return location.toString();
    }
}

/*
 * Tags a player head with the victim's UUID and an absolute expiry time in its NBT, and lets the
 * holder turn it in through /sellhead for a share of the victim's Vault balance. makeSkullReward
 * writes both tags. sellHead reads them back and checks them in order: the victim tag, then the
 * expiry, then the economy. Only when all three pass does it take the head and pay. The config
 * defaults supply the window in minutes and the share as a fraction.
 */
package net.syneren.common.modules.modules.skullreward;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;
import net.syneren.common.Core;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.item.Item;
import net.syneren.common.utils.nbt.SafeNBT;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Player heads sold with /sellhead, within getActiveFor() ms of the kill, for
 * getBalancePercentage() (a fraction) of the victim's balance.
 */
public class SkullRewardModule extends CommonModule {

    private static final String VICTIM_TAG = "skullreward_victim";
    private static final String EXPIRY_TAG = "skullreward_expiry";

    @Override
    public ModuleConfig setupConfig() {
        return new ModuleConfig(this) {
            @Override
            public void addToFile(FileConfiguration file) {
                // getActiveFor turns this into milliseconds: 60 minutes becomes 3,600,000 ms.
                file.addDefault("active-for-minutes", 60);
                // A fraction, not a percent: 0.05 of a victim balance of 2000 pays 100.
                file.addDefault("balance-percentage", 0.05D);
            }
        };
    }

    @Override
    public void onEnable() {
        registerCommand(new Command("sellhead") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Senders that are not players, such as the console, get no reply and nothing
                // happens.
                if (sender instanceof Player player) sellHead(player);
                return true;
            }
        });
    }

    @Override
    public void onDisable() {
    }

    public long getActiveFor() {
        return TimeUnit.MINUTES.toMillis(getConfig().getLong("active-for-minutes"));
    }

    public double getBalancePercentage() {
        return getConfig().getDouble("balance-percentage");
    }

    public ItemStack makeSkullReward(Member victim, ItemStack head) {
        SafeNBT nbt = SafeNBT.get(head);
        nbt.setString(VICTIM_TAG, victim.getUniqueId().toString());
        // The expiry is stored as a wall-clock time at creation, so changing the config later does
        // not move the deadline of heads already made.
        nbt.setLong(EXPIRY_TAG, System.currentTimeMillis() + getActiveFor());
        return nbt.apply(head);
    }

    public void sellHead(Player player) {
        ItemStack hand = player.getItemInHand();
        SafeNBT nbt = SafeNBT.get(hand);
        Economy economy = Core.getVaultHook().getEconomy();
        // A held item with no NBT at all, or with NBT but no victim tag, counts as not sellable.
        if (nbt == null || nbt.getString(VICTIM_TAG) == null) {
            Util.msg(player, "&c&l(!)&c You must hold a player head that can be sold.");
        } else if (System.currentTimeMillis() > nbt.getLong(EXPIRY_TAG)) {
            Util.msg(player, "&c&l(!)&c This head can no longer be sold.");
        } else if (economy == null) {
            Util.msg(player, "&c&l(!)&c Heads cannot be sold right now.");
        } else {
            // The payout uses the victim's balance at the time of the sale, not at the kill. If
            // the victim has 4000 when the head is sold and the share is 0.05, the seller gets
            // 200.
            double amount = economy.getBalance(Bukkit.getOfflinePlayer(UUID.fromString(nbt.getString(VICTIM_TAG)))) * getBalancePercentage();
            // The head is taken from the hand before the deposit, so the same head cannot be paid
            // twice.
            player.setItemInHand(Item.removeItem(hand));
            economy.depositPlayer(player, amount);
            Util.msg(player, "&a&l(!)&a You sold the head for &2$&a" + Util.format(amount) + "&a.");
        }
    }
}

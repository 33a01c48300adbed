// Stands in for ChestShop's PreTransactionEvent (a client is about to trade).
package com.Acrobot.ChestShop.Events;

import com.Acrobot.ChestShop.Database.Account;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PreTransactionEvent extends Event implements Cancellable {

    private final Sign sign;
    private final Player client;
    private final Account ownerAccount;

    public PreTransactionEvent(Sign sign, Player client, Account ownerAccount) {
        this.sign = sign;
        this.client = client;
        this.ownerAccount = ownerAccount;
    }

    public Sign getSign() {
        return sign;
    }

    public Player getClient() {
        return client;
    }

    public Account getOwnerAccount() {
        return ownerAccount;
    }

    /**
     * Only whether an outcome was given is kept in this stub; ChestShop's event stores the outcome
     * itself.
     */
    public void setCancelled(TransactionOutcome outcome) {
        setCancelled(outcome != null);
    }

    public enum TransactionOutcome {
        OTHER
    }
}

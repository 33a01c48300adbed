// Stands in for ChestShop's PreTransactionEvent (a client is about to trade).
package com.Acrobot.ChestShop.Events;

import com.Acrobot.ChestShop.Database.Account;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PreTransactionEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Sign sign;
    private final Player client;
    private final Account ownerAccount;
    private TransactionOutcome outcome; // null while the transaction may go ahead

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

    public void setCancelled(TransactionOutcome outcome) {
        this.outcome = outcome;
    }

    @Override
    public boolean isCancelled() {
        return outcome != null;
    }

    @Override
    public void setCancelled(boolean cancel) {
        outcome = cancel ? TransactionOutcome.OTHER : null;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public enum TransactionOutcome {
        OTHER
    }
}

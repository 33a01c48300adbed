// Stands in for ChestShop's TransactionEvent (only its type enum is used).
package com.Acrobot.ChestShop.Events;

public class TransactionEvent {

    public enum TransactionType {
        BUY, SELL
    }
}

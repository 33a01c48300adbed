// Stands in for ChestShop's shop owner account.
package com.Acrobot.ChestShop.Database;

import java.util.UUID;

public class Account {

    private final UUID uuid;

    public Account(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}

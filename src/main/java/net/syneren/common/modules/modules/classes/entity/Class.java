package net.syneren.common.modules.modules.classes.entity;

/**
 * One class (kit-like entry) of the server; a member needs its permission to use it.
 */
public class Class {

    private final String permission;

    public Class(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}

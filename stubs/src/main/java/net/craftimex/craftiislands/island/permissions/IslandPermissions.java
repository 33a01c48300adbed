// Stands in for the islands plug-in's island permissions.
package net.craftimex.craftiislands.island.permissions;

public enum IslandPermissions {
    TELEPATHY_ENCHANTMENT
}

// Stands in for an island member: role and denied permissions.
package net.craftimex.craftiislands.member;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.craftimex.craftiislands.island.permissions.IslandPermissions;

public class IslandMember {

    private final UUID uuid;
    private final Role role;
    private final Set<IslandPermissions> denied = EnumSet.noneOf(IslandPermissions.class);

    public IslandMember(UUID uuid, Role role) {
        this.uuid = uuid;
        this.role = role;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Role getRole() {
        return role;
    }

    /** Members have every permission until one is denied. */
    public void setPermission(IslandPermissions permission, boolean allowed) {
        if (allowed) {
            denied.remove(permission);
        } else {
            denied.add(permission);
        }
    }

    public boolean isAllowed(IslandPermissions permission) {
        return !denied.contains(permission);
    }

    public enum Role {
        OWNER, MEMBER
    }
}

// Stands in for an island: a cuboid in one world with its members.
package net.craftimex.craftiislands.island;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.craftimex.craftiislands.island.permissions.IslandPermissions;
import net.craftimex.craftiislands.member.IslandMember;

import org.bukkit.Location;

public class Island {

    private final UUID uuid = UUID.randomUUID();
    private final Location corner1, corner2;
    private final Map<UUID, IslandMember> members = new ConcurrentHashMap<>();

    public Island(UUID owner, Location corner1, Location corner2) {
        this.corner1 = corner1.clone();
        this.corner2 = corner2.clone();
        addMember(owner, IslandMember.Role.OWNER);
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean contains(Location l) {
        return l.getWorld().getName().equals(corner1.getWorld().getName()) && in(l.getBlockX(), corner1.getBlockX(), corner2.getBlockX())
                && in(l.getBlockY(), corner1.getBlockY(), corner2.getBlockY()) && in(l.getBlockZ(), corner1.getBlockZ(), corner2.getBlockZ());
    }

    private static boolean in(int v, int a, int b) {
        return v >= Math.min(a, b) && v <= Math.max(a, b);
    }

    public IslandMember addMember(UUID player, IslandMember.Role role) {
        IslandMember member = new IslandMember(player, role);
        members.put(player, member);
        return member;
    }

    public IslandMember getMember(UUID player) {
        return members.get(player);
    }

    public Map<UUID, IslandMember.Role> getMemberRoles() {
        Map<UUID, IslandMember.Role> roles = new HashMap<>();
        members.forEach((player, member) -> roles.put(player, member.getRole()));
        return roles;
    }

    /** Only members have permissions here, all of them until one is denied. */
    public boolean hasPermission(IslandPermissions permission, IslandMember member) {
        IslandMember own = members.get(member.getUuid());
        return own != null && own.isAllowed(permission);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Island && ((Island) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}

package net.syneren.common.member;

import net.syneren.common.member.interfaces.Member;
import net.syneren.common.utils.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * A map of member records. With a factory it is also the join/quit listener that creates a record
 * for every joining player (and, at construction, for players already online) and drops it on quit.
 */
public class DefaultMemberHandler implements MemberHandler, Listener {

    private final Map<UUID, Member> members = new ConcurrentHashMap<>();
    private final Function<Player, ? extends Member> factory;

    public DefaultMemberHandler() {
        this(null);
    }

    public DefaultMemberHandler(Function<Player, ? extends Member> factory) {
        this.factory = factory;
        if (factory != null)
            for (Player player : Bukkit.getOnlinePlayers())
                addMember(factory.apply(player));
    }

    @Override
    public Member getMember(UUID uuid) {
        return uuid == null ? null : members.get(uuid);
    }

    @Override
    public void addMember(Member member) {
        members.put(member.getUniqueId(), member);
        Logger.log("Created the member of " + member.getName() + " (" + member.getClass().getSimpleName() + ").");
    }

    @Override
    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    // Lowest, so that every other join handler already finds the record.
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent e) {
        if (factory != null)
            addMember(factory.apply(e.getPlayer()));
    }

    // Monitor, so that every other quit handler still finds the record.
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        removeMember(e.getPlayer().getUniqueId());
    }
}

package net.syneren.common.member;

import net.syneren.common.Core;
import net.syneren.common.member.interfaces.Member;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Finds the member record of an entity by its UUID. Null for null, for non-players, for players
 * without a record and for records that do not implement the asked type.
 */
public final class Members {

    private Members() {
    }

    public static <T> T getMember(Entity entity, Class<T> type) {
        if (entity == null)
            return null;
        Member member = Core.getMemberHandler().getMember(entity.getUniqueId());
        return type.isInstance(member) ? type.cast(member) : null;
    }

    public static Member getMember(Player player) {
        return getMember(player, Member.class);
    }
}

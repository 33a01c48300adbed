package net.syneren.common.modules.modules.boosters.objects;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import net.syneren.common.modules.modules.boosters.BoosterMember;
import net.syneren.common.modules.modules.boosters.BoostersManager;
import net.syneren.common.modules.modules.boosters.objects.enums.ActiveType;
import net.syneren.common.modules.modules.boosters.objects.enums.BoosterType;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.time.DurationFormatter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * An owned booster, equal to any with the same types, multiplier (the extra factor added on top)
 * and duration (ms).
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
public class Booster {

    private final BoosterType boosterType;
    private final ActiveType activeType;
    private final double multiplier;
    private final long duration;

    public String getDisplayName() {
        return multiplier + "x " + activeType.getName() + " " + boosterType.getName() + " Booster";
    }

    // Starts this booster for the member on this server; the manager adds it to its list.
    public ActiveBooster activate(BoosterMember member) {
        announce(member.getDisplayName(true));
        return new ActiveBooster(this, member instanceof Player player ? player.getUniqueId() : null, System.currentTimeMillis() + duration);
    }

    // An activation made on another server; the caller adds it to the list.
    public void activateFromSync(BoostersManager module, ActiveBooster activeBooster, String displayName) {
        announce(displayName);
    }

    private void announce(String displayName) {
        Bukkit.broadcastMessage(Util.color("&a&l(!)&a " + displayName + "&a activated a &e" + getDisplayName()
                + "&a for &e" + DurationFormatter.LONG.formatMillis(duration) + "&a!"));
    }
}

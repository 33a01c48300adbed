package net.syneren.common.utils.particles;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Particles shown through Spigot's effect call to the players near a location.
 */
public enum ParticleEffect {

    CLOUD(Effect.CLOUD),
    VILLAGER_ANGRY(Effect.VILLAGER_THUNDERCLOUD),
    VILLAGER_HAPPY(Effect.HAPPY_VILLAGER);

    private final Effect effect;

    ParticleEffect(Effect effect) {
        this.effect = effect;
    }

    /**
     * Shows amount particles at the center, spread by the offsets, to the players of its world
     * within range blocks. A failure to send never reaches the caller.
     */
    public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
        try {
            for (Player player : center.getWorld().getPlayers()) {
                if (player.getLocation().distanceSquared(center) <= range * range) {
                    player.spigot().playEffect(center, effect, 0, 0, offsetX, offsetY, offsetZ, speed, amount, (int) range);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }
}

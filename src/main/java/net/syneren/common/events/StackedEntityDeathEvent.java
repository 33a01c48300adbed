package net.syneren.common.events;

import lombok.Getter;
import lombok.Setter;
import net.syneren.common.utils.helper.metadata.MetadataMap;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

import java.util.List;

/**
 * The death of an entity carrying a mob stack. The stacker fires it and then applies the results:
 * the drops, the experience and how many mobs leave the stack.
 */
@Getter
public class StackedEntityDeathEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final LivingEntity entity;
    private final Player killer;
    private final int stacked;
    private final MetadataMap map;
    @Setter
    private List<ItemStack> drops;
    @Setter
    private int dropExp;
    @Setter
    private int removeStacked;
    @Setter
    private boolean cancelCachedLoot;
    @Setter
    private boolean dropCustomDrops;

    /**
     * drops and dropExp start as the death's own; map is the spawner's metadata (empty when none).
     * A death without a killer removes the whole stack, one with a killer a single mob.
     */
    public StackedEntityDeathEvent(LivingEntity entity, Player killer, int stacked, List<ItemStack> drops, int dropExp, MetadataMap map) {
        this.entity = entity;
        this.killer = killer;
        this.stacked = stacked;
        this.drops = drops;
        this.dropExp = dropExp;
        this.map = map;
        this.removeStacked = killer == null ? stacked : 1;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public boolean isKilledByPlayer() {
        return killer != null;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}

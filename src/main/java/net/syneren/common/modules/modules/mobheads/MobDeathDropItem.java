package net.syneren.common.modules.modules.mobheads;

import net.syneren.common.modules.modules.mobheads.manager.MobHead;

import org.bukkit.entity.LivingEntity;

/**
 * Places the head or heads of one dead mob.
 */
@FunctionalInterface
public interface MobDeathDropItem {

    void drop(LivingEntity entity, MobHead head, int amount);
}

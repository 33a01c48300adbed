package net.syneren.common.modules.modules.bosses;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.entity.LivingEntity;

/**
 * One live boss and its entity.
 */
@Getter
@AllArgsConstructor
public class Boss {

    private final LivingEntity entity;
}

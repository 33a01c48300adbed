package net.syneren.common.modules.modules.mobheads.manager;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.syneren.common.utils.mob.MobType;

/**
 * The head of one mob type and its drop chance in percent.
 */
@Getter
@AllArgsConstructor
public class MobHead {

    private final MobType type;
    private final double chance;
}

package net.syneren.common.modules.modules.playerlevel;

import net.syneren.common.modules.core.types.CommonModule;

/**
 * The player-level module; levels themselves are stored on the member.
 */
public class PlayerLevelModule extends CommonModule {

    /**
     * True while the module is enabled.
     */
    public static boolean ENABLED;

    @Override
    public void onEnable() {
        ENABLED = true;
    }

    @Override
    public void onDisable() {
        ENABLED = false;
    }
}

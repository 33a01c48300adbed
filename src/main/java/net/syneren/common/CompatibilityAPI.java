package net.syneren.common;

import org.bukkit.entity.Player;

/**
 * Version-specific server calls behind one type.
 */
public interface CompatibilityAPI {

    /**
     * Sets the tab-list header and footer from legacy colour-code text; neither may be null.
     */
    void setPlayerListHeaderFooter(Player player, String header, String footer);

}

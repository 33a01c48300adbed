package net.syneren.common.modules.modules.books;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.syneren.common.utils.config.Config;

import org.bukkit.inventory.ItemStack;

/**
 * One configured book: its text is books.<key>.text of the config, its title the item's name.
 */
@Getter
@AllArgsConstructor
public class ServerBook {

    private final String configKey;
    private final Config config;
    private final ServerBookSettings settings;
    private final ItemStack book;
}

package net.syneren.common.customenchant;

import net.syneren.common.Core;
import net.syneren.common.utils.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the enchantments config (enchantments.yml in the plug-in's data folder) and the registered
 * enchants. Set it in Core before CE is first touched.
 */
public class EnchantHandler {

    private final Config config;
    private final List<GrizzlyEnchant> enchants = new ArrayList<>();
    private boolean saveScheduled;

    public EnchantHandler() {
        config = new Config("enchantments.yml");
    }

    public Config getConfig() {
        return config;
    }

    /** Called from each enchant's constructor; once they are all built the defaults are saved. */
    public void registerEnchant(GrizzlyEnchant enchant) {
        enchants.add(enchant);
        if (!saveScheduled) {
            saveScheduled = true;
            Core.getScheduler().runTask(() -> {
                config.save();
                saveScheduled = false;
            });
        }
    }
}

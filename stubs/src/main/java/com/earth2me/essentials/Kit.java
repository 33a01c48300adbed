// Stands in for an Essentials kit.
package com.earth2me.essentials;

public class Kit {

    private final String name;

    public Kit(String name, Essentials ess) throws Exception {
        if (!ess.getSettings().getKits().isConfigurationSection(name)) {
            throw new Exception("Kit " + name + " does not exist");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

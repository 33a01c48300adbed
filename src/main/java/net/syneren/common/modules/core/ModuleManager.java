package net.syneren.common.modules.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syneren.common.Core;
import net.syneren.common.utils.logging.Logger;

/**
 * The modules by class, enabled in registration order and disabled (they save) in reverse.
 */
public class ModuleManager {

    private final Map<Class<? extends Module>, Module> modules = new LinkedHashMap<>();

    public void register(Module module) {
        modules.put(module.getClass(), module);
    }

    // The module of exactly that class, enabled or not; null when none is registered.
    public <T extends Module> T get(Class<T> clazz) {
        return clazz.cast(modules.get(clazz));
    }

    public void enableAll() {
        for (Module module : modules.values()) {
            try {
                if (module.isEnabled()) continue;
                module.enable();
                Logger.log("Enabled module " + module.getName() + ".");
            } catch (Throwable t) {
                Logger.red("Could not enable module " + module.getName());
                Core.quickSentryCapture(t);
            }
        }
    }

    public void disableAll() {
        List<Module> list = new ArrayList<>(modules.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isEnabled()) continue;
            list.get(i).disable();
            Logger.log("Disabled module " + list.get(i).getName() + ".");
        }
    }
}

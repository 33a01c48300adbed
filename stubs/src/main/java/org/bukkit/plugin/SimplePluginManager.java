// Stand-in for Bukkit 1.8's PluginManager: plugins by name, and the event bus.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.event.*;

public final class SimplePluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
    }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }
    public Plugin getPlugin(String name) { return plugins.get(name); }
    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    public boolean isPluginEnabled(String name) { return plugins.containsKey(name) && plugins.get(name).isEnabled(); }

    public void enablePlugin(Plugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    /**
     * Runs even for a plugin that is already disabled, unlike Bukkit, which does nothing then.
     */
    public void disablePlugin(Plugin plugin) {
        plugin.getLogger().info("Disabling " + plugin.getName());
        try {
            plugin.setEnabled(false);
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        Bukkit.getScheduler().cancelTasks(plugin);
        unregister(plugin);
    }

    public void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins.values());
        Collections.reverse(list);
        list.forEach(this::disablePlugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Throws IllegalStateException here, where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(listener, m, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    public void unregister(Object listenerOrPlugin) { handlers.removeIf(h -> h.listener == listenerOrPlugin || h.plugin == listenerOrPlugin); }

    /**
     * Has no thread check or lock, unlike Bukkit, which rejects asynchronous events on the main
     * thread and runs synchronous ones under a lock.
     */
    public void callEvent(Event event) {
        List<Handler> targets = new ArrayList<>();
        for (Handler h : handlers) if (h.method.getParameterTypes()[0].isInstance(event)) targets.add(h);
        targets.sort(Comparator.comparing(Handler::priority));
        for (Handler h : targets) {
            if (!h.plugin.isEnabled() || h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), cause);
            }
        }
    }
}

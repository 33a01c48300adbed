// Stand-in for Bukkit 1.8's Server and ServicesManager; its package gives the version v1_8_R3.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class CraftServer implements CommandSender {
    private final Logger logger = Logger.getAnonymousLogger();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<RegisteredServiceProvider<?>> services = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
    private final CraftWorld world = new CraftWorld(this);
    private final File pluginsFolder;
    private long currentTick;

    public CraftServer(File folder) {
        pluginsFolder = new File(folder, "plugins");
        logger.setUseParentHandlers(false);
        // Everything goes to stdout, a plugin's records as "[Name] message".
        logger.addHandler(new StreamHandler(System.out, new SimpleFormatter()) {
            public void publish(LogRecord r) {
                System.out.println((r.getLoggerName() == null ? "" : "[" + r.getLoggerName() + "] ") + getFormatter().formatMessage(r));
                if (r.getThrown() != null) r.getThrown().printStackTrace(System.out);
            }
        });
        Bukkit.setServer(this);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> readYaml(String resource) throws IOException {
        try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream(resource)) {
            return (Map<String, Object>) new Yaml().load(Objects.requireNonNull(in, resource));
        }
    }

    public void loadPlugin(String resourcePrefix) throws Exception {
        Map<String, Object> yml = readYaml(resourcePrefix + "plugin.yml");
        JavaPlugin plugin = Class.forName((String) yml.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        String name = (String) yml.get("name");
        plugin.init(this, name, new File(pluginsFolder, name), resourcePrefix);
        pluginManager.addPlugin(plugin);
        // Only each command's label and usage are read here; Bukkit also registers the declared
        // aliases and a label prefixed with the plugin name as a fallback.
        if (yml.get("commands") instanceof Map<?, ?> declared) declared.forEach((label, value) -> {
            PluginCommand command = new PluginCommand(label.toString(), plugin);
            Map<?, ?> map = value instanceof Map<?, ?> m ? m : Map.of();
            if (map.get("usage") != null) command.setUsage(map.get("usage").toString());
            commands.putIfAbsent(label.toString().toLowerCase(), command);
        });
        plugin.onLoad();
    }

    public void enablePlugins() {
        for (Plugin p : pluginManager.getPlugins()) {
            p.getLogger().info("Enabling " + p.getName());
            pluginManager.enablePlugin(p);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.mainThreadHeartbeat();
            if (++currentTick % 200 == 0) world.tickSpawners();
        }
    }

    public void stop() throws InterruptedException {
        pluginManager.disablePlugins();
        scheduler.shutdown();
        players.values().forEach(p -> p.online = false);
    }

    // One fixed UUID per name (offline mode): a rejoin, even after a restart, is the same player.
    public synchronized CraftPlayer getOfflinePlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(id, k -> new CraftPlayer(name, id, world.getSpawnLocation()));
    }

    public CraftPlayer join(String name) {
        CraftPlayer p = getOfflinePlayer(name);
        p.online = true;
        new PlayerJoinEvent(p).callEvent();
        broadcastMessage(ChatColor.YELLOW + name + " joined the game");
        return p;
    }

    public void quit(Player player) {
        CraftPlayer p = (CraftPlayer) player;
        p.closeInventory();
        new PlayerQuitEvent(p).callEvent();
        p.online = false;
        broadcastMessage(ChatColor.YELLOW + p.getName() + " left the game");
    }

    public Command getCommand(String label) { return commands.get(label.toLowerCase()); }
    public Logger getLogger() { return logger; }
    public String getIp() { return ""; }
    /**
     * This stub always returns 25565, where a real server reports the port it was configured with.
     */
    public int getPort() { return 25565; }
    public SimplePluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public CraftWorld getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public synchronized List<CraftPlayer> getOnlinePlayers() { return players.values().stream().filter(p -> p.online).toList(); }
    public synchronized OfflinePlayer getOfflinePlayer(UUID id) { return players.getOrDefault(id, new CraftPlayer(null, id, null)); }
    public Player getPlayer(UUID id) { return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }
    /**
     * Only an exact, case-insensitive name matches here; Bukkit's getPlayer(String) also returns
     * the online player whose name best starts with the given text.
     */
    public Player getPlayer(String name) { return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }

    public boolean dispatchCommand(CommandSender sender, String line) {
        // A leading slash is dropped here, which Bukkit's dispatchCommand does not do, and an
        // error thrown by a command is reported to the sender rather than thrown on as a
        // CommandException.
        String[] parts = line.replaceFirst("^/", "").split(" ");
        Command command = getCommand(parts[0]);
        try {
            if (command != null) command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            else sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing '" + line + "' in " + sender.getName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return command != null;
    }

    // As Bukkit's ServicesManager: the highest-priority provider of a service wins.
    public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // The plugin argument is not kept here, whereas Bukkit records it and drops the
        // registration when that plugin is disabled.
        services.add(new RegisteredServiceProvider<>(service, provider, priority));
        services.sort(Comparator.comparing((RegisteredServiceProvider<?> p) -> p.getPriority()).reversed());
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.stream().filter(p -> p.getService() == service).findFirst().orElse(null);
    }

    public int broadcastMessage(String message) {
        if (message == null) return 0;
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        sendMessage(message);
        return getOnlinePlayers().size();
    }

    // As the console: it logs what it is sent, and may run every command.
    public void sendMessage(String message) { logger.info(ChatColor.stripColor(message)); }

    public String getName() { return "CONSOLE"; }
    /**
     * Every permission is granted here; Bukkit's console, though an operator, is refused a
     * permission whose default is false.
     */
    public boolean hasPermission(String name) { return true; }
    public boolean isOp() { return true; }
    public void setOp(boolean value) { throw new UnsupportedOperationException(); }
}

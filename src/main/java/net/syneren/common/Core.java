/*
 * Keeps the plugin's shared services in static fields so that any code can reach them through
 * Core's getters without passing references around. Startup code fills each slot through its
 * setter. Until then the service getters return null, except those for the member handler,
 * scheduler and Vault hook, which have defaults. getType, addContext and getModule fail until the
 * instance or module manager has been set. getCompatibilityAPI builds the version-specific
 * compatibility object on first use and caches it. quickSentryCapture reports an error to Sentry
 * with server tags taken from the stored instance and from Bukkit.
 */
package net.syneren.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.syneren.common.boostable.BoostableManager;
import net.syneren.common.commands.core.CommandHandler;
import net.syneren.common.core.information.GrizzlyVersion;
import net.syneren.common.core.information.ServerIdentifier;
import net.syneren.common.customenchant.EnchantHandler;
import net.syneren.common.database.DatabaseHandler;
import net.syneren.common.events.listeners.EquipListener;
import net.syneren.common.hooks.HooksManager;
import net.syneren.common.hooks.blockprocesser.BlockProcessor;
import net.syneren.common.listeners.region.RegionHandler;
import net.syneren.common.member.DefaultMemberHandler;
import net.syneren.common.member.MemberHandler;
import net.syneren.common.member.settings.SettingsManager;
import net.syneren.common.modules.config.GlobalConfigHandler;
import net.syneren.common.modules.core.Module;
import net.syneren.common.modules.core.ModuleManager;
import net.syneren.common.modules.modules.boosters.BoostersManager;
import net.syneren.common.placeholders.PlaceholderManager;
import net.syneren.common.plugin.SynerenCore;
import net.syneren.common.plugin.ServerType;
import net.syneren.common.polar.CommonPolarHook;
import net.syneren.common.queue.QueueService;
import net.syneren.common.utils.SynerenScheduler;
import net.syneren.common.utils.logging.Logger;
import net.syneren.common.utils.plugin.VaultHook;
import net.fenvolix.skyblockdream.syneren.lib.sentry.Sentry;
import net.fenvolix.skyblockdream.syneren.lib.sentry.SentryEvent;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as a global registry with no instance members, so every caller in the JVM shares the slots,
 * and a setter call replaces the value that all later getter calls see.
 */
public class Core {

    /**
     * These are public mutable switches that other code reads and writes directly; of them, only
     * FAILED_COMPATIBILITY is changed here, by getCompatibilityAPI when building the compatibility
     * object throws.
     */
    public static       boolean             USE_UUIDS_FOR_USER_ID  = false;
    public static       boolean             FAILED_COMPATIBILITY   = false;
    public static       boolean             FORCE_USE_SPAWNERS     = false;
    public static       boolean             DEBUG                  = false;
    private static      ServerIdentifier    serverIdentifier;
    private static      SynerenCore          instance;
    private static      JavaPlugin          plugin;
    /**
     * Starts as a DefaultMemberHandler, so getMemberHandler is non-null before any setter runs.
     */
    private static      MemberHandler       memberHandler          = new DefaultMemberHandler();
    private static      CommandHandler      commandHandler;
    private static      ModuleManager       moduleManager;
    private static      SettingsManager     settingManager;
    private static      BoostersManager     boostersManager;
    /**
     * Like memberHandler and vaultHook, this is created at class load, so its getter returns null
     * only if a caller passes null to the setter.
     */
    private static      SynerenScheduler     scheduler              = new SynerenScheduler();
    private static      DatabaseHandler     databaseHandler;
    private static      PlaceholderManager  placeholders;
    private static      BoostableManager    boostableManager;
    private static      RegionHandler       regionHandler;
    private static      HooksManager        hooksManager;
    private static      GrizzlyVersion      grizzlyVersion;
    private static      EquipListener       equipListener;
    private static      BlockProcessor      blockProcessor;
    private static      EnchantHandler      enchantHandler;
    private static      CommonPolarHook     polar;
    private static      QueueService        queueService;
    private static      GlobalConfigHandler globalConfigHandler;
    private static      VaultHook           vaultHook              = VaultHook.INSTANCE;

    /**
     * True from class load until setStarting(false) is called, and read through isStarting.
     */
    private static      boolean             starting               = true;

    /**
     * Cached result of getCompatibilityAPI; it stays null until the first successful build or a
     * setCompatibilityAPI call.
     */
    private static CompatibilityAPI compatibilityAPI;

    /**
     * Delegates to the stored SynerenCore, so this throws NullPointerException if setInstance has
     * not run yet.
     */
    public static ServerType getType() {
        return instance.getServerType();
    }

    public static CompatibilityAPI getCompatibilityAPI() {
        return getCompatibilityAPI(false);
    }

    /**
     * With returnNull true this only reports what is cached and never starts a build; otherwise a
     * null cache triggers up to two build attempts in turn.
     */
    public static CompatibilityAPI getCompatibilityAPI(boolean returnNull) {
        // Lets callers probe for the object without starting construction and its log output.
        if (returnNull && compatibilityAPI == null) return null;
        // Construction is attempted only while nothing is cached and no earlier build has failed;
        // once FAILED_COMPATIBILITY is true, later calls go straight to returning the cache.
        if (compatibilityAPI == null && !FAILED_COMPATIBILITY) {
            try {
                // First attempt builds a plain instance. If its constructor throws, the stack
                // trace is printed, a warning is logged and the failure flag is set, but execution
                // still continues to the second attempt below.
                compatibilityAPI = new v1_8_R3_Compatibility();
            } catch (final Throwable t) {
                t.printStackTrace();
                Logger.red("SUPER WARNING: Could not load CompatibilityAPI!");
                FAILED_COMPATIBILITY = true;
            }

            try {
                // Second attempt replaces the first result with a subclass that overrides header
                // and footer handling. On success the subclass is cached, logged and returned; if
                // it throws, the empty catch leaves whatever the first attempt stored, which may
                // be null.
                compatibilityAPI = new v1_8_R3_Compatibility() {
                    @Override
                    public void setPlayerListHeaderFooter(Player player, String header, String footer) {
                        // Header and footer are each turned into one flat component array that
                        // keeps their lines in order.
                        final List<BaseComponent> headerList = new ArrayList<>();
                        final List<BaseComponent> footerList = new ArrayList<>();
                        handleList(header, headerList);
                        handleList(footer, footerList);
                        player.setPlayerListHeaderFooter(headerList.toArray(new BaseComponent[]{}), footerList.toArray(new BaseComponent[]{}));
                    }

                    // Splits on newline characters, converts each piece separately and appends all
                    // pieces' components to the same list, so "A", a newline, then "B" yields A's
                    // components followed by B's. A trailing newline adds nothing, because
                    // String.split drops trailing empty pieces. A null input throws at contains,
                    // so header and footer must be non-null.
                    private void handleList(final String input, List<BaseComponent> list) {
                        if (input.contains("\n")) {
                            for (final String s : input.split("\n")) {
                                handleText(s, list);

                            }
                        } else {
                            handleText(input, list);
                        }
                    }

                    // Turns legacy colour codes (& or §) into chat components and appends every
                    // component produced for this line.
                    private void handleText(final String input, List<BaseComponent> baseComponents) {
                        Collections.addAll(baseComponents, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', input)));
                    }
                };
                Logger.green("Hooked into 1.8's CompatibilityAPI");
                return compatibilityAPI;
            } catch (Throwable e) {
            }
        }
        // Reached when a build was skipped or the second attempt failed; returns the cached
        // object, which is possibly the first attempt's instance, or null.
        return compatibilityAPI;
    }

    /**
     * Prints the stack trace locally, then sends the throwable to Sentry, adding the server
     * context first so that the tags are part of the captured event.
     */
    public static void quickSentryCapture(Throwable e) {
        e.printStackTrace();

        SentryEvent event = new SentryEvent();
        event.setThrowable(e);

        addContext(event);

        Sentry.captureEvent(event);
    }

    /**
     * Needs setInstance to have run, because the server name comes from the SynerenCore instance.
     * The player count is sent as a string.
     */
    public static void addContext(SentryEvent event) {
        event.setTag("name", getInstance().getServerName());
        // IP and port are read from the running Bukkit server at capture time.
        event.setExtra("ip", Bukkit.getServer().getIp());
        event.setExtra("port", Bukkit.getServer().getPort());
        event.setExtra("online_players", String.valueOf(Bukkit.getOnlinePlayers().size()));
    }

    /**
     * Relies on setModuleManager having run, and lets ModuleManager.get do the lookup by class.
     */
    public static <T extends Module> T getModule(Class<T> clazz) {
        return getModuleManager().get(clazz);
    }

    /**
     * Each getter and setter pair below only reads or replaces a static slot, with no null check
     * and no guard against repeated calls, so the last setter call wins.
     */
    public static ServerIdentifier getServerIdentifier() {
        return serverIdentifier;
    }

    public static void setServerIdentifier(ServerIdentifier serverIdentifier) {
        Core.serverIdentifier = serverIdentifier;
    }

    /**
     * getType and addContext dereference this without a null check.
     */
    public static SynerenCore getInstance() {
        return instance;
    }

    public static void setInstance(SynerenCore instance) {
        Core.instance = instance;
    }

    public static JavaPlugin getPlugin() {
        return plugin;
    }

    public static void setPlugin(JavaPlugin plugin) {
        Core.plugin = plugin;
    }

    public static MemberHandler getMemberHandler() {
        return memberHandler;
    }

    public static void setMemberHandler(MemberHandler memberHandler) {
        Core.memberHandler = memberHandler;
    }

    public static CommandHandler getCommandHandler() {
        return commandHandler;
    }

    public static void setCommandHandler(CommandHandler commandHandler) {
        Core.commandHandler = commandHandler;
    }

    public static ModuleManager getModuleManager() {
        return moduleManager;
    }

    public static void setModuleManager(ModuleManager moduleManager) {
        Core.moduleManager = moduleManager;
    }

    public static SettingsManager getSettingManager() {
        return settingManager;
    }

    public static void setSettingManager(SettingsManager settingManager) {
        Core.settingManager = settingManager;
    }

    public static BoostersManager getBoostersManager() {
        return boostersManager;
    }

    public static void setBoostersManager(BoostersManager boostersManager) {
        Core.boostersManager = boostersManager;
    }

    public static SynerenScheduler getScheduler() {
        return scheduler;
    }

    public static void setScheduler(SynerenScheduler scheduler) {
        Core.scheduler = scheduler;
    }

    public static DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }

    public static void setDatabaseHandler(DatabaseHandler databaseHandler) {
        Core.databaseHandler = databaseHandler;
    }

    public static PlaceholderManager getPlaceholders() {
        return placeholders;
    }

    public static void setPlaceholders(PlaceholderManager placeholders) {
        Core.placeholders = placeholders;
    }

    public static BoostableManager getBoostableManager() {
        return boostableManager;
    }

    public static void setBoostableManager(BoostableManager boostableManager) {
        Core.boostableManager = boostableManager;
    }

    public static RegionHandler getRegionHandler() {
        return regionHandler;
    }

    public static void setRegionHandler(RegionHandler regionHandler) {
        Core.regionHandler = regionHandler;
    }

    public static HooksManager getHooksManager() {
        return hooksManager;
    }

    public static void setHooksManager(HooksManager hooksManager) {
        Core.hooksManager = hooksManager;
    }

    public static GrizzlyVersion getGrizzlyVersion() {
        return grizzlyVersion;
    }

    public static void setGrizzlyVersion(GrizzlyVersion grizzlyVersion) {
        Core.grizzlyVersion = grizzlyVersion;
    }

    public static EquipListener getEquipListener() {
        return equipListener;
    }

    public static void setEquipListener(EquipListener equipListener) {
        Core.equipListener = equipListener;
    }

    public static BlockProcessor getBlockProcessor() {
        return blockProcessor;
    }

    public static void setBlockProcessor(BlockProcessor blockProcessor) {
        Core.blockProcessor = blockProcessor;
    }

    public static EnchantHandler getEnchantHandler() {
        return enchantHandler;
    }

    public static void setEnchantHandler(EnchantHandler enchantHandler) {
        Core.enchantHandler = enchantHandler;
    }

    public static CommonPolarHook getPolar() {
        return polar;
    }

    public static void setPolar(CommonPolarHook polar) {
        Core.polar = polar;
    }

    public static QueueService getQueueService() {
        return queueService;
    }

    public static void setQueueService(QueueService queueService) {
        Core.queueService = queueService;
    }

    public static GlobalConfigHandler getGlobalConfigHandler() {
        return globalConfigHandler;
    }

    public static void setGlobalConfigHandler(GlobalConfigHandler globalConfigHandler) {
        Core.globalConfigHandler = globalConfigHandler;
    }

    public static VaultHook getVaultHook() {
        return vaultHook;
    }

    public static void setVaultHook(VaultHook vaultHook) {
        Core.vaultHook = vaultHook;
    }

    public static boolean isStarting() {
        return starting;
    }

    /**
     * Nothing in this class changes the flag except this setter.
     */
    public static void setStarting(boolean starting) {
        Core.starting = starting;
    }

    /**
     * Replaces the lazily built object; a non-null value here stops getCompatibilityAPI from
     * building one.
     */
    public static void setCompatibilityAPI(CompatibilityAPI compatibilityAPI) {
        Core.compatibilityAPI = compatibilityAPI;
    }

}

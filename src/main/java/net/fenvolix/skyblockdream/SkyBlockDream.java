/*
 * Boots the SkyBlock game mode and shuts it down. onEnable fills Core's shared slots in order:
 * plugin, database, Polar hook, settings, enchants, member handler, module manager and boosters.
 * It then enables the modules, registers the event listeners, and finally sets up the spawners
 * before clearing the starting flag. The services are stored in Core before anything that is
 * created later might look them up. onDisable runs the reverse steps for the modules, spawners,
 * Polar hook and Sentry.
 */
package net.fenvolix.skyblockdream;

import net.fenvolix.skyblockdream.ce.CE;
import net.fenvolix.skyblockdream.ce.listeners.Armor;
import net.fenvolix.skyblockdream.ce.listeners.EnchantBooks;
import net.fenvolix.skyblockdream.ce.listeners.Weapons;
import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.fenvolix.skyblockdream.listeners.EntityDeath;
import net.fenvolix.skyblockdream.spawners.DreamSpawners;
import net.syneren.common.Core;
import net.syneren.common.customenchant.EnchantHandler;
import net.syneren.common.customenchant.scrolls.ScrollHandler;
import net.syneren.common.customenchant.scrolls.listener.ScrollListener;
import net.syneren.common.database.DatabaseHandler;
import net.syneren.common.events.listeners.EquipListener;
import net.syneren.common.member.DefaultMemberHandler;
import net.syneren.common.member.settings.SettingsManager;
import net.syneren.common.modules.core.ModuleManager;
import net.syneren.common.modules.modules.boosters.BoostersManager;
import net.syneren.common.modules.modules.books.BooksModule;
import net.syneren.common.modules.modules.bosses.BossesModule;
import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import net.syneren.common.modules.modules.classes.ClassesModule;
import net.syneren.common.modules.modules.fragments.FragmentsModule;
import net.syneren.common.modules.modules.mobheads.MobHeads;
import net.syneren.common.modules.modules.playerlevel.PlayerLevelModule;
import net.syneren.common.modules.modules.skullreward.SkullRewardModule;
import net.syneren.common.plugin.ServerType;
import net.syneren.common.plugin.SynerenCore;
import net.syneren.common.polar.CommonPolarHook;
import net.syneren.common.skyblock.listeners.ChestShopChecker;
import net.syneren.common.skyblock.listeners.ShopFixer;
import net.syneren.common.spawners.Spawners;
import net.fenvolix.skyblockdream.syneren.lib.sentry.Sentry;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

/**
 * The SkyBlock game mode's plug-in: sets Core's services, then registers the modules, the
 * listeners and the spawners.
 */
public class SkyBlockDream extends SynerenCore {

    @Override
    public ServerType getServerType() {
        return ServerType.FENVOLIX;
    }

    @Override
    public void onEnable() {
        // Set first, so any Core lookup made during the rest of onEnable finds this plugin.
        Core.setInstance(this);
        Core.setPlugin(this);
        saveDefaultConfig();
        String sentryDsn = getConfig().getString("sentry-dsn");
        // A missing or empty sentry-dsn entry leaves Sentry uninitialised; the plug-in still
        // starts.
        if (sentryDsn != null && !sentryDsn.isEmpty()) {
            Sentry.init(options -> options.setDsn(sentryDsn));
        }
        Core.setDatabaseHandler(new DatabaseHandler(this));
        Core.setPolar(new CommonPolarHook(this));
        Core.setSettingManager(new SettingsManager());
        Core.setEnchantHandler(new EnchantHandler());
        // Builds the enchant list, which writes the enchant config's defaults.
        CE.values();

        // Each member record is built by the SkyBlockDreamMember constructor, which reads the
        // player's stored row.
        DefaultMemberHandler memberHandler = new DefaultMemberHandler(SkyBlockDreamMember::new);
        Core.setMemberHandler(memberHandler);

        ModuleManager modules = new ModuleManager();
        Core.setModuleManager(modules);
        // The boosters manager is both a Core service and a module, so it is stored in Core and
        // also enabled with the other modules.
        BoostersManager boosters = new BoostersManager();
        Core.setBoostersManager(boosters);
        modules.register(boosters);
        modules.register(new ChestShopModule());
        modules.register(new BooksModule());
        modules.register(new BossesModule());
        modules.register(new MobHeads());
        modules.register(new FragmentsModule());
        modules.register(new SkullRewardModule());
        modules.register(new ClassesModule());
        modules.register(new PlayerLevelModule());
        // Runs after all registrations, so every module listed above is enabled in this one call.
        modules.enableAll();

        EquipListener equipListener = new EquipListener();
        // Stored in Core before start() runs, so code reached from it can find the listener
        // through Core.
        Core.setEquipListener(equipListener);
        // The member handler is registered here as well, so its events are received alongside the
        // game listeners.
        register(memberHandler, new Armor(), new Weapons(), new EnchantBooks(), new EntityDeath(), new ScrollListener(new ScrollHandler()),
                new ChestShopChecker(), new ShopFixer(), equipListener);
        equipListener.start();

        // The spawner set must be installed before register() is called on it.
        Spawners.setSpawners(new DreamSpawners());
        Spawners.getSpawners().register();
        // Cleared last, once every service, module, listener and spawner is in place.
        Core.setStarting(false);
    }

    @Override
    public void onDisable() {
        Core.getModuleManager().disableAll();
        Spawners.unregister();
        Core.getPolar().close();
        // Called even when no DSN was configured and init was skipped.
        Sentry.close();
    }

    /**
     * Registers each listener with Bukkit's plugin manager under this plugin; an empty call
     * registers nothing.
     */
    private void register(Listener... listeners) {
        for (Listener listener : listeners) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
    }
}

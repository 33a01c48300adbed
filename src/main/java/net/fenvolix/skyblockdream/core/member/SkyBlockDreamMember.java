/*
 * Holds one online player's game data and acts as every member view the common library asks for.
 * On construction, load reads the player's database row, or inserts one if none exists. Each
 * setter that changes stored data then calls save, which writes the whole row from getData in an
 * async task. load and the write both lock on the member, so a write cannot interleave with the
 * read. Player calls are forwarded to the wrapped Bukkit player, while kill counts, tick times and
 * the last weapon live only in memory.
 */
package net.fenvolix.skyblockdream.core.member;

import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.experimental.Delegate;
import net.syneren.common.Core;
import net.syneren.common.customenchant.EnchantMember;
import net.syneren.common.database.DatabaseHelper;
import net.syneren.common.member.settings.SettingsMember;
import net.syneren.common.modules.modules.boosters.BoosterMember;
import net.syneren.common.modules.modules.boosters.BoosterSortType;
import net.syneren.common.modules.modules.boosters.objects.Booster;
import net.syneren.common.modules.modules.classes.entity.ClassMember;
import net.syneren.common.modules.modules.mobheadstorage.MobHeadsStorageMember;
import net.syneren.common.modules.modules.passive.PassiveMember;
import net.syneren.common.modules.modules.playerlevel.abstraction.level.PlayerLevel;
import net.syneren.common.modules.modules.playerlevel.abstraction.player.PlayerLevelMember;
import net.syneren.common.polar.team.PolarTeam;
import net.syneren.common.polar.team.PolarTeamMember;
import net.syneren.common.skyblock.core.SkyBlockMember;
import net.syneren.common.specials.bonus.data.Bonus;
import net.syneren.common.utils.mob.MobType;
import net.syneren.common.utils.nbt.SafeNBT;
import net.craftimex.craftiislands.SynerenIslandsPlugin;
import net.craftimex.craftiislands.island.Island;
import net.craftimex.craftiislands.member.IslandMember;
import net.fenvolix.skyblockdream.bonuses.setbonus.IceWizardSet;
import net.fenvolix.skyblockdream.bonuses.setbonus.NewYearsSet;
import net.fenvolix.skyblockdream.bonuses.setbonus.SantaSet;
import net.fenvolix.skyblockdream.ce.CE;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import static net.syneren.common.modules.modules.boosters.BoostersManager.GSON;

/**
 * The game mode's record of one online player. Player methods go to the server's player; the
 * stored data is one row of the member table, read (and written when missing) on creation and
 * written on every change.
 */
public class SkyBlockDreamMember implements EnchantMember, ClassMember, PassiveMember, PlayerLevelMember,
        MobHeadsStorageMember, PolarTeamMember, SkyBlockMember, BoosterMember, SettingsMember {

    /**
     * Gson needs these type tokens to turn the JSON columns back into typed maps; getData uses the
     * same tokens to write them.
     */
    private static final Type HEADS_TYPE = new TypeToken<Map<MobType, Long>>() {}.getType();
    private static final Type TIMESTAMPS_TYPE = new TypeToken<Map<String, Long>>() {}.getType();
    private static final Type SETTINGS_TYPE = new TypeToken<Map<String, Boolean>>() {}.getType();

    /**
     * A set is active while all four worn pieces carry the NBT tag "setbonus" with its name.
     */
    private static final Map<String, Bonus> SET_BONUSES = ImmutableMap.of(
            "santa", new SantaSet(), "newyears", new NewYearsSet(), "icewizard", new IceWizardSet());

    /**
     * Lists the Player methods that Lombok must not forward, so sendMessage(String) is not
     * generated from the player delegate.
     */
    private interface Own {
        void sendMessage(String message);
    }

    /**
     * Lombok generates a forwarding method for every Player method except those in Own.
     */
    @Delegate(types = Player.class, excludes = Own.class)
    private final Player player;

    /**
     * Concurrent because tick times may be read and written from several threads; an unknown key
     * reads as 0.
     */
    private final Map<String, Long> lastTicked = new ConcurrentHashMap<>();
    private long localMobsKilled;
    private Map<CE, Integer> lastUsedWeapon;

    // Stored data
    private volatile boolean loaded;
    /**
     * Passed to the row writer to say whether the row already exists.
     */
    private boolean hasRow;
    private int userId;
    private long stars;
    private long mobCoins;
    /**
     * Every scrap change runs save through this callback, like the member's own setters.
     */
    private final ScrapMemberData scrapMemberData = new ScrapMemberData(this::save);
    private final Map<MobType, Long> heads = new ConcurrentHashMap<>();
    private int playerLevel;
    private boolean passiveMode;
    private UUID team;
    private final Map<String, Long> classTimestamps = new ConcurrentHashMap<>();
    /**
     * Not final, because setBoosters(Map) replaces the whole map.
     */
    private Map<Booster, Integer> boosters = new ConcurrentHashMap<>();
    private BoosterSortType boosterSorting = BoosterSortType.DEFAULT;
    private final Map<String, Boolean> settings = new ConcurrentHashMap<>();

    /**
     * load runs on the calling thread and blocks until the database answers.
     */
    public SkyBlockDreamMember(Player player) {
        this.player = player;
        // Read before the member is handed on, so the join handlers (worn armour) see the stored data.
        load();
    }

    /**
     * Synchronized on the member, the same lock the async write in save takes.
     */
    private synchronized void load() {
        String table = Core.getDatabaseHandler().getTable();
        try (Connection c = Core.getDatabaseHandler().getConnection()) {
            // The user id comes from the database handler by UUID and name, and keys the row.
            userId = Core.getDatabaseHandler().getUserId(player.getUniqueId(), player.getName());
            PreparedStatement select = c.prepareStatement("SELECT * FROM " + table + " WHERE user_id = ?");
            select.setInt(1, userId);
            ResultSet rs = select.executeQuery();
            if (rs.next()) {
                hasRow = true;
                stars = rs.getLong("stars");
                mobCoins = rs.getLong("mob_coins");
                scrapMemberData.setScrap(rs.getInt("scrap"));
                // Gson returns null for a null column, so the map is only filled when JSON is
                // stored.
                Map<MobType, Long> storedHeads = GSON.fromJson(rs.getString("heads"), HEADS_TYPE);
                if (storedHeads != null) heads.putAll(storedHeads);
                playerLevel = rs.getInt("player_level");
                passiveMode = rs.getBoolean("passive");
                String storedTeam = rs.getString("team");
                // The team column holds the UUID as text; null means no team.
                team = storedTeam == null ? null : UUID.fromString(storedTeam);
                Map<String, Long> storedTimestamps = GSON.fromJson(rs.getString("class_timestamps"), TIMESTAMPS_TYPE);
                if (storedTimestamps != null) classTimestamps.putAll(storedTimestamps);
                boosters.putAll(deserializeBoosters(rs.getString("boosters")));
                String sorting = rs.getString("booster_sorting");
                if (sorting != null) boosterSorting = BoosterSortType.valueOf(sorting);
                Map<String, Boolean> storedSettings = GSON.fromJson(rs.getString("settings"), SETTINGS_TYPE);
                if (storedSettings != null) settings.putAll(storedSettings);
            } else {
                // Every player who has joined has a row, so boosters can be given to him offline.
                DatabaseHelper.updateOrInsertData(c, table, this, false).execute();
                hasRow = true;
            }
            // Set only after the read or insert succeeds; on an SQLException it stays false and
            // save writes nothing.
            loaded = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole row in an async task. Nothing is written before the row was read, so a
     * failed load never overwrites stored data.
     */
    private void save() {
        if (!loaded) return;
        // Each call schedules a separate task that writes the full row as it stands when that task
        // runs.
        Core.getScheduler().runTaskAsynchronously(() -> {
            synchronized (this) {
                try (Connection c = Core.getDatabaseHandler().getConnection()) {
                    // Once any write has gone through, later writes are told the row exists.
                    DatabaseHelper.updateOrInsertData(c, Core.getDatabaseHandler().getTable(), this, hasRow).execute();
                    hasRow = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public Map<String, Object> getData() {
        // The keys match the column names load reads, so a saved row loads back into the same
        // fields.
        Map<String, Object> data = new HashMap<>();
        data.put("stars", stars);
        data.put("mob_coins", mobCoins);
        data.put("scrap", scrapMemberData.getScrap());
        data.put("heads", GSON.toJson(heads, HEADS_TYPE));
        data.put("player_level", playerLevel);
        data.put("passive", passiveMode);
        // No team is written as SQL null, which load reads back as null.
        data.put("team", team == null ? null : team.toString());
        data.put("class_timestamps", GSON.toJson(classTimestamps, TIMESTAMPS_TYPE));
        // Must stay in the form that deserializeBoosters in load reads.
        data.put("boosters", serializeBoosters());
        data.put("booster_sorting", boosterSorting.name());
        data.put("settings", GSON.toJson(settings, SETTINGS_TYPE));
        return data;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public String getDisplayName(boolean replaceRankColor) {
        return player.getDisplayName();
    }

    @Override
    public long getLastTicked(String key) {
        // Keys never set read as 0.
        return lastTicked.getOrDefault(key, 0L);
    }

    @Override
    public void setLastTicked(String key, long time) {
        lastTicked.put(key, time);
    }

    // Set bonuses

    public Collection<Bonus> getActiveBonuses() {
        // Walks the worn armour and ends with the shared setbonus tag. Four pieces tagged "santa"
        // yield SantaSet. An untagged piece, or one tagged "newyears" among the others, yields an
        // empty list.
        String name = null;
        for (ItemStack piece : player.getInventory().getArmorContents()) {
            SafeNBT nbt = SafeNBT.get(piece);
            String set = nbt == null ? null : nbt.getString("setbonus");
            if (set == null || (name != null && !name.equals(set))) return Collections.emptyList();
            name = set;
        }
        // A tag that names no known set also yields an empty list.
        Bonus bonus = SET_BONUSES.get(name);
        return bonus == null ? Collections.emptyList() : Collections.singletonList(bonus);
    }

    public boolean isBonusActive(Class<? extends Bonus> bonus) {
        // Matches by class, so isBonusActive(SantaSet.class) is true only while all four worn
        // pieces are tagged "santa".
        return getActiveBonuses().stream().anyMatch(bonus::isInstance);
    }

    // Stars, mob coins, scrap

    public long getStars() {
        return stars;
    }

    public void giveStars(long amount) {
        // Every stars and mob-coin change saves the row straight away.
        stars += amount;
        save();
    }

    public void takeStars(long amount) {
        stars -= amount;
        save();
    }

    public void addMobCoins(long amount) {
        mobCoins += amount;
        save();
    }

    public ScrapMemberData getScrapMemberData() {
        return scrapMemberData;
    }

    // Kept only while online

    public long getLocalMobsKilled() {
        return localMobsKilled;
    }

    /**
     * localMobsKilled is not in getData, so it is never stored.
     */
    public void setLocalMobsKilled(long localMobsKilled) {
        this.localMobsKilled = localMobsKilled;
    }

    public void increaseLocalMobsKilled() {
        localMobsKilled++;
    }

    public void setLastUsedWeapon(Map<CE, Integer> enchants) {
        this.lastUsedWeapon = enchants;
    }

    // Member views

    @Override
    public long getHeads(MobType type) {
        // Types never recorded read as 0 heads.
        return heads.getOrDefault(type, 0L);
    }

    @Override
    public void removeHeads(MobType type, long amount) {
        // Subtracts from the stored count, for example 10 heads minus 3 leaves 7, then saves.
        heads.merge(type, -amount, Long::sum);
        save();
    }

    @Override
    public PlayerLevel getCurrentLevel() {
        // Builds a new PlayerLevel from the stored number on each call.
        return new PlayerLevel(playerLevel);
    }

    @Override
    public boolean isPassiveMode() {
        return passiveMode;
    }

    @Override
    public PolarTeam getPolarTeam() {
        // Copied into a local first so the returned lambda keeps the id that was current at call
        // time.
        UUID uuid = team;
        return uuid == null ? null : () -> uuid;
    }

    @Override
    public void setClassTimestamp(net.syneren.common.modules.modules.classes.entity.Class aClass, long timestamp) {
        // Stored by the class's permission string, which is also the key written to the
        // class_timestamps JSON.
        classTimestamps.put(aClass.getPermission(), timestamp);
        save();
    }

    @Override
    public Island getIsland() {
        // Returns null, without calling into the islands plugin, when no plugin named
        // SynerenIslands is loaded.
        if (Bukkit.getPluginManager().getPlugin("SynerenIslands") == null) return null;
        return SynerenIslandsPlugin.getInstance().getMainManager().getGridHandler().getIsland(getUniqueId());
    }

    @Override
    public IslandMember getIslandMember() {
        Island island = getIsland();
        // Null when the player has no island or the islands plugin is absent.
        return island == null ? null : island.getMember(getUniqueId());
    }

    // Boosters

    @Override
    public Map<Booster, Integer> getBoosters() {
        // Returns the live map; changing it directly does not trigger a save.
        return boosters;
    }

    @Override
    public void setBoosters(Map<Booster, Integer> boosters) {
        // Adopts the given map as-is and saves it.
        this.boosters = boosters;
        save();
    }

    @Override
    public void setBoosters(Booster booster, int amount) {
        // Each booster override runs the interface's default logic first and then saves the row.
        BoosterMember.super.setBoosters(booster, amount);
        save();
    }

    @Override
    public void addBooster(Booster booster, int amount) {
        BoosterMember.super.addBooster(booster, amount);
        save();
    }

    @Override
    public void removeBooster(Booster booster, int amount) {
        BoosterMember.super.removeBooster(booster, amount);
        save();
    }

    @Override
    public BoosterSortType getBoosterSorting() {
        return boosterSorting;
    }

    @Override
    public void setBoosterSorting(BoosterSortType sorting) {
        this.boosterSorting = sorting;
        save();
    }

    // Settings

    @Override
    public Boolean getSetting(String internalName) {
        // Null, rather than false, for a setting the player never changed.
        return settings.get(internalName);
    }

    @Override
    public void setSetting(String internalName, boolean value) {
        settings.put(internalName, value);
        save();
    }
}

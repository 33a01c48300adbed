/*
 * Loads an offline member's boosters from the database row for their user id and writes them back
 * after each change. handle replaces the map contents from the row and passes this member to the
 * callback. It passes null when no row exists or SQL fails. Each add, set or remove applies the
 * shared default logic, then starts an asynchronous save. That save hands hasUserId and this
 * member to DatabaseHelper.updateOrInsertData.
 */
package net.syneren.common.modules.modules.boosters;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.syneren.common.Core;
import net.syneren.common.database.DatabaseHelper;
import net.syneren.common.member.core.offline.OfflineMember;
import net.syneren.common.modules.modules.boosters.objects.Booster;
import net.syneren.common.utils.logging.Logger;

public class BoosterMemberOffline extends OfflineMember<BoosterMemberOffline> implements BoosterMember {

    /**
     * Read once when the class initializes, so the database handler must already exist by then.
     */
    private static final String TABLE = Core.getDatabaseHandler().getTable();

    private boolean hasUserId;
    private BoosterSortType boosterSorting = BoosterSortType.DEFAULT;

    /**
     * Created lazily as a ConcurrentHashMap by getBoosters; setBoosters(Map) replaces it, and a
     * null there makes the next getBoosters create a fresh empty map.
     */
    private Map<Booster, Integer> boosters;

    public BoosterMemberOffline(String name, Consumer<BoosterMemberOffline> callback) {
        super(name, callback);
    }

    public BoosterMemberOffline(UUID uuid, Consumer<BoosterMemberOffline> callback) {
        super(uuid, callback);
    }

    @Override
    public Map<Booster, Integer> getBoosters() {
        if (boosters == null) {
            boosters = new ConcurrentHashMap<>();
        }
        return boosters;
    }

    @Override
    public void handle(Consumer<BoosterMemberOffline> callback) {
        try (Connection c = Core.getDatabaseHandler().getConnection()) {
            PreparedStatement select = c.prepareStatement("SELECT boosters FROM " + TABLE + " WHERE user_id = ?");
            // Binds the user id held by OfflineMember; the boosters column holds the JSON written
            // by serializeBoosters.
            select.setInt(1, this.getUserId());
            ResultSet rs = select.executeQuery();

            if (rs.next()) {
                this.hasUserId = true;

                Map<Booster, Integer> boosters = this.deserializeBoosters(rs.getString("boosters"));

                // Clearing and refilling keeps the same map instance, so anyone already holding
                // the map sees the loaded contents.
                this.getBoosters().clear();
                this.getBoosters().putAll(boosters);

                callback.accept(this);
            } else {
                // Records that no row exists; saveBoosters passes this flag to updateOrInsertData.
                this.hasUserId = false;
                callback.accept(null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            callback.accept(null);
        }
    }

    @Override
    public void setBoosters(Booster booster, int amount) {
        // Each mutator saves once per call after the default logic, so the database write follows
        // every single change.
        BoosterMember.super.setBoosters(booster, amount);
        saveBoosters();
    }

    @Override
    public void addBooster(Booster booster, int amount) {
        BoosterMember.super.addBooster(booster, amount);
        saveBoosters();
    }

    @Override
    public void removeBooster(Booster booster, int amount) {
        BoosterMember.super.removeBooster(booster, amount);
        saveBoosters();
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> data = Maps.newHashMap();
        // Supplies the single boosters column as JSON, the same column handle reads.
        data.put("boosters", this.serializeBoosters());

        return data;
    }

    private void saveBoosters() {
        // The write runs on an asynchronous task, so callers of the mutators do not wait on the
        // database; the concurrent map allows that task to read while other threads change it.
        Core.getScheduler().runTaskAsynchronously(() -> {
            try (Connection c = Core.getDatabaseHandler().getConnection()) {
                PreparedStatement statement = DatabaseHelper.updateOrInsertData(c, TABLE, this, hasUserId);

                statement.execute();

                // time is inherited from OfflineMember.
                Logger.log("Loading and saving " + this.getName() + " took " + Logger.ms(time) + " ms.");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public String getDisplayName(boolean replaceRankColor) {
        return null;
    }

    public boolean isHasUserId() {
        return hasUserId;
    }

    @Override
    public BoosterSortType getBoosterSorting() {
        return boosterSorting;
    }

    public void setHasUserId(boolean hasUserId) {
        this.hasUserId = hasUserId;
    }

    @Override
    public void setBoosterSorting(BoosterSortType boosterSorting) {
        this.boosterSorting = boosterSorting;
    }

    @Override
    public void setBoosters(Map<Booster, Integer> boosters) {
        this.boosters = boosters;
    }

}

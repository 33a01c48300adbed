package net.syneren.common.member.core.offline;

import net.syneren.common.Core;
import net.syneren.common.member.interfaces.GlobalMember;
import org.bukkit.Bukkit;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * A member loaded from the database by name or UUID. The user id lookup and handle(callback) run
 * in an async task, after the subclass is fully constructed; an unknown player or a failure hands
 * the callback null.
 */
public abstract class OfflineMember<T extends OfflineMember<T>> implements GlobalMember {

    protected final long time = System.currentTimeMillis();
    private String name;
    private UUID uuid;
    private int userId;

    protected OfflineMember(String name, Consumer<T> callback) {
        this.name = name;
        load(callback);
    }

    protected OfflineMember(UUID uuid, Consumer<T> callback) {
        this.uuid = uuid;
        load(callback);
    }

    private void load(Consumer<T> callback) {
        Core.getScheduler().runTaskAsynchronously(() -> {
            try {
                if (uuid == null) {
                    Integer id = Core.getDatabaseHandler().getUserIdByName(name);
                    if (id == null) {
                        callback.accept(null);
                        return;
                    }
                    userId = id;
                } else {
                    if (name == null)
                        name = Bukkit.getOfflinePlayer(uuid).getName();
                    userId = Core.getDatabaseHandler().getUserId(uuid, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.accept(null);
                return;
            }
            handle(callback);
        });
    }

    public abstract void handle(Consumer<T> callback);

    @Override
    public abstract Map<String, Object> getData();

    @Override
    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}

/*
 * Links servers through one Redis publish/subscribe channel and routes JSON envelopes to listeners
 * by a logical channel name. The constructor pings Redis. If that works, it opens a pool for
 * publishing and starts a daemon thread that blocks in subscribe and passes each message to
 * receive. receive drops envelopes sent by this server and hands the data to the listeners
 * registered for the envelope's channel. close sets the closed flag before closing the
 * connections, so the error this causes in listen is not logged.
 */
package net.syneren.common.polar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.syneren.common.Core;
import net.syneren.common.core.information.ServerIdentifier;
import net.syneren.common.utils.gson.JsonBuilder;
import net.syneren.common.utils.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Protocol;

/**
 * Cross-server sync over Redis publish/subscribe (redis.host and redis.port of the plug-in config).
 * Every message carries its sender's ServerIdentifier, so a server ignores its own. Without Redis,
 * sync is off and sending does nothing.
 */
public class CommonPolarHook {

    /**
     * Every logical channel shares this single Redis channel. Routing happens through the
     * envelope's "channel" field.
     */
    private static final String REDIS_CHANNEL = "syneren:polar";

    /**
     * Both the map and the lists are concurrent types. Listeners can be registered on one thread
     * while the subscription thread iterates the lists.
     */
    private final Map<String, List<Consumer<SyncMessage>>> listeners = new ConcurrentHashMap<>();
    private final ServerIdentifier identifier;
    private final Jedis subscriber;
    private final JedisPool pool;
    /**
     * Volatile, so that the subscription thread sees the value set by close on another thread.
     */
    private volatile boolean closed;

    public CommonPolarHook(JavaPlugin plugin) {
        // The identifier is created here only when none exists yet. Its id is stamped on outgoing
        // envelopes and compared on incoming ones.
        if (Core.getServerIdentifier() == null) Core.setServerIdentifier(new ServerIdentifier());
        this.identifier = Core.getServerIdentifier();

        final FileConfiguration config = plugin.getConfig();
        final String host = config.getString("redis.host", Protocol.DEFAULT_HOST);
        final int port = config.getInt("redis.port", Protocol.DEFAULT_PORT);
        Jedis subscriber = new Jedis(host, port);
        try {
            // The ping checks up front that Redis can be reached. On failure both subscriber and
            // pool stay null, so listen is never started and sendSyncMessage returns at once.
            subscriber.ping();
        } catch (Exception e) {
            subscriber.close();
            subscriber = null;
            Logger.red("No Redis at " + host + ":" + port + " (" + e.getMessage() + "): cross-server sync is off.");
        }
        this.subscriber = subscriber;
        this.pool = subscriber == null ? null : new JedisPool(host, port);
        if (subscriber != null) {
            // subscribe blocks until its connection ends, so it needs its own thread. The daemon
            // flag keeps this thread from holding the JVM open.
            final Thread thread = new Thread(this::listen, "Polar sync");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void listen() {
        try {
            subscriber.subscribe(new JedisPubSub() {
                @Override
                public void onMessage(String channel, String message) {
                    receive(message);
                }
            }, REDIS_CHANNEL);
        } catch (Exception e) {
            // close() shuts the subscriber connection, which makes subscribe throw. The flag keeps
            // that expected exception from being reported as a lost subscription.
            if (!closed) Logger.red("Lost the Redis subscription (" + e.getMessage() + "): cross-server sync is off.");
        }
    }

    // Runs on the subscription thread.
    private void receive(String text) {
        try {
            final JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            // An envelope with no sender or channel field throws here and ends up in the catch
            // below. This keeps a malformed message from ending the subscription.
            if (identifier.getId().equals(message.get("sender").getAsString())) return;
            final List<Consumer<SyncMessage>> channelListeners = listeners.get(message.get("channel").getAsString());
            if (channelListeners == null) return;
            // One SyncMessage wraps the same data element for every listener on the channel.
            final SyncMessage syncMessage = new SyncMessage(message.get("data"));
            for (final Consumer<SyncMessage> listener : channelListeners) {
                listener.accept(syncMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener gets the messages other servers send on this channel, on a background thread.
     */
    public void registerSyncListener(String channel, Consumer<SyncMessage> listener) {
        // computeIfAbsent creates the list atomically, so two registrations racing on a new
        // channel do not lose either listener.
        listeners.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Publishes data on the channel to the other servers, in an async task.
     */
    public void sendSyncMessage(String channel, JsonElement data) {
        if (pool == null) return;
        // The envelope is turned into a string on the calling thread. Changes made to data after
        // this call do not affect what is sent.
        final String text = JsonBuilder.object().add("sender", identifier.getId()).add("channel", channel).add("data", data).build().toString();
        Core.getScheduler().runTaskAsynchronously(() -> {
            // The try-with-resources returns the pooled connection whether or not the publish
            // succeeds.
            try (Jedis jedis = pool.getResource()) {
                jedis.publish(REDIS_CHANNEL, text);
            } catch (Exception e) {
                Logger.red("Could not send a sync message (" + e.getMessage() + ").");
            }
        });
    }

    /**
     * Ends the subscription and the connections (at plug-in disable).
     */
    public void close() {
        closed = true;
        // Closing the subscriber connection is what ends the blocking subscribe call in listen.
        if (subscriber != null) subscriber.close();
        if (pool != null) pool.close();
    }

}

/*
 * Checks three core services, each on a server started through StandIn in a temporary folder. It
 * covers how tab-list header and footer text becomes chat components, and that Sentry events are
 * sent only once a DSN is configured. It also covers region checks through the WorldGuard wrapper
 * and the allow-all fallback when WorldGuard is not loaded. The Sentry and region tests each stop
 * the server and start it again, so the second run sees the config or plugin set the first run
 * left behind.
 */
package net.syneren.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import net.fenvolix.skyblockdream.syneren.lib.sentry.Sentry;
import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.WorldGuardWrapper;
import net.fenvolix.skyblockdream.syneren.lib.worldguardwrapper.region.IWrappedRegion;
import net.md_5.bungee.api.ChatColor;
import net.syneren.common.listeners.region.WGRegionImpl;
import net.syneren.common.utils.plugin.WGAPI;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class CoreServicesTest {

    @Test
    void tabListHeaderAndFooterAreComponentsOneSetPerLineWithColours(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        CraftPlayer player = server.join("Steve");
        // The header holds a newline and the footer a legacy "&a" code: the newline is expected to
        // split the header into two components, and "&a" to become GREEN with the code removed
        // from the plain text.
        Core.getCompatibilityAPI().setPlayerListHeaderFooter(player, "Top\nBottom", "&aFooter");
        assertEquals(2, player.listHeader.length);
        assertEquals("Top", player.listHeader[0].toPlainText());
        assertEquals("Bottom", player.listHeader[1].toPlainText());
        assertEquals(1, player.listFooter.length);
        assertEquals("Footer", player.listFooter[0].toPlainText());
        assertEquals(ChatColor.GREEN, player.listFooter[0].getColor());
        server.stop();
    }

    @Test
    void sentryCaptureSendsTheEventWithServerContextOnlyWhenAnAddressIsConfigured(@TempDir File folder) throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() when the DSN is written into the config.
        HttpServer sentry = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sentry.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            // Events may arrive gzip-compressed, so the body is unwrapped when the header says so;
            // the assertions below search the decoded JSON text.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(body);
            received.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        sentry.start();

        CraftServer server = StandIn.start(folder);
        server.join("Steve");
        // The first start uses the default config, whose sentry-dsn is empty, so this capture must
        // leave Sentry disabled and send nothing.
        Core.quickSentryCapture(new IllegalStateException("no address"));
        assertFalse(Sentry.isEnabled());
        server.stop();

        // The first start wrote this file. The edit depends on the exact default lines
        // "sentry-dsn: ''" and "server-name: SkyBlock Dream"; if either text differs, replace
        // changes nothing and the assertions below fail.
        File config = new File(folder, "plugins/SkyBlockDream/config.yml");
        String text = Files.readString(config.toPath()).replace("sentry-dsn: ''",
                "sentry-dsn: 'http://key@127.0.0.1:" + sentry.getAddress().getPort() + "/1'");
        Files.writeString(config.toPath(), text.replace("server-name: SkyBlock Dream", "server-name: Dream 1"));
        server = StandIn.start(folder);
        server.join("Steve");
        Core.quickSentryCapture(new IllegalStateException("captured"));
        // Waits up to 5000 for queued events so the capture reaches the local receiver before both
        // servers stop.
        Sentry.flush(5000);
        server.stop();
        sentry.stop(0);

        // Exactly one request means the "no address" capture from the first run was never queued
        // and sent later.
        assertEquals(1, received.size());
        String event = received.get(0);
        assertTrue(event.contains("captured") && !event.contains("no address"), event);
        assertTrue(event.contains("\"name\":\"Dream 1\""), event);
        // The event must carry server context: port 25565, one online player as the string "1",
        // and an ip field.
        assertTrue(event.contains("\"port\":25565") && event.contains("\"online_players\":\"1\"") && event.contains("\"ip\""), event);
    }

    @Test
    void regionsAnswerFromTheWorldGuardWrapperAndAllowAllWithoutWorldGuard(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder, "WorldGuard");
        World world = server.getWorld("world");
        // The region spans x 0..10, y 0..100, z 0..10, so (5, 64, 5) lies inside and (20, 64, 5)
        // lies outside on x alone.
        IWrappedRegion arena = WorldGuardWrapper.getInstance().addRegion("arena", new Location(world, 0, 0, 0), new Location(world, 10, 100, 10));
        Location inside = new Location(world, 5, 64, 5);
        Location outside = new Location(world, 20, 64, 5);

        WGRegionImpl region = new WGRegionImpl(arena, "world");
        assertTrue(region.inRegion(inside));
        assertFalse(region.inRegion(outside));
        // Same bounds under another world name give false, so the world name is checked as well as
        // the box.
        assertFalse(new WGRegionImpl(arena, "world_nether").inRegion(inside));

        CraftPlayer player = server.join("Steve");
        player.teleport(inside);
        arena.setFlag("pvp", false);
        assertFalse(WGAPI.allowsPVP(player));
        // Only the pvp flag is set, so breaking stays allowed until build is set false below.
        assertTrue(WGAPI.allowsBreak(player));
        arena.setFlag("build", false);
        assertFalse(WGAPI.allowsBreak(player));
        player.teleport(outside);
        assertTrue(WGAPI.allowsPVP(player));
        // A region with the same id but other bounds; equality and hashCode are expected to follow
        // the id and world name, not the bounds.
        IWrappedRegion sameId = WorldGuardWrapper.getInstance().addRegion("arena", outside, outside);
        assertEquals(region, new WGRegionImpl(sameId, "world"));
        assertEquals(region.hashCode(), new WGRegionImpl(sameId, "world").hashCode());
        assertNotEquals(region, new WGRegionImpl(arena, "world_nether"));
        server.stop();

        // Restarted without "WorldGuard" in the plugin list, so both checks must fall back to
        // allowing.
        server = StandIn.start(folder);
        player = server.join("Steve");
        player.teleport(inside);
        assertTrue(WGAPI.allowsPVP(player) && WGAPI.allowsBreak(player));
        server.stop();
    }
}

/*
 * Checks that a booster activated on one server reaches a second server exactly once through the
 * Polar sync messages. The test runs server A in this JVM and starts main in a child JVM as server
 * B with its own folder. A sends PING until B answers PONG, then activates FROM_A; B prints what
 * it received, activates FROM_B and exits. A reads B's printed lines from b.log and checks that
 * each side applied the other's booster but fired an activation event only for its own.
 */
package net.syneren.common.modules.modules.boosters;

import static net.syneren.common.modules.modules.boosters.objects.enums.ActiveType.PERSONAL;
import static net.syneren.common.modules.modules.boosters.objects.enums.BoosterType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.modules.modules.boosters.events.BoosterActivateEvent;
import net.syneren.common.modules.modules.boosters.objects.*;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.event.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

/** Needs Redis; the second server runs main below in its own JVM. */
class BoostersSyncTest {

    /**
     * Each side gets a distinct type and multiplier so it can tell whose booster it sees; 600_000
     * ms is ten minutes, long enough not to expire during the test.
     */
    static final Booster FROM_A = new Booster(STAR, PERSONAL, 0.75, 600_000);
    static final Booster FROM_B = new Booster(EXP, PERSONAL, 0.25, 600_000);

    /**
     * Counts BoosterActivateEvent on this server only, which shows that a synced activation fires
     * no local event.
     */
    static AtomicInteger countActivations() {
        AtomicInteger fired = new AtomicInteger();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(BoosterActivateEvent e) { fired.incrementAndGet(); }
        }, Core.getInstance());
        return fired;
    }

    static BoosterMember joinWith(CraftServer server, Booster booster) throws Exception {
        // Both servers use the same name "SyncPlayer". The asynchronous member load must finish
        // before one of the booster is granted.
        BoosterMember member = Members.getMember(server.join("SyncPlayer"), BoosterMember.class);
        server.getScheduler().awaitAsync();
        member.addBooster(booster, 1);
        return member;
    }

    static List<Booster> active() {
        return Core.getBoostersManager().getActiveBoosters().stream().map(ActiveBooster::getBooster).toList();
    }

    static void tickUntilActive(CraftServer server, Booster booster) throws InterruptedException {
        // Up to 3000 one-tick steps with a 10 ms pause each, stopping once the booster is active;
        // if it never arrives the method simply returns and the caller's assertions fail.
        for (int i = 0; i < 3000 && !active().contains(booster); i++) {
            server.tick(1);
            Thread.sleep(10);
        }
    }

    // The second server: answers pings, reports the booster synced to it, then activates its own.
    public static void main(String[] args) throws Exception {
        CraftServer server = StandIn.start(new File(args[0]));
        AtomicInteger fired = countActivations();
        BoosterMember member = joinWith(server, FROM_B);
        // Answering PING tells A that B's listeners are registered, so A's activation is not sent
        // before B can hear it.
        Core.getPolar().registerSyncListener("PING", m -> Core.getPolar().sendSyncMessage("PONG", new JsonObject()));
        tickUntilActive(server, FROM_A);
        // Expected "SYNCED true events=0 multiplier=0.75": FROM_A is B's only active booster, no
        // event fired on B, and A's 0.75 STAR boost applies to B's SyncPlayer.
        System.out.println("SYNCED " + active().equals(List.of(FROM_A)) + " events=" + fired + " multiplier=" + member.getMultiplier(STAR));
        // B's own activation fires one event locally, printed as "SENT events=1".
        Core.getBoostersManager().activate(member, FROM_B);
        server.getScheduler().awaitAsync();
        System.out.println("SENT events=" + fired);
        server.stop();
    }

    @Test
    void activationReachesTheOtherServerOnce(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(new File(folder, "a"));
        AtomicInteger fired = countActivations();
        BoosterMember member = joinWith(server, FROM_A);
        CountDownLatch pong = new CountDownLatch(1);
        Core.getPolar().registerSyncListener("PONG", m -> pong.countDown());

        File out = new File(folder, "b.log");
        // The child JVM uses this JVM's java binary and class path, and both of its output streams
        // go to b.log.
        Process b = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                BoostersSyncTest.class.getName(), new File(folder, "b").getPath()).redirectErrorStream(true).redirectOutput(out).start();
        try {
            // Up to 300 pings with a 100 ms wait each, about 30 seconds, before giving up on B.
            for (int i = 0; i < 300 && !pong.await(100, TimeUnit.MILLISECONDS); i++) {
                Core.getPolar().sendSyncMessage("PING", new JsonObject());
            }
            assertEquals(0, pong.getCount(), "second server not up");
            Core.getBoostersManager().activate(member, FROM_A);
            tickUntilActive(server, FROM_B);
            assertTrue(b.waitFor(30, TimeUnit.SECONDS));
            String log = Files.readString(out.toPath());
            assertTrue(log.contains("SYNCED true events=0 multiplier=0.75") && log.contains("SENT events=1"), log);
            // A lists FROM_A once, so its own sync message was not applied a second time, followed
            // by B's FROM_B.
            assertEquals(List.of(FROM_A, FROM_B), active(), "own message ignored, the other's applied");
            assertEquals(1, fired.get());
        } finally {
            // Kills B even when an assertion fails, so no child JVM outlives the test.
            b.destroyForcibly();
            server.stop();
        }
    }
}

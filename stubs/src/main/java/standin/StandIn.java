// Driving API of the stand-in Bukkit 1.8 server, for tests and the README example.
package standin;

import java.io.File;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/*
 * CraftServer s = StandIn.start(folder, "Vault"); CraftPlayer p = s.join("Steve"); s.tick(20); s.dispatchCommand(p or s, "cmd");
 * event.callEvent(); p.click(rawSlot, ClickType.LEFT); p.damage(5, mob); p.respawn(); s.quit(p); s.stop();
 * What p was sent is in its public lists (messages, actionBars, effects, packets, openedBooks).
 */
public final class StandIn {
    private StandIn() {
    }

    public static CraftServer start(File folder, String... outsidePlugins) throws Exception {
        CraftServer server = new CraftServer(folder);
        for (String name : outsidePlugins) server.loadPlugin("standin/" + name + "/");
        if (StandIn.class.getClassLoader().getResource("plugin.yml") != null) server.loadPlugin("");
        server.enablePlugins();
        return server;
    }
}

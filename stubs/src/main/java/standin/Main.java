// Start command of the stand-in server (main plugin, its soft-depended stand-ins, one player).
package standin;

import java.io.File;
import java.util.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public final class Main {
    private Main() {
    }

    // Arguments: [run folder, default ./run] [player name, default Steve]
    public static void main(String[] args) throws Exception {
        Map<String, Object> yml = CraftServer.readYaml("plugin.yml");
        List<String> outside = new ArrayList<>();
        for (Object dep : yml.get("softdepend") instanceof List<?> l ? l : List.of()) {
            if (Main.class.getClassLoader().getResource("standin/" + dep + "/plugin.yml") != null) outside.add(dep.toString());
        }
        CraftServer server = StandIn.start(new File(args.length > 0 ? args[0] : "run"), outside.toArray(new String[0]));
        CraftPlayer player = server.join(args.length > 1 ? args[1] : "Steve");
        server.tick(100);
        player.messages.forEach(m -> System.out.println("[" + player.getName() + " was sent] " + m));
        server.quit(player);
        server.stop();
    }
}

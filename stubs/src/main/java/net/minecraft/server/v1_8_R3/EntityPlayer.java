// Stand-in for the 1.8 server's EntityPlayer and PlayerConnection: the client records each packet it is sent.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

public class EntityPlayer {
    public final PlayerConnection playerConnection;

    public EntityPlayer(CraftPlayer player) {
        playerConnection = new PlayerConnection(player);
    }

    public static class PlayerConnection {
        private final CraftPlayer player;

        PlayerConnection(CraftPlayer player) {
            this.player = player;
        }

        // The client opens the book it holds.
        public void sendPacket(Packet packet) {
            player.packets.add(packet);
            if (packet instanceof PacketPlayOutOpenBook) player.openedBooks.add(player.getItemInHand().clone());
        }
    }
}

// Stand-in for the (1.14+) server's PacketPlayOutOpenBook.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutOpenBook implements Packet {
    public PacketPlayOutOpenBook(EnumHand hand) {
    }
}

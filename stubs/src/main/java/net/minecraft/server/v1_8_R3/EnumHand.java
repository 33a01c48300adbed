// Stand-in for the (1.9+) server's EnumHand.
package net.minecraft.server.v1_8_R3;

public enum EnumHand {
    MAIN_HAND
}

package net.syneren.common.commands.commands.displayitem;

public class DisplayItem {

    /**
     * Removes the buy and sell markers (B, S, any case) from a ChestShop price line, so "B 100"
     * gives "100".
     */
    public static String removeBS(String line) {
        return line.replaceAll("[BbSs]", "").trim();
    }

}

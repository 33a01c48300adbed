// Stand-in for Bukkit 1.8's ChatColor.
package org.bukkit;

public enum ChatColor {
    /**
     * Only two colours here; Bukkit also has the other colours and formatting codes.
     */
    RED('c'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public String toString() { return "" + COLOR_CHAR + code; }

    public static String stripColor(String input) { return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", ""); }

    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}

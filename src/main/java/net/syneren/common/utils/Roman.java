/*
 * Builds the numeral greedily from two parallel arrays ordered from largest value to smallest.
 */
package net.syneren.common.utils;

/**
 * Standard Roman numerals; zero or less gives an empty string.
 */
public class Roman {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    public static String numeralOf(int number) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // Each value is subtracted as often as it fits. For 1994: M leaves 994, CM leaves 94,
            // XC leaves 4 and IV leaves 0, giving MCMXCIV.
            while (number >= VALUES[i]) {
                builder.append(NUMERALS[i]);
                number -= VALUES[i];
            }
        }
        return builder.toString();
    }
}

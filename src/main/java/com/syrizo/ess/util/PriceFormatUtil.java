/*
 * Shortens a price using the Chinese units 万 (ten thousand) and 亿 (hundred million).
 */
package com.syrizo.ess.util;

public class PriceFormatUtil {
    public static String getChineseUnitPrice(double price) {
        if (price > 100000000) {
            // Trailing zeros and then a bare point are stripped: 250000000 gives "2.5亿" and
            // 300000000 gives "3亿".
            return String.format("%.2f", price / 100000000).replaceAll("0+?$", "").replaceAll("\\.$", "")  + "亿";
        }
        else if (price > 10000) {
            return String.format("%.0f万", price / 10000);
        }
        else {
            return String.format("%.0f", price);
        }
    }
}

package io.iop.utilities;

/**
 * FormatHelper: small text helpers for the Persian UI
 */

public class FormatHelper {

    // replace the digits 0-9 with the Persian digits (U+06F0 to U+06F9)
    public static String toPersianNumber(String text) {
        if (text == null) return null;

        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                c = (char) ('\u06F0' + (c - '0'));
            }
            result.append(c);
        }
        return result.toString();
    }
}

/*
 * Null-tolerant substring checks: a null text gives false, and the case-insensitive form also
 * gives false for a null part.
 */
package com.gardatix.tv;

public class StringUtils {
    static public boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    static public boolean containsIgnoreCase(String text, String part) {
        return text != null && part != null && contains(text.toLowerCase(), part.toLowerCase());
    }
}

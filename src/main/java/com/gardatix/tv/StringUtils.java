package com.gardatix.tv;

public class StringUtils {
    static public boolean contains2(String str1, String str2) {
        return str1 != null && str1.contains(str2);
    }

    static public boolean containsIgnoreCase(String str1, String str2) {
        return str1 != null && str2 != null && contains2(str1.toLowerCase(), str2.toLowerCase());
    }
}

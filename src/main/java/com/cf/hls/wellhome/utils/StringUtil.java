/*
 * Null-or-empty check and base-16 parsing; e.g. hex2Int("1A") returns 26.
 */
package com.cf.hls.wellhome.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 十六进制字符串转int
     */
    public static int hex2Int(String hex) {
        return Integer.parseInt(hex, 16);
    }
}

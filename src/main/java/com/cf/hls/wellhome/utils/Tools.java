/*
 * Holds shared static state (server base URL and unlock flag), fixed option lists, and helpers
 * that turn hex strings into byte arrays for card blocks, plus date formatting and digit checks.
 */
package com.cf.hls.wellhome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 卡片数据按低字节在前存放
 */
public class Tools {
    //服务器地址,由登录时保存的地址设置
    public static String URL;
    //读到万能卡后解锁
    public static boolean unlock = false;

    //水泵功率(kW)
    public static String[] sbgl = {"0.75", "1.1", "1.5", "2.2", "3", "4", "5.5", "7.5", "11", "15", "18.5", "22", "30", "37", "45", "55"};
    //泄压系数
    public static String[] xyxs = {"1", "1.1", "1.2", "1.3", "1.4", "1.5"};
    //过载倍数
    public static String[] gzbs = {"1.1", "1.2", "1.3", "1.5", "2"};
    //水泵保护
    public static String[] sbbh = {"1", "0"};

    /**
     * 补0到n位后按字节倒序
     */
    public static byte[] dateTrans(String hex, int n) {
        // e.g. dateTrans("1234", 6) pads to 001234, gives bytes 00 12 34, and reverses them to 34
        // 12 00.
        byte[] bytes = dateTransRverse(hex, n);
        byte[] reverse = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reverse[i] = bytes[bytes.length - 1 - i];
        }
        return reverse;
    }

    /**
     * 十六进制字符串按字节倒序
     */
    public static String dateTrans(String hex) {
        StringBuilder builder = new StringBuilder();
        // Walks the string in pairs from the end, e.g. "A1B2C3" gives "C3B2A1"; with an odd length
        // the first character is dropped, so "12345" gives "4523".
        for (int i = hex.length(); i >= 2; i -= 2) {
            builder.append(hex, i - 2, i);
        }
        return builder.toString();
    }

    /**
     * 补0到n位,字节顺序不变
     */
    public static byte[] dateTransRverse(String hex, int n) {
        StringBuilder builder = new StringBuilder(hex);
        // Longer input isn't trimmed, so n is a minimum width in hex characters.
        while (builder.length() < n) {
            builder.insert(0, '0');
        }
        return dateTransByte(builder.toString());
    }

    public static byte[] dateTransByte(String hex) {
        // Integer division means an odd-length string ignores its last character; parsing to int
        // and then casting makes "FF" the byte -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String getForMatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isNumeric(String str) {
        // One or more ASCII digits with no sign; an empty string fails.
        return str.matches("[0-9]+");
    }

    //整数或小数
    public static boolean isNumericzidai(String str) {
        // e.g. "3.5" matches, while ".5" and "3." don't.
        return str.matches("[0-9]+(\\.[0-9]+)?");
    }
}

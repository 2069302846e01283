package com.fm1031.app.util;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PHONE_IN_TEXT = Pattern.compile("(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");

    /** null 或 "" */
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** null、空白或 "null" */
    public static boolean emptyAll(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** 空时用 def 代替 */
    public static String getRealStr(String s, String def) {
        return emptyAll(s) ? def : s;
    }

    /** 长度：汉字等非 ASCII 字符算 2，其余算 1 */
    public static int strLength(String s) {
        if (s == null) return 0;
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    /** 文字中是否带手机号或座机号 */
    public static boolean containsPhone(String s) {
        return s != null && PHONE_IN_TEXT.matcher(s).find();
    }

    /** 6 到 16 位字母、数字或下划线 */
    public static boolean isValidPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    public static String byte2Mb(long size) {
        return String.format(Locale.CHINA, "%.2fM", size / 1024f / 1024f);
    }
}

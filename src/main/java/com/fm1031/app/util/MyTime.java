package com.fm1031.app.util;

import java.util.Locale;

public class MyTime {

    /** 摇奖倒计时（毫秒）转成 "x天 hh:mm:ss" 的 HTML，数字加红 */
    public static String parseShakeTime(long millis) {
        if (millis < 0) millis = 0;
        long s = millis / 1000;
        long day = s / 86400;
        long hour = s % 86400 / 3600;
        long min = s % 3600 / 60;
        long sec = s % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) sb.append(red(String.valueOf(day))).append("天");
        sb.append(red(String.format(Locale.CHINA, "%02d", hour))).append("时")
                .append(red(String.format(Locale.CHINA, "%02d", min))).append("分")
                .append(red(String.format(Locale.CHINA, "%02d", sec))).append("秒");
        return sb.toString();
    }

    private static String red(String s) {
        return "<font color=\"#ff5a00\">" + s + "</font>";
    }
}

/*
 * Turns an epoch-millisecond time into a relative or calendar label for display.
 */
package com.obrinex.lib_eco_im.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class IMTimeUtils {
    private IMTimeUtils() {}

    /**
     * 显示用时间: 1分钟内"刚刚", 1小时内"N分钟前", 今天"HH:mm", 昨天"昨天 HH:mm",
     * 今年"MM-dd HH:mm", 更早"yyyy-MM-dd".
     */
    public static String getDisplayTime(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        // A time in the future gives a negative diff and skips both relative forms; 90 seconds ago
        // gives 90000 / 60000 = 1, which shows as "1分钟前".
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        // Today starts at local midnight, the yesterday window is the 24 hours before it, and the
        // year test compares calendar years.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        String pattern;
        if (timeMillis >= dayStart && timeMillis < dayStart + 24 * 3600 * 1000L) {
            pattern = "HH:mm";
        } else if (timeMillis >= dayStart - 24 * 3600 * 1000L && timeMillis < dayStart) {
            pattern = "昨天 HH:mm";
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}

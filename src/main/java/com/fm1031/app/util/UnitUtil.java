package com.fm1031.app.util;

import java.util.Locale;

public class UnitUtil {

    /** 数量显示：一万及以上显示为 "x.x万" */
    public static String conversion(int num) {
        if (num < 10000) return String.valueOf(num);
        return String.format(Locale.CHINA, "%.1f万", num / 10000f);
    }
}

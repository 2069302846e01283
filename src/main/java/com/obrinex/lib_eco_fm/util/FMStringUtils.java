/*
 * Null-tolerant string equality: null matches only null, and anything else uses equals.
 */
package com.obrinex.lib_eco_fm.util;

public class FMStringUtils {

    /** 两个都为 null 也算相等 */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

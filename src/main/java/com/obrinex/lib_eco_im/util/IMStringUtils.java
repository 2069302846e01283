/*
 * A null-or-zero-length check for strings, true in either case.
 */
package com.obrinex.lib_eco_im.util;

public final class IMStringUtils {
    private IMStringUtils() {}

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

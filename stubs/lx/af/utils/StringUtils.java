/*
 * Stand-in for the lx.af app framework (not served): string checks.
 */
package lx.af.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** true when str is not null and its length lies within [min, max]. */
    public static boolean isValidLength(String str, int min, int max) {
        return str != null && str.length() >= min && str.length() <= max;
    }
}

/*
 * Stand-in for the lx.af app framework (not served): the app's cache folder, its size and clearing.
 */
package lx.af.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import lx.af.base.AppContext;

public final class PathUtils {

    private PathUtils() {
    }

    /** The external cache folder, or the internal one when no external storage is mounted. */
    public static File getExtCacheDir() {
        Context c = AppContext.get();
        File dir = c.getExternalCacheDir();
        return dir != null ? dir : c.getCacheDir();
    }

    /** Size of a file or folder in megabytes, like "1.25M". */
    public static String getPathSizeReadable(File path) {
        return String.format(Locale.US, "%.2fM", getSize(path) / 1024f / 1024f);
    }

    private static long getSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Deletes everything inside dir; dir itself stays. */
    public static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDir(child);
            }
            child.delete();
        }
    }
}

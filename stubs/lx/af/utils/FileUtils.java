/*
 * Stand-in for the lx.af app framework (not served): file copy and media scan.
 */
package lx.af.utils;

import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lx.af.base.AppContext;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean copyFile(File from, File to) {
        try {
            return copy(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the stream into the file and closes the stream; false on any I/O error. */
    public static boolean copy(InputStream in, File to) {
        try {
            File parent = to.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Tells the media store about a new file so that galleries show it. */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(AppContext.get(), new String[]{path}, null, null);
    }
}

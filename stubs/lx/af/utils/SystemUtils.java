/*
 * Stand-in for the lx.af app framework (not served): facts about the installed app.
 */
package lx.af.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import lx.af.base.AppContext;

public final class SystemUtils {

    private SystemUtils() {
    }

    public static int getAppVersionCode() {
        Context c = AppContext.get();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

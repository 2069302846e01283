/*
 * Stand-in for the lx.af app framework (not served): the application context that the framework's
 * static helpers (toasts, resources, KV store) work with, taken from the running ActivityThread.
 */
package lx.af.base;

import android.app.ActivityThread;
import android.content.Context;

public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        return ActivityThread.currentApplication();
    }
}

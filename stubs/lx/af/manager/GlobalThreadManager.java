/*
 * Stand-in for the lx.af app framework (not served): one thread pool for background work and the
 * main thread's handler.
 */
package lx.af.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GlobalThreadManager {

    private static final ExecutorService sPool = Executors.newCachedThreadPool();
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    private GlobalThreadManager() {
    }

    public static void runInThreadPool(Runnable r) {
        sPool.execute(r);
    }

    public static void runInUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sUiHandler.post(r);
        }
    }

    public static void runInUiThreadDelayed(Runnable r, long delay) {
        sUiHandler.postDelayed(r, delay);
    }

    /** Runs r once after delay; a call before that time drops the earlier one and waits again. */
    public static void runInUiThreadBuffered(Runnable r, long delay) {
        sUiHandler.removeCallbacks(r);
        sUiHandler.postDelayed(r, delay);
    }
}

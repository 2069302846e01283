/*
 * Offers one shared cached thread pool for background work and a main-looper Handler for UI work.
 */
package com.obrinex.lib_eco_im.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalThreadManager {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    private LocalThreadManager() {}

    public static void runInThreadPool(Runnable r) {
        sPool.execute(r);
    }

    public static void runInUiThread(Runnable r) {
        // On the main thread the runnable runs at once, before this call returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sUiHandler.post(r);
        }
    }
}

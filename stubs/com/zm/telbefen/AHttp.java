/*
 * Stand-in for the com.zm.telbefen HTTP helper (not served): the app-wide Volley RequestQueue, made from the
 * application context on first use. Its requests (com.zm.telbefen.http.Request) are Volley requests.
 */
package com.zm.telbefen;

import android.app.ActivityThread;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AHttp {
    private static RequestQueue sQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(ActivityThread.currentApplication());
        }
        return sQueue;
    }
}

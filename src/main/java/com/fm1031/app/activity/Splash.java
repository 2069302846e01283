/*
 * Splash screen: shows splash_v for SHOW_TIME (1.5 s), then starts MainActivity with a copy of all
 * its own extras, including any "push_data", and finishes.
 */
package com.fm1031.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.czfw.app.R;

/**
 * 启动页：显示片刻后进入主界面；从外部链接或推送启动时把 "push_data" 交给主界面
 */
public class Splash extends Activity {

    private static final long SHOW_TIME = 1500L;

    /**
     * The handler is bound to the main looper, so mEnterMain runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mEnterMain = new Runnable() {
        @Override
        public void run() {
            Intent it = new Intent(Splash.this, MainActivity.class);
            if (getIntent().getExtras() != null) {
                it.putExtras(getIntent().getExtras());
            }
            startActivity(it);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_v);
        mHandler.postDelayed(mEnterMain, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a splash that is closed within the 1.5 s from still
        // starting MainActivity.
        mHandler.removeCallbacks(mEnterMain);
    }
}

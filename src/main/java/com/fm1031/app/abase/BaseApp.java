package com.fm1031.app.abase;

import android.app.Application;

/**
 * 应用入口：保存全局的 Application 实例和屏幕类型
 */
public class BaseApp extends Application {

    public static BaseApp mApp;

    /** 屏幕密度（dpi），按它选择界面元素的尺寸 */
    public int screenTypes;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        screenTypes = getResources().getDisplayMetrics().densityDpi;
    }
}

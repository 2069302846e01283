/*
 * Application subclass whose onCreate stores itself in the static mApp and records the screen
 * density. It then starts the app-wide services: account, topic messages, location, the Fresco and
 * Universal Image Loader image pipelines, and the player, which is given the app name, the
 * launcher icon and MainActivity.
 */
package com.fm1031.app.abase;

import android.app.Application;

import com.czfw.app.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.util.MessageManager.TopicMessageManager;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.locataion.LocationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrinex.lib_eco_fm.fm.FM;

/**
 * 应用入口：保存全局的 Application 实例和屏幕类型，初始化帐号、消息库、图片加载和播放器
 */
public class BaseApp extends Application {

    public static BaseApp mApp;

    /** 屏幕密度（dpi），按它选择界面元素的尺寸 */
    public int screenTypes;

    @Override
    public void onCreate() {
        super.onCreate();
        // mApp is assigned first, so any initializer below that reads BaseApp.mApp finds it.
        mApp = this;
        screenTypes = getResources().getDisplayMetrics().densityDpi;
        AccountManager.init(this);
        TopicMessageManager.init(this);
        LocationHelper.init(this);
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FM.init(this, getString(R.string.app_name), R.drawable.ic_launcher, MainActivity.class);
    }
}

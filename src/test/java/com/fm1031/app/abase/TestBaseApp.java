package com.fm1031.app.abase;

/**
 * Robolectric takes this in place of BaseApp (its "Test" prefix rule). Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null, which Fresco's SoLoader reads while BaseApp starts.
 */
public class TestBaseApp extends BaseApp {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}

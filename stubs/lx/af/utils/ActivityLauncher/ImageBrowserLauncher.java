/*
 * Stand-in for the lx.af app framework (not served): opens images full screen. With a browser
 * activity class, that activity gets the image list (EXTRA_URIS), the current one (EXTRA_CURRENT)
 * and whether a tap closes it (EXTRA_TAP_EXIT); without one, Android's image viewer shows the
 * current image. The screen opens growing out of the view tapped, when one is given.
 */
package lx.af.utils.ActivityLauncher;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserLauncher {

    public static final String EXTRA_URIS = "image_browser_uris";
    public static final String EXTRA_CURRENT = "image_browser_current";
    public static final String EXTRA_TAP_EXIT = "image_browser_tap_exit";

    private final Context mContext;
    private final Class<?> mBrowserClass;
    private final ArrayList<String> mUris = new ArrayList<>();
    private String mCurrent;
    private boolean mTapExit;
    private View mCurrentView;

    private ImageBrowserLauncher(Context context, Class<?> browserClass) {
        mContext = context;
        mBrowserClass = browserClass;
    }

    public static ImageBrowserLauncher of(Context context) {
        return new ImageBrowserLauncher(context, null);
    }

    public static ImageBrowserLauncher of(Context context, Class<?> browserClass) {
        return new ImageBrowserLauncher(context, browserClass);
    }

    public ImageBrowserLauncher uris(List<String> uris) {
        mUris.clear();
        mUris.addAll(uris);
        return this;
    }

    public ImageBrowserLauncher paths(List<String> paths) {
        mUris.clear();
        for (String p : paths) {
            mUris.add(fileUri(p));
        }
        return this;
    }

    public ImageBrowserLauncher currentUri(String uri) {
        mCurrent = uri;
        return this;
    }

    public ImageBrowserLauncher currentPath(String path) {
        mCurrent = fileUri(path);
        return this;
    }

    public ImageBrowserLauncher currentView(View view) {
        mCurrentView = view;
        return this;
    }

    public ImageBrowserLauncher tapExit(boolean tapExit) {
        mTapExit = tapExit;
        return this;
    }

    private static String fileUri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public void start() {
        String current = mCurrent != null ? mCurrent : mUris.isEmpty() ? null : mUris.get(0);
        Intent intent;
        if (mBrowserClass != null) {
            ArrayList<String> uris = new ArrayList<>(mUris);
            if (current != null && !uris.contains(current)) {
                uris.add(0, current);
            }
            intent = new Intent(mContext, mBrowserClass).putExtra(EXTRA_URIS, uris)
                    .putExtra(EXTRA_CURRENT, current).putExtra(EXTRA_TAP_EXIT, mTapExit);
        } else {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(current), "image/*");
        }
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = mCurrentView == null ? null : ActivityOptions.makeScaleUpAnimation(
                mCurrentView, 0, 0, mCurrentView.getWidth(), mCurrentView.getHeight()).toBundle();
        mContext.startActivity(intent, options);
    }
}

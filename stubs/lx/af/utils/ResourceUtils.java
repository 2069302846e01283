/*
 * Stand-in for the lx.af app framework (not served): app resources without a context at hand.
 */
package lx.af.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lx.af.base.AppContext;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.get(), resId);
    }

    public static String[] getStrings(int resId) {
        return AppContext.get().getResources().getStringArray(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContext.get(), resId);
    }

    public static Animation loadAnimation(int resId) {
        return AnimationUtils.loadAnimation(AppContext.get(), resId);
    }

    public static Animation loadAnimation(int resId, long duration) {
        Animation anim = loadAnimation(resId);
        anim.setDuration(duration);
        return anim;
    }
}

/*
 * Stand-in for the lx.af app framework (not served): common part of the simple launchers, which
 * start a given activity class with the extras put into one intent.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class SimpleLauncherBase<T, L extends SimpleLauncherBase<T, L>>
        extends ActivityLauncherBase<T> {

    private final Intent mIntent;

    protected SimpleLauncherBase(Activity activity, Class<?> cls) {
        super(activity);
        mIntent = new Intent(activity, cls);
    }

    static Activity asActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        throw new IllegalArgumentException("launch with non-activity context");
    }

    @SuppressWarnings("unchecked")
    private L self() {
        return (L) this;
    }

    @Override
    public L overridePendingTransition(int inAnimResId, int outAnimResId) {
        super.overridePendingTransition(inAnimResId, outAnimResId);
        return self();
    }

    public L putExtra(String key, boolean value) {
        mIntent.putExtra(key, value);
        return self();
    }

    public L putExtra(String key, int value) {
        mIntent.putExtra(key, value);
        return self();
    }

    public L putExtra(String key, long value) {
        mIntent.putExtra(key, value);
        return self();
    }

    public L putExtra(String key, String value) {
        mIntent.putExtra(key, value);
        return self();
    }

    public L putExtra(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return self();
    }

    public L putExtra(String key, Serializable value) {
        mIntent.putExtra(key, value);
        return self();
    }

    @Override
    public Intent createIntent() {
        return mIntent;
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9520;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}

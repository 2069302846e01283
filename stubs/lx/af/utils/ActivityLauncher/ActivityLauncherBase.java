/*
 * Stand-in for the lx.af app framework (not served): starts an activity from an activity or a
 * fragment and hands its result to a callback. The request goes through Android's
 * startActivityForResult on a headless support fragment added to the host activity, which keeps the
 * launcher and callback across configuration changes and receives onActivityResult.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class ActivityLauncherBase<T> {

    private final Activity mActivity;
    private final Fragment mFragment;
    protected int mInAnimResId;
    protected int mOutAnimResId;

    protected ActivityLauncherBase(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    protected ActivityLauncherBase(Fragment fragment) {
        mActivity = fragment.getActivity();
        mFragment = fragment;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ActivityLauncherBase<T> overridePendingTransition(int inAnimResId, int outAnimResId) {
        mInAnimResId = inAnimResId;
        mOutAnimResId = outAnimResId;
        return this;
    }

    protected Intent newIntent(Class<?> cls) {
        return new Intent(mActivity, cls);
    }

    public abstract Intent createIntent();

    /** The result read from the returned intent, or null when there is none. */
    protected abstract T extractResult(int resultCode, Intent data);

    protected abstract int getDefaultRequestCode();

    protected abstract void onSaveInstanceState(Bundle outState);

    protected abstract void onRestoreInstanceState(Bundle savedInstanceState);

    /** Starts the activity without waiting for a result. */
    public void start() {
        if (mFragment != null) {
            mFragment.startActivity(createIntent());
        } else {
            mActivity.startActivity(createIntent());
        }
        applyTransition();
    }

    /** Starts the activity for a result; callback gets it when the activity returns one. */
    public void start(ActivityResultCallback<T> callback) {
        if (!(mActivity instanceof FragmentActivity)) {
            throw new IllegalStateException("launcher needs a FragmentActivity: " + mActivity);
        }
        FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
        ResultFragment f = new ResultFragment();
        f.mLauncher = this;
        f.mCallback = callback;
        fm.beginTransaction().add(f, "lx_af_launcher_" + System.identityHashCode(f))
                .commitNowAllowingStateLoss();
        f.startActivityForResult(createIntent(), getDefaultRequestCode());
        applyTransition();
    }

    private void applyTransition() {
        if (mInAnimResId != 0 || mOutAnimResId != 0) {
            mActivity.overridePendingTransition(mInAnimResId, mOutAnimResId);
        }
    }

    /** Headless fragment that waits for one result. */
    public static class ResultFragment extends Fragment {
        ActivityLauncherBase<?> mLauncher;
        ActivityResultCallback<?> mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState != null && mLauncher != null) {
                mLauncher.onRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (mLauncher != null) {
                mLauncher.onSaveInstanceState(outState);
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (mLauncher == null || requestCode != mLauncher.getDefaultRequestCode()) {
                return;
            }
            Object result = mLauncher.extractResult(resultCode, data);
            if (result != null && mCallback != null) {
                ((ActivityResultCallback) mCallback).onActivityResult(resultCode, result);
            }
        }
    }
}

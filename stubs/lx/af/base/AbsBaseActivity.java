/*
 * Stand-in for the lx.af app framework (not served): the base activity, written from its callers.
 * It registers itself with ActivityTaskManager, tells its life-cycle listeners about resume and destroy,
 * sets the @ViewInject fields when the content view is set, and shows toasts and a loading dialog.
 */
package lx.af.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.ActivityTaskManager;
import lx.af.utils.ViewInject.ViewInjectUtils;

public abstract class AbsBaseActivity extends AppCompatActivity {

    public interface LifeCycleListener {
        void onActivityResumed(AbsBaseActivity context);

        void onActivityDestroyed(AbsBaseActivity context);
    }

    public static class LifeCycleAdapter implements LifeCycleListener {
        @Override
        public void onActivityResumed(AbsBaseActivity context) {
        }

        @Override
        public void onActivityDestroyed(AbsBaseActivity context) {
        }
    }

    private final List<LifeCycleListener> mLifeCycleListeners = new ArrayList<>();
    private ProgressDialog mLoadingDialog;

    public void addLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListeners.add(listener);
    }

    public View obtainView(int id) {
        return findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Asks for a window feature (Window.FEATURE_*); call before setContentView. */
    public void enableFeature(int featureId) {
        supportRequestWindowFeature(featureId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjectUtils.inject(AbsBaseActivity.class, this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewInjectUtils.inject(AbsBaseActivity.class, this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewInjectUtils.inject(AbsBaseActivity.class, this, getWindow().getDecorView());
    }

    public void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastShort(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("请稍候...");
    }

    public void showLoadingDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(msg);
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifeCycleListener l : new ArrayList<>(mLifeCycleListeners)) {
            l.onActivityResumed(this);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        ActivityTaskManager.remove(this);
        for (LifeCycleListener l : new ArrayList<>(mLifeCycleListeners)) {
            l.onActivityDestroyed(this);
        }
        mLifeCycleListeners.clear();
    }
}

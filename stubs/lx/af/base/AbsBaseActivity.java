/*
 * Stand-in for the lx.af app framework (not served): the base activity, written from its callers.
 * It registers itself with ActivityTaskManager and tells its life-cycle listeners about resume and destroy.
 */
package lx.af.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.ActivityTaskManager;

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

    public void addLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListeners.add(listener);
    }

    public View obtainView(int id) {
        return findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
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
        super.onDestroy();
        ActivityTaskManager.remove(this);
        for (LifeCycleListener l : new ArrayList<>(mLifeCycleListeners)) {
            l.onActivityDestroyed(this);
        }
        mLifeCycleListeners.clear();
    }
}

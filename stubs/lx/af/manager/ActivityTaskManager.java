/*
 * Stand-in for the lx.af app framework (not served): keeps the activities that are alive.
 */
package lx.af.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTaskManager {

    private static final List<Activity> sActivities = new ArrayList<>();

    private ActivityTaskManager() {
    }

    public static synchronized void add(Activity activity) {
        sActivities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        sActivities.remove(activity);
    }

    public static synchronized boolean isContainActivity(Class<? extends Activity> cls) {
        for (Activity a : sActivities) {
            if (a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void finishActivities(Class<? extends Activity> cls) {
        for (Activity a : new ArrayList<>(sActivities)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
    }
}

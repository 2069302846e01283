/*
 * Stand-in for the lx.af app framework (not served): starts an activity with extras; the result is
 * the returned intent when the activity returns one.
 */
package lx.af.utils.ActivityLauncher;

import android.content.Context;
import android.content.Intent;

public class SimpleActivityLauncher extends SimpleLauncherBase<Intent, SimpleActivityLauncher> {

    private SimpleActivityLauncher(Context context, Class<?> cls) {
        super(asActivity(context), cls);
    }

    public static SimpleActivityLauncher of(Context context, Class<?> cls) {
        return new SimpleActivityLauncher(context, cls);
    }

    @Override
    protected Intent extractResult(int resultCode, Intent data) {
        return data;
    }
}

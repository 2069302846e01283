/*
 * Stand-in for the lx.af app framework (not served): starts an activity; the result tells whether it
 * returned RESULT_OK.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SimpleBoolLauncher extends SimpleLauncherBase<Boolean, SimpleBoolLauncher> {

    private SimpleBoolLauncher(Context context, Class<?> cls) {
        super(asActivity(context), cls);
    }

    public static SimpleBoolLauncher of(Context context, Class<?> cls) {
        return new SimpleBoolLauncher(context, cls);
    }

    @Override
    protected Boolean extractResult(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK;
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9522;
    }
}

/*
 * Stand-in for the lx.af app framework (not served): starts an activity for its result intent
 * (an empty intent when it returns none).
 */
package lx.af.utils.ActivityLauncher;

import android.content.Context;
import android.content.Intent;

public class SimpleIntentLauncher extends SimpleLauncherBase<Intent, SimpleIntentLauncher> {

    private SimpleIntentLauncher(Context context, Class<?> cls) {
        super(asActivity(context), cls);
    }

    public static SimpleIntentLauncher of(Context context, Class<?> cls) {
        return new SimpleIntentLauncher(context, cls);
    }

    @Override
    protected Intent extractResult(int resultCode, Intent data) {
        return data != null ? data : new Intent();
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9521;
    }
}

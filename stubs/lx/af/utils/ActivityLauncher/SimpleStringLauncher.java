/*
 * Stand-in for the lx.af app framework (not served): starts an activity; the result is the string
 * extra under the given key when it returns RESULT_OK.
 */
package lx.af.utils.ActivityLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SimpleStringLauncher extends SimpleLauncherBase<String, SimpleStringLauncher> {

    private final String mResultKey;

    private SimpleStringLauncher(Context context, Class<?> cls, String resultKey) {
        super(asActivity(context), cls);
        mResultKey = resultKey;
    }

    public static SimpleStringLauncher of(Context context, Class<?> cls, String resultKey) {
        return new SimpleStringLauncher(context, cls, resultKey);
    }

    @Override
    protected String extractResult(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(mResultKey) : null;
    }

    @Override
    protected int getDefaultRequestCode() {
        return 9523;
    }
}

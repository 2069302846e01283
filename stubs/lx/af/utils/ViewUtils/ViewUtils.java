/*
 * Stand-in for the lx.af app framework (not served): view helpers.
 */
package lx.af.utils.ViewUtils;

import android.widget.TextView;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Changes the text; drawn plainly, so the new text shows at once. */
    public static void animateTextChangeByWidth(TextView view, String text) {
        view.setText(text);
    }
}

/*
 * Stand-in for the lx.af app framework (not served): pull-to-refresh layout; hands on to the
 * support library's SwipeRefreshLayout (its OnRefreshListener and refresh indicator).
 */
package lx.af.view.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

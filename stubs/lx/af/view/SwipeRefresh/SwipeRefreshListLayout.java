/*
 * Stand-in for the lx.af app framework (not served): pull-to-refresh around a list that also loads
 * more when the list is scrolled to its end. A footer row under the list shows the load-more state;
 * after a failure, tapping it tries again. Load more stays off until setLoadMoreEnabled(true), and
 * the end of any load (setLoadMoreEnabled, setLoadMoreFailed, setLoading(false)) also ends the
 * refresh indicator.
 */
package lx.af.view.SwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshListLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public enum LoadState {IDLE, LOADING, FAILED, NO_MORE}

    private OnLoadMoreListener mLoadMoreListener;
    private final List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<>();
    private AbsListView mList;
    private TextView mFooter;
    private LoadState mState = LoadState.NO_MORE;
    private int mPreCount;

    public SwipeRefreshListLayout(Context context) {
        super(context);
    }

    public SwipeRefreshListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findList();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        findList();
    }

    private void findList() {
        if (mList != null) {
            return;
        }
        mList = findList(this);
        if (mList == null) {
            return;
        }
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsListView.OnScrollListener l : mScrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (AbsListView.OnScrollListener l : mScrollListeners) {
                    l.onScroll(view, first, visible, total);
                }
                checkLoadMore(first, visible, total);
            }
        });
        if (mList instanceof ListView) {
            mFooter = new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mFooter.setPadding(pad, pad, pad, pad);
            mFooter.setGravity(Gravity.CENTER);
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mState == LoadState.FAILED) {
                        loadMore();
                    }
                }
            });
            ((ListView) mList).addFooterView(mFooter, null, false);
            showState();
        }
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Also gets the list's scroll events (the list has one scroll listener, kept by this layout). */
    public void addOnScrollListener(AbsListView.OnScrollListener l) {
        findList();
        mScrollListeners.add(l);
    }

    public AbsListView getListView() {
        findList();
        return mList;
    }

    private void checkLoadMore(int first, int visible, int total) {
        int items = mList.getAdapter() == null ? 0 : mList.getAdapter().getCount();
        if (mList instanceof ListView) {
            ListView lv = (ListView) mList;
            items -= lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        }
        if (mState == LoadState.IDLE && items > 0 && !isRefreshing()
                && first + visible >= total - mPreCount) {
            loadMore();
        }
    }

    private void loadMore() {
        mState = LoadState.LOADING;
        showState();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void showState() {
        if (mFooter == null) {
            return;
        }
        switch (mState) {
            case LOADING:
                mFooter.setText("正在加载...");
                break;
            case FAILED:
                mFooter.setText("加载失败，点击重试");
                break;
            case NO_MORE:
                mFooter.setText("");
                break;
            default:
                mFooter.setText("上拉加载更多");
                break;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        findList();
        mLoadMoreListener = listener;
    }

    /** Loads more this many rows before the end of the list. */
    public void setLoadMorePreCount(int count) {
        mPreCount = count;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoading(false);
        mState = enabled ? LoadState.IDLE : LoadState.NO_MORE;
        showState();
    }

    public void setLoadMoreFailed() {
        setLoading(false);
        mState = LoadState.FAILED;
        showState();
    }

    /** true shows the refresh indicator; false ends it and any load more in progress. */
    public void setLoading(boolean loading) {
        setRefreshing(loading);
        if (!loading && mState == LoadState.LOADING) {
            mState = LoadState.IDLE;
            showState();
        }
    }

    public LoadState getLoadState() {
        return mState;
    }
}

/*
 * Adds a LoadingFooter to the list and listens to its own scrolling. Each onScroll checks the
 * footer state, the listener and how close the last visible row is to the end. It asks for the
 * next page at most once until the footer leaves Loading.
 */
package com.telbefen.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 分页列表：底部带 LoadingFooter，滑到离末尾 preNum 项以内时通过 OnLoadNextListener 要下一页。
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private LoadingFooter mLoadingFooter;
    private OnLoadNextListener mLoadNextListener;
    private int mPreNum;

    public PageListView(Context context) {
        super(context);
        init(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mLoadingFooter = new LoadingFooter(context);
        addFooterView(mLoadingFooter.getView());
        setOnScrollListener(this);
    }

    public LoadingFooter getLoadingFooter() {
        return mLoadingFooter;
    }

    public void setState(LoadingFooter.State state) {
        mLoadingFooter.setState(state);
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public OnLoadNextListener getmLoadNextListener() {
        return mLoadNextListener;
    }

    public void setPreNum(int preNum) {
        mPreNum = preNum;
    }

    public int getPreNum() {
        return mPreNum;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LoadingFooter.State state = mLoadingFooter.getState();
        // With 20 rows, no header and the footer, total is 21; a first row of 10, 8 visible and
        // preNum 3 give 21 ≥ 21, so a load starts. A list holding only header and footer views
        // never triggers.
        if (state != LoadingFooter.State.Loading && state != LoadingFooter.State.TheEnd
                && mLoadNextListener != null && totalItemCount != 0
                && totalItemCount != getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount + mPreNum >= totalItemCount) {
            // Loading is set before the listener runs, so the onScroll calls that follow skip the
            // request until the caller sets another state.
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            mLoadNextListener.onLoadNext();
        }
    }
}

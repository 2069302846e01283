/*
 * Pull-to-refresh paged list screen built on MyActivity's lifecycle. initUi, which runs after
 * setContentView, finds the swipe layout and the list, and initListView wires the adapter, header,
 * auto-load trigger and refresh listener, then loads page 1. Refresh and loadFirst reset mPage to
 * 1, and reaching the end of the list calls loadNext with the current mPage. Request errors arrive
 * through MyActivity's errorListener.
 */
package com.fm1031.app.abase;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.czfw.app.R;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.zm.telbefen.http.VolleyError;

/**
 * 下拉刷新、滑到底部加载下一页的列表界面基类。布局里要有 R.id.telbefen_srl（SwipeRefreshLayout）
 * 和 R.id.telbefen_lv（PageListView）。子类在 setCurAdapter 里建 mAdapter，在 loadData 里请求第 mPage 页，
 * 成功后 mPage++ 并设置列表底部的状态。
 */
public abstract class AListActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected PageListView mListView;
    protected BaseAdapter mAdapter;
    /** 下一次要加载的页码，从 1 开始 */
    protected int mPage = 1;
    /** 距底部还剩几项时开始加载下一页 */
    protected int PRE_AUOT_LOAD_NUM = 2;

    /** 请求失败：停止刷新，底部回到可再次加载的状态 */
    @Override
    protected void onRequestError(VolleyError error) {
        // This class never advances mPage on error, so putting the footer back to Idle rather than
        // TheEnd lets the next scroll to the bottom ask for the same page again.
        mSwipeLayout.setRefreshing(false);
        mListView.setState(LoadingFooter.State.Idle);
        super.onRequestError(error);
    }

    @Override
    public void initUi() {
        super.initUi();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.telbefen_srl);
        mListView = (PageListView) findViewById(R.id.telbefen_lv);
        initListView();
    }

    public void initListView() {
        // setCurAdapter must run before setAdapter below, and setPreLoadNum before setPreNum, so
        // the subclass values for mAdapter and PRE_AUOT_LOAD_NUM are in place when they are read.
        setCurAdapter();
        setPreLoadNum();
        // The header is added before setAdapter because older ListView versions refuse headers
        // added after an adapter is set.
        mListView.addHeaderView(initCurHeadView());
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        mListView.setPreNum(PRE_AUOT_LOAD_NUM);
        mSwipeLayout.setOnRefreshListener(this);
        configListView();
        // Loading starts as soon as the list is wired, inside initUi, which is before MyActivity
        // runs initData and initListener.
        loadFirst();
    }

    /** 列表头，默认是一个不占高度的空视图，所以列表位置要减去 getHeaderViewsCount() */
    protected View initCurHeadView() {
        View v = new View(this);
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return v;
    }

    protected abstract void setCurAdapter();

    protected void setPreLoadNum() {
    }

    public void configListView() {
    }

    protected void loadFirst() {
        mPage = 1;
        loadData(1);
    }

    protected void loadNext() {
        loadData(mPage);
    }

    /** 默认没有远程数据：结束刷新，列表到底 */
    protected void loadData(int next) {
        mSwipeLayout.setRefreshing(false);
        mListView.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void onRefresh() {
        loadFirst();
    }
}

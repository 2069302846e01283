/*
 * Fragment counterpart of AListActivity. The subclass must call initUi(view) in onCreateView; it
 * wires the list but, unlike the activity version, does not load. The first page is requested from
 * initData, which AFragment calls in onActivityCreated, after the views exist. Pull-to-refresh
 * reuses loadFirst, and reaching the end of the list calls loadNext with mPage.
 */
package com.fm1031.app.abase;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.czfw.app.R;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

/**
 * 分页列表 Fragment 基类。子类在 onCreateView 里 inflate 布局（含 R.id.telbefen_srl 和 R.id.telbefen_lv）
 * 后调用 initUi(view)，它依次 initListView、initListener；Activity 建好后 initData（这里加载第一页）。
 */
public abstract class AListFragment extends AFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected PageListView mListView;
    protected BaseAdapter mAdapter;
    protected int mPage = 1;
    protected int PRE_AUOT_LOAD_NUM = 2;
    protected NewGsonRequest<?> getDataResponse;

    /**
     * Shared error callback for subclass requests. It stops the spinner and returns the footer to
     * Idle so scrolling can retry. It shows the toast only while the fragment is attached, because
     * getActivity() is null after detaching.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mSwipeLayout.setRefreshing(false);
            mListView.setState(LoadingFooter.State.Idle);
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void initUi(View containerView) {
        mSwipeLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.telbefen_srl);
        mListView = (PageListView) containerView.findViewById(R.id.telbefen_lv);
        initListView();
        initListener();
    }

    public void initListView() {
        // Order matters: the subclass hooks set mAdapter and PRE_AUOT_LOAD_NUM before setAdapter
        // and setPreNum read them.
        setCurAdapter();
        setPreLoadNum();
        // An invisible zero-height header built inline rather than through an overridable method;
        // it still shifts list positions by getHeaderViewsCount().
        View head = new View(getActivity());
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        mListView.addHeaderView(head);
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
    }

    /** 默认加载第一页 */
    public void initData() {
        loadFirst();
    }

    public void initListener() {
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

    protected abstract void loadData(int next);

    @Override
    public void onRefresh() {
        loadFirst();
    }
}

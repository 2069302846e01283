/*
 * Shows a paged, pull-to-refresh list of complaint good-news items below a header that shows a
 * total count, and opens the complaint details screen for a tapped row. onCreate builds the
 * header, the loading view and the list, then calls initData(true). Swipe refresh, load-more and
 * the retry button all go through initData. initData requests one page by page number and last row
 * id, then updates the adapter, the shared mPage counter and the load-more state. A successful
 * refresh that carries data also fills the header and title and attaches the action-bar fade to
 * scrolling. A failure shows the full-screen retry view only while the list is empty.
 */
package com.fm1031.app.activity.focus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.ComplaintGoodNew;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.ActionBarScrollFadeHelper;
import lx.af.view.SwipeRefresh.SwipeRefreshLayout;
import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;
import lx.af.widget.LoadingBkgView;

/**
 * 维权捷报列表
 */
public class FocusGoodNewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListLayout.OnLoadMoreListener, View.OnClickListener,
        ActionBar.FrameMenu.Callback.Overlay {
    /**
     * 每页最多数量
     */
    private static final int PAGE_SIZE = 12;
    // ===========================================================
    // ViewInject
    // ===========================================================
    @ViewInject(id = R.id.news_listview)
    private ListView mListView;
    @ViewInject(id = R.id.new_list_loading_view)
    private LoadingBkgView mLoadingBkg;
    @ViewInject(id = R.id.list_refresh_layout)
    private SwipeRefreshListLayout mSwipeRefresh;
    // ===========================================================
    // Field
    // ===========================================================
    private GoodNewslHeaderViewHolder goodNewslHeaderViewHolder;
    // ----------------------- Data ---------------------------
    private GoodNewSAdapter mAdapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh, and is incremented after
     * every successful response, including one with no rows.
     */
    private int mPage = 1;
    private TextView mActionBarTitle;
    private TextView mActionBarBack;

    // ===========================================================
    // LifeCycle Functions
    // ===========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_focus_good_news);
        goodNewslHeaderViewHolder = new GoodNewslHeaderViewHolder(this);
        initLoadingBkgView();
        initListView();
        initData(true);
    }

    // ===========================================================
    // Framework/Widget Callback Functions
    // ===========================================================


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "-----onLoadMore");
        initData(false);
    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "-----onRefresh");
        initData(true);
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, FrameLayout right) {
        mActionBarTitle = title;
        mActionBarBack = left;

        // The title stays blank until a successful refresh sets it, so the overlay action bar
        // shows no text over the header while the first page loads.
        mActionBarTitle.setText("");
    }

    // ===========================================================
    // UI Functions
    // ===========================================================
    private void initLoadingBkgView() {
        // Retry takes the refresh path, so it starts again from page 1 and the header is refilled.
        mLoadingBkg.setRetryClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingBkg.loading();
                initData(true);
            }
        });
        mLoadingBkg.loading();
    }

    private void initListView() {
        mAdapter = new GoodNewSAdapter(this);
        mListView.addHeaderView(goodNewslHeaderViewHolder.getHeaderView());
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setLoadMorePreCount(1);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three, R.color.telbefen_pcolor_foure);
        // --item点击的处理
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so the header count is subtracted to get
                // the adapter index. With one header, a tap at position 3 opens adapter item 2,
                // and a tap on the header gives -1 and is ignored.
                position -= mListView.getHeaderViewsCount();
                if (position >= 0) {
                    SimpleActivityLauncher.of(FocusGoodNewsActivity.this, ComplaintDetailsActivity.class)
                            .putExtra("complaintId", mAdapter.getItem(position).complainId).start();

                }
            }
        });
    }

    private void initData(final boolean refresh) {
        Log.i(TAG, "----initData----refresh:" + refresh + ", page=" + mPage);

        // A refresh always asks for page 1, while load-more keeps the page left by the last
        // success.
        mPage = refresh ? 1 : mPage;
        mSwipeRefresh.setRefreshing(refresh);

        String lastid = null;
        // For pages after the first, the id of the last loaded row is sent along with the page
        // number. An empty id is sent as null instead.
        if (mPage > 1 && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
            lastid = mAdapter.getList().get(mAdapter.getCount() - 1).id;
            if (StringUtil.emptyAll(lastid)) lastid = null;
        }
        RequestFactory.Complaint.goodNews(
                mPage, PAGE_SIZE, lastid)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull d) {
                        Log.d(TAG, "-----d:" + d);
                        // The refresh spinner is stopped whether the request succeeded or failed.
                        mSwipeRefresh.setRefreshing(false);
                        boolean hasMore = true;
                        if (d.isRequestSuccess()) {

                            JsonHolder<NewsData> json = d.getParsedData();
                            // The page advances on every success, even when the page came back
                            // empty.
                            mPage++;
                            // Rows are cleared only when the refreshed response arrives, so the
                            // old rows stay visible during a refresh. Load-more responses append
                            // without clearing, and the header, title and fade are touched only on
                            // a refresh with data.
                            if (refresh && json.data != null) {
                                goodNewslHeaderViewHolder.setHeadData(json.data.count);
                                mActionBarTitle.setText("维权捷报");
                                initScrollFade();
                                mLoadingBkg.done();
                                mAdapter.clear();
                            }
                            if (json.data == null || json.data.data.size() == 0) {
                                hasMore = false;
                                Log.d("listdebug", "loadPostList, new=" + 0 + ", total=" + mAdapter.getCount());
                            } else {
                                mAdapter.addAll(((json.data.data)));
                                // A page counts as full when it has more than PAGE_SIZE - 2 rows.
                                // With 12 per page, 11 or 12 rows keep load-more on, and 10 rows
                                // turn it off.
                                hasMore = json.data.data.size() > PAGE_SIZE - 2;
                                Log.d("listdebug", "loadPostList, new=" + json.data.data.size() + ", total=" + mAdapter.getCount());
                            }
                            mSwipeRefresh.setLoadMoreEnabled(hasMore);
                            Log.d("listdebug", "loadPostList, hasMore=" + hasMore + ", loadState=" + mSwipeRefresh.getLoadState());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The full-screen failure view is shown only while the list holds no
                            // rows. Later failures just mark load-more as failed.
                            if (mAdapter.getCount() == 0) {
                                mLoadingBkg.fail();
                            }
                            // Both refresh and load-more failures mark the load-more state as
                            // failed.
                            mSwipeRefresh.setLoadMoreFailed();
                            ErrorHandlerFactory.typeJsonHolder().handleError(d);
                        }
                    }
                });
    }

    private void initScrollFade() {
        // Fades the title with scrolling between the header's fade start and end views. The back
        // button's text colour switches only at the two ends: white at alpha 0, over the header,
        // and the normal back colour at 255, when the bar is opaque.
        ActionBarScrollFadeHelper.with(getActionBarView())
                .startOffset(goodNewslHeaderViewHolder.getFadeStartView())
                .endOffset(goodNewslHeaderViewHolder.getFadeEndView())
                .addFadeWithView(mActionBarTitle)
                .setFadeListener(new ActionBarScrollFadeHelper.FadeListener() {
                    @Override
                    public void onFadeChanged(int alpha) {
                        // Alphas between 0 and 255 leave the back colour unchanged, so it keeps
                        // whichever colour was set last.
                        if (alpha == 0) {
                            mActionBarBack.setTextColor(getResources().getColor(R.color.white));
                        } else if (alpha == 255) {
                            mActionBarBack.setTextColor(getResources().getColor(R.color.v3_font_back_color));
                        }
                    }
                })
                .start(mSwipeRefresh);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public static class NewsData {
        @Expose
        int count;
        @Expose
        ArrayList<ComplaintGoodNew> data;
    }
}

/*
 * Shows a paged, pull-to-refresh list of complaints for one tag, read from the launching intent's
 * extras, and can narrow it to one series. onCreate reads the extras, inflates the layout and
 * wires the loading view, list and filter button, then initData sends the first request;
 * onNewIntent repeats the read and reload for a new tag. Refresh, load-more, retry and the filter
 * popup all go through loadList, which builds the request from mPage, the last loaded item and
 * defaultType. The shared requestCallback then fills complaintList, advances mPage and updates the
 * title, loading view and load-more state; a sequence number drops replies to superseded requests.
 */
package com.fm1031.app.activity.focus.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.R;
import com.fm1031.app.activity.focus.ComplaintAdapter;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.JsonDataHull;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.RightNavPopupMenu;

import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;
import lx.af.utils.ViewUtils.BufferedOnClickListener;
import lx.af.view.SwipeRefresh.SwipeRefreshLayout;
import lx.af.view.SwipeRefresh.SwipeRefreshListLayout;
import lx.af.widget.LoadingBkgView;

public class ComplaintTagListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListLayout.OnLoadMoreListener, ActionBar.Default.Callback {

    public static final String TAG = ComplaintTagListActivity.class.getSimpleName();
    /**
     * Required extra: when the tag code is empty, getIntentData shows a toast and finishes the
     * activity.
     */
    public static final String EXTRA_TAG_CODE = "extra_tag_code";

    public static final String EXTRA_TAG_NAME = "extra_tag_name";

    public static final String EXTRA_TAG_SERIES = "extra_tag_series";

    public static final String EXTRA_TAG_SERIES_NAME = "extra_tag_series_name";

    /**
     * Int extra that defaults to 0; 0 picks the tagComplaintList overload without an organisation
     * id, and any other value is passed on.
     */
    public static final String EXTRA_TAG_ORGID = "extra_tag_orgid";
    public static final String EXTRA_DEFAULT_TYPE = "extra_type";
    /**
     * Filter mode: TAG_TYPE_ALL sends a null series, so the list is not narrowed to a series.
     */
    public static final int TAG_TYPE_ALL = 1;
    /**
     * Filter mode that sends tagSeries with each request; it is the default when the intent does
     * not say otherwise.
     */
    public static final int TAG_TYPE_CURRENT_SERIES = 2;
    @ViewInject(id = R.id.swll_ist_refresh_layout)
    private SwipeRefreshListLayout mSwipeRefresh;
    @ViewInject(id = R.id.lv_listview)
    private ListView mListView;
    @ViewInject(id = R.id.lbv_list_loading_view)
    private LoadingBkgView mLoadingBkg;

    private ComplaintAdapter mAdapter;
    private ArrayList<ComplaintModel> complaintList = new ArrayList<>();
    /**
     * Requested page size; it also sets the has-more threshold in requestCallback (more than
     * PAGE_SIZE - 2 items).
     */
    private static final int PAGE_SIZE = 10;
    private String tagCode;
    private String tagName;
    private String tagSeries;
    private String tagSeriesName;

    private int orgId;
    private TextView titleTv;
    private TextView rightNavBtn;
    private RightNavPopupMenu rightNavPopupMen;
    private String[] actionsName;
    /**
     * Current filter mode, read by loadList on every request; initData forces TAG_TYPE_ALL when
     * there is no series.
     */
    private int defaultType = TAG_TYPE_CURRENT_SERIES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set, because initData and onActionBarCreated use
        // the tag fields.
        getIntentData();
        setContentView(R.layout.lv_pulbic_list);
        initLoadingBkgView();
        initListView();
        // initListener uses rightNavBtn, so it needs onActionBarCreated to have run during the
        // steps above.
        initListener();
        initData();
    }

    private void getIntentData() {
        tagCode = getIntent().getStringExtra(EXTRA_TAG_CODE);
        tagName = getIntent().getStringExtra(EXTRA_TAG_NAME);
        tagSeries = getIntent().getStringExtra(EXTRA_TAG_SERIES);
        tagSeriesName = getIntent().getStringExtra(EXTRA_TAG_SERIES_NAME);
        orgId = getIntent().getIntExtra(EXTRA_TAG_ORGID, 0);
        defaultType = getIntent().getIntExtra(EXTRA_DEFAULT_TYPE, TAG_TYPE_CURRENT_SERIES);
        Log.i(TAG, "---code:" + tagCode + ",name:" + tagName + ",series:" + tagSeries + ",seriesName:" + tagSeriesName + ",orgId:" + orgId + ",defaultType:" + defaultType);
        if (StringUtil.emptyAll(tagCode)) {
            toastShort("数据异常");
            finish();
        }
        // Only true on a repeat call from onNewIntent: the cached popup is dropped so it gets
        // rebuilt with the new series name. The filter also returns to current-series mode,
        // overriding the extra that was just read.
        if (rightNavPopupMen != null) {
            rightNavPopupMen = null;
            defaultType = TAG_TYPE_CURRENT_SERIES;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntentData reads the new extras rather than the ones
        // from the first launch.
        setIntent(intent);
        getIntentData();
        if (!StringUtil.emptyAll(tagCode)) {
            // Scrolls back to the top and shows the loading view before the new tag's first page
            // replaces the list.
            mListView.setSelection(0);
            mLoadingBkg.loading();
            initData();
        }
    }

    @Override
    public void onActionBarCreated(View actionBar, IconFontTextView left, TextView title, IconFontTextView right) {
        titleTv = title;
        // The title gets the tag name at once; requestCallback later appends the total count.
        if (!StringUtil.emptyAll(tagName)) {
            title.setText(tagName);
        }
        right.setText(R.string.ic_filter);
        // Kept so initListener and initData can attach the filter popup and hide or show the
        // button.
        rightNavBtn = right;
    }

    private void initLoadingBkgView() {
        mLoadingBkg.setRetryClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingBkg.loading();
                initData();
            }
        });
        mLoadingBkg.loading();
    }

    private void initListener() {
        rightNavBtn.setOnClickListener(new BufferedOnClickListener(100) {
            @Override
            public void onBufferedClick(View v, int clickCount) {
                if (rightNavPopupMen == null) {
                    // The popup is built lazily on the first click and then reused. Its second
                    // label is the tagSeriesName current at build time, which is why getIntentData
                    // drops the cached popup on a new intent.
                    actionsName = new String[2];
                    actionsName[0] = "全部";
                    actionsName[1] = tagSeriesName;
                    rightNavPopupMen = new RightNavPopupMenu(ComplaintTagListActivity.this, rightNavBtn, actionsName);
                    rightNavPopupMen.setOnPopupItemClickListener(new RightNavPopupMenu.OnPopupItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            rightNavPopupMen.dismiss();
                            boolean isRefresh = false;
                            // Position 0 maps to TAG_TYPE_ALL and 1 to TAG_TYPE_CURRENT_SERIES.
                            // Picking the mode already active does nothing, so no request is sent.
                            switch (position) {
                                case 0:
                                    if (defaultType != TAG_TYPE_ALL) {
                                        defaultType = TAG_TYPE_ALL;
                                        isRefresh = true;
                                    }
                                    break;
                                case 1:
                                    if (defaultType != TAG_TYPE_CURRENT_SERIES) {
                                        defaultType = TAG_TYPE_CURRENT_SERIES;
                                        isRefresh = true;
                                    }
                                    break;
                            }
                            if (isRefresh) {
                                mLoadingBkg.loading();
                                // A filter change restarts from page 1 and shows the loading view,
                                // so the old list is replaced rather than extended.
                                loadList(true);
                            }
                        }
                    });
                }
                rightNavPopupMen.show();
            }
        });
    }

    private void initData() {
        // Without a series there is nothing to filter by: the button is hidden and all complaints
        // of the tag are requested.
        if (StringUtil.emptyAll(tagSeries)) {
            rightNavBtn.setVisibility(View.GONE);
            defaultType = TAG_TYPE_ALL;
        } else {
            rightNavBtn.setVisibility(View.VISIBLE);
        }
        loadList(true);
    }

    private void initListView() {
        mAdapter = new ComplaintAdapter(this, complaintList);
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setLoadMorePreCount(1);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadMoreListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.telbefen_pcolor_one, R.color.telbefen_pcolor_two,
                R.color.telbefen_pcolor_three, R.color.telbefen_pcolor_foure);

    }


    /**
     * Page number of the next request. loadList resets it to 1 on refresh, and a successful reply
     * increments it.
     */
    private int mPage = 1;
    /**
     * Incremented by each loadList call; a reply is handled only while it still equals the value
     * captured for its request.
     */
    private int mRequestSeq = 0;

    @Override
    public void onLoadMore() {
        loadList(false);
    }

    @Override
    public void onRefresh() {
        loadList(true);
    }

    private void loadList(boolean refresh) {
        // A load-more keeps the page that the last success advanced to. For example, after pages 1
        // and 2 have loaded mPage is 3.
        mPage = refresh ? 1 : mPage;
        String lastid = null;
        if (complaintList != null && complaintList.size() > 0) {
            // The id of the last loaded item is sent only after page 1, as the anchor for the next
            // page. A refresh sends null.
            if (mPage != 1)
                lastid = complaintList.get(complaintList.size() - 1).listid + "";
        }
        String series;
        if (defaultType == TAG_TYPE_CURRENT_SERIES) {
            series = tagSeries;
        } else {
            series = null;
        }
        // Only the response to the latest request is handled, so mPage still matches it.
        final int seq = ++mRequestSeq;
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull dataHull) {
                if (seq != mRequestSeq) return;
                requestCallback.onRequestComplete(dataHull);
            }
        };
        // orgId 0 selects the overload without an organisation id; otherwise orgId is passed as an
        // extra argument.
        if (orgId == 0) {
            RequestFactory.Focus.tagComplaintList(mPage, PAGE_SIZE, tagCode, lastid, series).requestAsync(callback);
        } else {
            RequestFactory.Focus.tagComplaintList(mPage, PAGE_SIZE, tagCode, lastid, series, orgId).requestAsync(callback);
        }
    }

    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onRequestComplete(DataHull dataHull) {
            Log.i(TAG, "----datahull:" + dataHull);
            // Stops the load-more spinner whether the request succeeded or failed.
            mSwipeRefresh.setLoading(false);
            if (dataHull.isRequestSuccess()) {
                // Unchecked cast: the parsed data is assumed to be a JsonHolder around a
                // JsonDataHull of a ComplaintModel list.
                JsonHolder<JsonDataHull<ArrayList<ComplaintModel>>> json = (JsonHolder<JsonDataHull<ArrayList<ComplaintModel>>>) dataHull.getParsedData();
                // The three page-1 checks run before mPage++ below, so they refer to the page this
                // reply belongs to.
                if (mPage == 1 && json.data != null && mLoadingBkg.getVisibility() == View.VISIBLE) {
                    mLoadingBkg.done();
                }
                if (mPage == 1 && json.data != null) {
                    titleTv.setText(tagName + "(" + json.data.count + ")");
                }
                if (mPage == 1) {
                    // Page 1 replaces the list instead of appending, which covers both refresh and
                    // a filter or tag change.
                    complaintList.clear();
                }
                mPage++;
                boolean hasMore = false;
                if (json.data != null && json.data.data.size() != 0) {
                    complaintList.addAll(json.data.data);
                    // More pages are assumed while a page holds at least 9 items. For example, 10
                    // items keep load-more on, while 8 items, or an empty or null page, turn it
                    // off.
                    hasMore = json.data.data.size() > PAGE_SIZE - 2;
                }
                mSwipeRefresh.setLoadMoreEnabled(hasMore);
                mAdapter.notifyDataSetChanged();
            } else {
                // The full-screen failure view is shown only when the first page fails. A failed
                // later page marks only the load-more footer as failed, and mPage is left
                // unchanged so the same page can be retried.
                if (mPage == 1) mLoadingBkg.fail();
                mSwipeRefresh.setLoadMoreFailed();
                ErrorHandlerFactory.typeJsonHolder().handleError(dataHull);
            }
        }
    };
}

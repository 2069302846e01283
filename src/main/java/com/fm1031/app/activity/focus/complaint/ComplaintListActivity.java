/*
 * Shows a paged, pull-to-refresh list of complaints, with the request chosen by the "type" intent
 * extra. loadData builds the page number, a page size of 12, a last-id cursor and the filter
 * parameters, then sends one of five requests. The shared requestCallback clears the list when
 * page 1 comes back, appends the results, advances mPage and sets the footer state.
 * AListActivity's hooks read the extras, wire up the list view and start the first load.
 */
package com.fm1031.app.activity.focus.complaint;

import android.os.Bundle;
import android.view.View;

import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.activity.focus.ComplaintAdapter;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class ComplaintListActivity extends AListActivity {

    /**
     * These values pick the request in loadData; any other type sends no request at all.
     */
    public static final int TYPE_FOUR_S = 1;//4S
    public static final int TYPE_INSURANCE = 2;//保险
    public static final int TYPE_CAR = 3;//车型
    public static final int TYPE_MY_LIST = 4;//我的列表
    public static final int TYPE_MY_FOLLOW = 5;//我的关注
    
    public static final String TAG = ComplaintListActivity.class.getSimpleName();
    /**
     * Backing list shared by the adapter and the request callback; the callback changes it and
     * then notifies the adapter.
     */
    private ArrayList<ComplaintModel> complaintList = new ArrayList<ComplaintModel>();
    private int type;
    private int id;
    private String tagId;
    /**
     * Sent only for TYPE_CAR and replaced by the intent extra, which may leave it null.
     */
    private String series = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // Defaults to 0, which matches no case in loadData, so the list would never load.
        type = getIntent().getIntExtra("type", 0);
        series = getIntent().getStringExtra("series");
        id = getIntent().getIntExtra("id", 0);
        tagId = getIntent().getStringExtra("tagId");
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new ComplaintAdapter(this, complaintList);
    }

    @Override
    public void initListView() {
        setCurAdapter();
        setPreLoadNum();

        // The header is added before the adapter is set, the order ListView has long required for
        // headers.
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
        mSwipeLayout.setColorSchemeResources(R.color.telbefen_pcolor_one,
                R.color.telbefen_pcolor_two, R.color.telbefen_pcolor_three,
                R.color.telbefen_pcolor_foure);
    }

    @Override
    public void initData() {
        super.initData();
        if (StringUtil.empty(navTitleStr)) {
            navTitleTv.setText("列表");
        }
        navRightBtn.setVisibility(View.GONE);
        mListView.setDivider(null);

        loadFirst();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows with the current data whenever the screen returns to the front.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(int next) {
        // Shows the refresh spinner for a first-page load that was not started by a swipe.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("page", "" + mPage);
        params.put("pagesize", "12");

        // Pages after the first send the listid of the last loaded item as a cursor. The first
        // page, or an empty list, sends 0.
        if (mPage > 1 && null != complaintList && complaintList.size() > 0) {
            params.put("lastid", "" + complaintList.get(complaintList.size() - 1).listid);
        } else {
            params.put("lastid", "0");
        }
        // The user's own list and followed list are not filtered, so they send no id or typeId.
        if (type != ComplaintListActivity.TYPE_MY_FOLLOW && type != ComplaintListActivity.TYPE_MY_LIST) {
            params.put("id", "" + id);
            params.put("typeId", tagId);
        }

        switch (type) {
            case TYPE_FOUR_S:
                RequestFactory.Focus.foursTagList(params).requestAsync(requestCallback);
                break;
            case TYPE_INSURANCE:
                RequestFactory.Focus.insurerTagList(params).requestAsync(requestCallback);
                break;
            case TYPE_CAR:
                params.put("series", series);
                RequestFactory.Focus.carTagList(params).requestAsync(requestCallback);
                break;
            case TYPE_MY_LIST:
                RequestFactory.Focus.myList(params).requestAsync(requestCallback);
                break;
            case TYPE_MY_FOLLOW:
                RequestFactory.Focus.attentionList(params).requestAsync(requestCallback);
                break;

            default:
                break;
        }

    }

    private RequestCallback requestCallback = new RequestCallback() {

        @Override
        public void onRequestComplete(DataHull datahull) {
            Log.i(TAG, "----datahull:" + datahull);
            // Captured before mPage is advanced below, so page 1 still counts as a refresh from
            // the top.
            boolean isRefreshFromTop = 1 == mPage;
            mSwipeLayout.setRefreshing(false);
            if (null != datahull && datahull.isRequestSuccess()) {
                Log.i(TAG, "---success");
                if (isRefreshFromTop) {
                    complaintList.clear();
                }
                // Advanced only on success, so a failed load keeps the same page for the next
                // attempt.
                mPage++;
                @SuppressWarnings("unchecked")
                JsonHolder<ArrayList<ComplaintModel>> jsonHolder
                        = (JsonHolder<ArrayList<ComplaintModel>>) datahull.getParsedData();
                if (null != jsonHolder.data
                        && jsonHolder.data.size() > 0) {
                    complaintList.addAll(jsonHolder.data);
                    // A short page marks the end. For example, 12 items keep the footer Idle for
                    // another load, while 5 items set TheEnd.
                    if (jsonHolder.data.size() < 12) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                Log.i(TAG, "---failed");
                // Failure stops further automatic loads and hands the result to the shared error
                // handler.
                mListView.setState(LoadingFooter.State.TheEnd);
                ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
            }
        }
    };
}

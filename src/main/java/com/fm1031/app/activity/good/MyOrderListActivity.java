/*
 * Shows the signed-in user's consumer voucher orders as a paged list and opens a detail screen
 * when a row is tapped. loadData posts a request for one page of 12 items using mPage, and the
 * listener built by responseListener appends the results to consumerList, which the adapter also
 * reads. A response to page 1 first clears the list and stops the refresh spinner. Every response
 * then advances mPage and sets the footer to TheEnd or Idle depending on how many items came back.
 */
package com.fm1031.app.activity.good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.adapter.ConsumListAdapter;
import com.fm1031.app.model.ConsumerVoucherModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：消费卡订单列表
 */
public class MyOrderListActivity extends AListActivity {

    public static final String TAG = MyOrderListActivity.class.getSimpleName();
    /**
     * Read once when the activity is constructed; loadData sends its id as userId.
     */
    private User mobileUser = AccountManager.getInstance().getUser();
    /**
     * Shared with ConsumListAdapter; the list only redraws after notifyDataSetChanged in the
     * response listener.
     */
    private List<ConsumerVoucherModel> consumerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new ConsumListAdapter(MyOrderListActivity.this, consumerList);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText(getString(R.string.my_order));
        navRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list view position into a data index by subtracting header rows, so
                // with one header, tapping row 3 gives index 2. The check below skips headers,
                // footer rows, out-of-range taps and items with an empty id.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0 && consumerList.size() > position && !StringUtil.emptyAll(consumerList.get(position).id)) {
                    Log.i(TAG, "position:" + position);
                    String status = consumerList.get(position).status;
                    String idCord = consumerList.get(position).id;
                    String suggestId = consumerList.get(position).goodsId;
                    Intent intent = new Intent(MyOrderListActivity.this, GoodDetailsActivity.class);

                    intent.putExtra("idCord", idCord);
                    intent.putExtra("suggestId", suggestId);
                    intent.putExtra("buyStatus", status);
                    intent.putExtra("fromWhere", "ConsumFragment");
                    MyOrderListActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData(int next) {
        // Shows the spinner only for page 1 when it is not already showing, so loading later pages
        // does not trigger the pull-to-refresh indicator.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);

        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("numPerPage", "" + 12);
        // The page sent is mPage, which the response listener increments, not the next argument.
        params.put("page", mPage + "");
        params.put("userId", "" + mobileUser.id);

        Log.d(TAG, " 获取消费券列表参数:" + params.toString());
        // 1 = POST
        getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<ConsumerVoucherModel>>>(1, "http://api.example:81//Shop/cardLists/",
                new TypeToken<JsonHolder<ArrayList<ConsumerVoucherModel>>>() {
                }, responseListener(), errorListener, params);
        getDataResponse.setTag(1002);
        // Caching is off, so each refresh fetches fresh data from the server.
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * 获取数据 response
     */
    private Response.Listener<JsonHolder<ArrayList<ConsumerVoucherModel>>> responseListener() {
        // Captured when the request is built, so the response still knows it answered page 1 after
        // mPage changes.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<ConsumerVoucherModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<ConsumerVoucherModel>> response) {
                if (isRefreshFromTop) {
                    consumerList.clear();
                    mSwipeLayout.setRefreshing(false);
                }

                // Advances even on an empty response, so the next load asks for the following
                // page.
                mPage++;
                if (null == response
                        || null == response.data
                        || 0 == response.data.size()) {
                    mListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    consumerList.addAll(response.data);
                    // Fewer than 12 items, matching numPerPage, marks the last page: 7 items gives
                    // TheEnd, while exactly 12 gives Idle so another page can load.
                    if (response.data.size() < 12) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

}

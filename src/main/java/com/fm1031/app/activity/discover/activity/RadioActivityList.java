/*
 * Shows the paged list of radio activities and opens the detail screen that fits each one.
 * loadData posts a page request using mPage. The listener built by responseListener clears the
 * shared list on the first page, appends each page's items and sets the footer state, and the
 * adapter redraws from that same list. A row tap needs a logged-in user. Its status picks either
 * the native detail screen or RadioActivityDetailWeb, which then gets share info, the album page
 * URL and the enroll task code.
 */
package com.fm1031.app.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.ActivityModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 电台活动列表
 */
public class RadioActivityList extends AListActivity {

    public static final String TAG = "RadioActivityList";

    private View bodyV;
    private View topV;

    /**
     * Owned here but shared by reference with the adapter, so clearing or appending followed by
     * notifyDataSetChanged is all the redraw needs.
     */
    private ArrayList<ActivityModel> activityList = new ArrayList<ActivityModel>();

    /**
     * True between onResume and onPause.
     */
    private boolean isVisibile = true;

    /**
     * Items asked for per page; a reply with fewer items marks the list as finished.
     */
    private int PAGE_SIZE = 8; // 想要的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

    @Override
    public void initUi() {
        super.initUi();

        bodyV = findViewById(R.id.body_v);
        topV = findViewById(R.id.top_v);

    }

    @Override
    protected void setCurAdapter() {
        // Passes the same list instance the response listener fills, not a copy.
        mAdapter = new ActivityLvAdapter(this, activityList);
    }

    @Override
    public void initData() {
        super.initData();

        if (StringUtil.empty(navTitleStr)) navTitleTv.setText("电台活动");

        navRightBtn.setVisibility(View.GONE);
        // (就隐藏底部黑线，要放到adapter后面)
        mListView.setDivider(null);

    }

    @Override
    public void initListener() {
        super.initListener();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick");
                // Read before the login check; it supplies the "uid" in the share URL.
                User mobileUser = AccountManager.getInstance().getUser(); // 用户全局变量

                if (!AccountManager.getInstance().checkLoginWithUi(RadioActivityList.this)) return; //没登陆就直接return
                Intent it = new Intent();
                // Positions are offset by one from list indexes. With 8 items, position 8 reads
                // index 7, while position 9 returns here.
                if (activityList.size() < position) return;

                ActivityModel tmpModel = activityList.get(position - 1);
                if (tmpModel == null || tmpModel.id == 0) return; // 填对id再跳转

                Log.i(TAG, "----id:" + tmpModel.id);

                // Statuses 1 and 2 go to the native detail screen with id and status. Status 0
                // goes to the web album page with sharing and enrollment.
                if (tmpModel.status == 1 || tmpModel.status == 2) {
                    it.setClass(RadioActivityList.this, RadioActivityDetail.class);
                    it.putExtra("id", tmpModel.id);
                    it.putExtra("actStatus", tmpModel.status); //将状态也传过去
                } else if (tmpModel.status == 0) {
                    it.setClass(RadioActivityList.this, RadioActivityDetailWeb.class);

                    ShareModel shareModel = new ShareModel();
                    // The share link carries the activity id and the current user's id. Only the
                    // first cover picture is used for the share image, and only when its id is
                    // non-empty.
                    HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
                    shareParams.put("id", tmpModel.id + "");
                    shareParams.put("uid", mobileUser.id + "");

                    shareModel.title = tmpModel.title;
                    if (tmpModel.pic_cover != null && tmpModel.pic_cover.size() > 0) {
                        String picUrl = tmpModel.pic_cover.get(0).pic_url;
                        if (!StringUtil.empty(picUrl))
                            shareModel.imgUrl = "http://media.radio.example/get.php?id=" + picUrl;
                    }
                    shareModel.type = ShareHelper.ShareType.SHARE_URL;
                    Log.i(TAG, shareModel.toString());
                    shareModel.url = UrlProduce.getUrl("http://api.radio.example:81//Activity/AlbumShare/",
                            shareParams, true);

                    HashMap<String, String> params = AHttpParams.getInstance();
                    params.put("id", tmpModel.id + "");
                    String tmpUrl = UrlProduce.getUrl("http://api.radio.example:81//Activity/Album/", params);
                    it.putExtra("title", "活动剪影");
                    it.putExtra("shareInfo", shareModel);
                    // Makes RadioActivityDetailWeb install its script bridge and use its enroll
                    // settings.
                    it.putExtra("todo", RadioActivityDetailWeb.ACTIVITY_DETAILS); // 传类型标识
                    Log.e(TAG, "url is :" + tmpUrl);
                    // The album page URL built above, which the web screen loads.
                    it.putExtra("cur_url", tmpUrl);
                }
                startActivity(it);

            }
        });

    }

    @Override
    protected void onResume() {
        isVisibile = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isVisibile = false;
        super.onPause();
    }

    @Override
    protected void loadData(int next) {

        // The pull-down spinner is started only for the first page and only if it is not already
        // spinning.
        if (!mSwipeLayout.isRefreshing() && 1 == next)
            // 自定义的加载动画控件开始
            mSwipeLayout.setRefreshing(true);

        Log.e(TAG, "当前页码：" + next);

        // 发请求参数
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", PAGE_SIZE + "");
        // The page number comes from mPage, not from next; next only decides whether the spinner
        // starts.
        params.put("page", mPage + "");
        Log.d(TAG, " 获取电台活动列表参数:" + params.toString());
        getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<ActivityModel>>>(1,
                "http://api.radio.example:81//Activity/ListsWithUnit",
                new TypeToken<JsonHolder<ArrayList<ActivityModel>>>() {
                }, responseListener(), errorListener, params);
        getDataResponse.setShouldCache(false);
        // Tags the request with a fixed value so it can be told apart from other requests in the
        // queue.
        getDataResponse.setTag(1001); //区别于其他请求
        AHttp.getRequestQueue().add(getDataResponse);

    }

    private Response.Listener<JsonHolder<ArrayList<ActivityModel>>> responseListener() {
        // Captured when the request is made, so a first-page reply still clears the list even
        // though mPage will have moved on by then.
        final boolean isRefreshFromTop = 1 == mPage;

        return new Response.Listener<JsonHolder<ArrayList<ActivityModel>>>() {

            @Override
            public void onResponse(JsonHolder<ArrayList<ActivityModel>> response) {

                if (isRefreshFromTop) {
                    activityList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                Log.i(TAG, "---------mPage:" + mPage);
                // Loading the first page counts as seeing the activities, so a showing activity
                // red hint is marked read.
                if (1 == mPage) {
                    if (RedHint.getInstance().isActivityShow) {
                        Log.i(TAG, "---------markActivityRead");
                        RedHintHelper.markActivityRead();
                    }
                }
                // Advanced on every reply, including empty ones, so the next loadData asks for the
                // following page.
                mPage++;

                if (response != null && response.data != null
                        && response.data.size() != 0) {

                    activityList.addAll(response.data);
                    // With PAGE_SIZE 8, a reply of 5 items sets TheEnd and a reply of 8 sets Idle
                    // so more can load. A null or empty reply also sets TheEnd.
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd); // 加载完了，不能动啦
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }


                } else {
                    mListView.setState(LoadingFooter.State.TheEnd); // 加载完了，不能动啦
                }
                // Called even when nothing was added, so a cleared first page still redraws as
                // empty.
                mAdapter.notifyDataSetChanged();

            }

        };
    }


}

/*
 * Shows a paged list of activities and opens a detail screen for the tapped one. The first load
 * starts only when the fragment is visible and the list is empty. That visibility can be known in
 * onCreateView or can arrive later through setUserVisibleHint. loadData posts a request for page
 * mPage with 15 items, and the listener built for that request clears the list on a page-1
 * response, appends the items, advances mPage and sets the footer to Idle or TheEnd. activityList
 * is shared with the adapter, so each change to it is followed by notifyDataSetChanged, and every
 * response also clears the activity red-point hint when it is set.
 */
package com.fm1031.app.activity.faq;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.activity.discover.activity.ActivityLvAdapter;
import com.fm1031.app.activity.discover.activity.RadioActivityDetail;
import com.fm1031.app.activity.discover.activity.RadioActivityDetailWeb;
import com.fm1031.app.model.ActivityModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.recycleview.OnCardViewClick;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class ActListFragment extends NewAListFragment {
    public final String TAG = ActListFragment.class.getSimpleName();

    /**
     * This is the same list instance that setCurAdapter hands to ActivityLvAdapter. It is only
     * cleared and appended in place, never replaced, so the adapter keeps seeing current data.
     */
    private ArrayList<ActivityModel> activityList;

    public ActListFragment() {
        activityList = new ArrayList<ActivityModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "--------------onCreateView--------------");

        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        mListView.setDivider(null);
        // 取消分割线

        Log.e(TAG, "-----getUserVisibleHint----:" + getUserVisibleHint());

        // Covers the case where the fragment is already visible when its view is built, since an
        // earlier setUserVisibleHint could not load anything yet.
        if(getUserVisibleHint()){
            showData();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The empty-list check keeps a return to this page from reloading data that is already
        // shown.
        if (isVisibleToUser && activityList.size() == 0) {
            showData();
        }
    }

    @Override
    public void showData() {
        super.showData();
        // A visibility hint that arrives while mSwipeLayout is still null starts no request, and
        // onCreateView calls showData again after initUi. A non-empty list also means nothing is
        // loaded again.
        if(mSwipeLayout != null && activityList != null && activityList.size() == 0) {
            loadFirst();
        }
    }

    @Override
    protected void loadFirst() {
        super.loadFirst();
    }

    @Override
    protected void setCurAdapter() {
        // The adapter receives activityList itself, and the card click listener indexes that same
        // list, so adapter positions and list indexes match.
        mAdapter = new ActivityLvAdapter(getActivity(), activityList);
        ((ActivityLvAdapter)mAdapter).setOnCardViewClick(onCardViewClick);
    }

    @Override
    protected void setPreLoadNum() {
        PRE_AUOT_LOAD_NUM = 4;
    }

    @Override
    protected void loadData(int next) {
        // next only decides whether the refresh spinner is shown (page 1) and is logged. The page
        // actually requested is mPage, which the response listener advances.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", "15");
        params.put("page", "" + mPage);
        // responseListener() is called while the request is built, so its page-1 flag reflects
        // mPage at request time, not at response time.
        Log.d(TAG, " 获取电台活动列表参数:" + params.toString());
        // 获取活动列表
        getDataResponse = new NewGsonRequest<>(1, "http://api.app.example:81//Activity/ListsWithUnit",
                new TypeToken<JsonHolder<ArrayList<ActivityModel>>>() {}, responseListener(), errorListener, params);
        getDataResponse.setShouldCache(false);
        // Tag 1001 identifies this request in the shared queue for cancelAll. Caching is off, so
        // each page is fetched again.
        getDataResponse.setTag(1001);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * On failure only the spinner, footer and adapter are touched. mPage is not advanced and the
     * list keeps its items, so a later load asks for the same page again.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i(TAG, "------errorListener-------");
            mSwipeLayout.setRefreshing(false);

            mListView.setState(LoadingFooter.State.TheEnd);
            mAdapter.notifyDataSetChanged();
        }
    };

    private Response.Listener<JsonHolder<ArrayList<ActivityModel>>> responseListener(){
        // Captured when the listener is created, so a request for page 1 clears the list and stops
        // the spinner when its response arrives, while later pages only append.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<ActivityModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<ActivityModel>> response) {
                manageRedPointInfo();
                if(isRefreshFromTop){
                    activityList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                Log.i(TAG, "---------mPage:"+mPage);
                if(mPage == 1 && RedHint.getInstance().isActivityShow){
                    Log.i(TAG, "---------markActivityRead");
                    RedHintHelper.markActivityRead();
                }
                // mPage advances on every successful response, empty ones included; for example, a
                // page-1 response moves it to 2 before the items are added.
                mPage++;
                if (response != null && response.data != null && response.data.size() != 0){
                    activityList.addAll(response.data);
                    // This 15 must match the pagesize sent in loadData. For example, 15 items
                    // leaves the footer Idle so another page can load, while 9 items sets TheEnd.
                    if(response.data.size() < 15){
                        // 修改当前标志位为结束，因为接口返回不够了
                        mListView.setState(LoadingFooter.State.TheEnd);
                    }else{
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }else{
                    // 没有数据啦，因为接口返回为空，或者服务器出错
                    // 修改当前标志位为结束
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    private OnCardViewClick onCardViewClick = new OnCardViewClick() {
        @Override
        public void onClick(View v, int position) {
            // The login check runs first and may show its own UI. A position at or beyond the list
            // size is ignored, as is an activity whose id is 0.
            if(AccountManager.getInstance().checkLoginWithUi(getActivity())
                    && activityList.size() > position) {
                ActivityModel activity = activityList.get(position);
                if (activity != null && activity.id != 0) {
                    Intent it = new Intent();
                    Log.i(TAG, "----id:"+activity.id);
                    // Status 1 or 2 opens the native detail screen with id and status. Status 0
                    // opens the web screen with an album URL and the share data built below.
                    if (activity.status == 1 || activity.status == 2) {
                        it.setClass(getActivity(), RadioActivityDetail.class);
                        it.putExtra("id", activity.id);
                        it.putExtra("actStatus", activity.status);
                    } else if (activity.status == 0) {
                        it.setClass(getActivity(), RadioActivityDetailWeb.class);
                        ShareModel shareModel = new ShareModel();
                        // The share URL parameters carry the activity id and the current user id.
                        // The album URL below uses a separate map from AHttpParams.getInstance()
                        // with only the id added.
                        HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
                        shareParams.put("id", activity.id + "");
                        shareParams.put("uid", AccountManager.getInstance().getUserId() + "");
                        shareModel.title = activity.title;
                        // The share image is set only when the first cover entry exists and has a
                        // non-empty pic_url; otherwise imgUrl stays unset.
                        if (activity.pic_cover != null && activity.pic_cover.size() > 0
                                && !StringUtil.empty(activity.pic_cover.get(0).pic_url)) {
                            shareModel.imgUrl = "http://media.app.example/get.php?id=" + activity.pic_cover.get(0).pic_url;
                        }
                        shareModel.type = ShareHelper.ShareType.SHARE_URL;
                        Log.i(TAG, shareModel.toString());
                        shareModel.url = UrlProduce.getUrl("http://api.app.example:81//Activity/AlbumShare/", shareParams, true);
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("id", activity.id + "");
                        String tmpUrl = UrlProduce.getUrl("http://api.app.example:81//Activity/Album/", params);
                        it.putExtra("title", "活动剪影");
                        it.putExtra("shareInfo", shareModel);
                        it.putExtra("todo", 5);
                        Log.e(TAG, "url is :" + tmpUrl);
                        it.putExtra("cur_url", tmpUrl);
                    }
                    startActivity(it);
                }
            }
        }
    };

    /**
     * Called at the start of every successful response. It marks activities read only while the
     * isActivityShow flag of RedHint is set.
     */
    private void manageRedPointInfo(){
        if(RedHint.getInstance().isActivityShow){// 标记活动状态为已读，并消除红点提示
            RedHintHelper.markActivityRead();
        }
    }
}

/*
 * Shows the signed-in user's prizes as a paged list built on AListFragment. loadData requests page
 * mPage with PAGE_SIZE rows and the user's mobile number. Its callback appends the rows to
 * prizeList, advances mPage and sets the loading footer, whose state tells the list whether
 * another page may follow. PrizeLvAdapter reads prizeList directly, so each change to the list is
 * followed by notifyDataSetChanged. A tap on a row builds a detail address from the prize id and
 * the user id and opens it in ShakeGoodDetail.
 */
package com.fm1031.app.activity.good;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fm1031.app.abase.AListFragment;
import com.fm1031.app.activity.web.ShakeGoodDetail;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.Prize;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * Paged list of the signed-in user's prizes, loaded PAGE_SIZE at a time. Tapping a row opens the
 * prize detail page in ShakeGoodDetail (its page can start a shake and lead to the shop).
 */
public class ShakePrizeFragment extends AListFragment {


    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Shared by the adapter and the click listener; adapter position i, counted without header
     * rows, is prizeList index i.
     */
    private List<Prize> prizeList = new ArrayList<>();
    public final String TAG = "ShakePrizeFragment";
    /**
     * Also the end-of-list threshold: a reply with fewer rows than this marks the footer TheEnd.
     */
    private final int PAGE_SIZE = 15;


    public ShakePrizeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and initUi binds the list and swipe views from
        // it before it is returned.
        View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(view);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new PrizeLvAdapter();
    }

    @Override
    protected void setPreLoadNum() {
        PRE_AUOT_LOAD_NUM = 4;
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, so the header count is removed first: with one
                // header, position 3 becomes index 2. The size check then ignores taps on footer
                // rows that lie past the data.
                int index = position - mListView.getHeaderViewsCount();
                Log.i(TAG, "position:" + index);
                if (prizeList.size() > index) {
                    Prize mPrize = prizeList.get(index);
                    // A prize without an id opens nothing, because the detail address is keyed by
                    // that id.
                    if (!StringUtil.emptyAll(mPrize.id)) {
                        Intent intent = new Intent(getActivity(), ShakeGoodDetail.class);
                        // The detail page gets id and userId appended to the address by
                        // UrlProduce, plus the isGoods flag and the page title as extras.
                        HashMap<String, String> params = AHttpParams.getInstance();
                        params.put("id", "" + mPrize.id);
                        params.put("userId", "" + accountManager.getUserId());

                        String tmpUrl = UrlProduce.getUrl("http://api.carservice.example:81//Prize/Detail", params);
                        intent.putExtra("isGoods", true);
                        intent.putExtra("title", "奖品详情");
                        Log.e(TAG, "url is :" + tmpUrl);
                        intent.putExtra("cur_url", tmpUrl);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(int nextPage) {
        // Only a first-page load turns the spinner on, and it is left alone if a pull gesture has
        // already started it.
        if (!mSwipeLayout.isRefreshing() && 1 == nextPage) {
            mSwipeLayout.setRefreshing(true);
        }
        // Captured before the request because mPage is incremented on success, and the callback
        // must still know whether this reply replaces the list or appends to it.
        final boolean isRefreshFromTop = (1 == mPage);
        // A missing mobile number is sent as an empty string.
        String mobile = accountManager.getUser().mobile == null ? "" : accountManager.getUser().mobile;
        RequestFactory.User
                .getMyPrize(mPage, PAGE_SIZE, mobile)
                .requestAsync(new RequestCallback() {
                    @Override
                    public void onRequestComplete(DataHull dataHull) {
                        Log.i(TAG, "----dataHull:" + dataHull);

                        // Old rows are cleared only when a successful reply arrives, so they stay on
                        // screen during a refresh. The spinner stops whether or not the request succeeded.
                        if (isRefreshFromTop) {
                            // Old rows are cleared only when the reply succeeds, so a failed
                            // refresh leaves the previous rows on screen.
                            if (dataHull.isRequestSuccess()) {
                                prizeList.clear();
                            }
                            mSwipeLayout.setRefreshing(false);
                        }

                        if (dataHull.isRequestSuccess()) {
                            if (RedHint.getInstance().isMyGoodShow) {
                                RedHintHelper.markMyGoodRead();
                            }
                            // Advanced only on success, so a failed page is asked for again under
                            // the same number.
                            mPage++;
                            @SuppressWarnings("unchecked")
                            JsonHolder<ArrayList<Prize>> jsonHolder = (JsonHolder<ArrayList<Prize>>) dataHull.getParsedData();
                            // With PAGE_SIZE 15, a reply of 15 rows sets the footer Idle so
                            // another page can load; a reply of 9 rows, or none, sets TheEnd.
                            if (jsonHolder.data != null && jsonHolder.data.size() > 0) {
                                prizeList.addAll(jsonHolder.data);
                                if (jsonHolder.data.size() < PAGE_SIZE) {
                                    mListView.setState(LoadingFooter.State.TheEnd);
                                } else {
                                    mListView.setState(LoadingFooter.State.Idle);
                                }
                            } else {
                                mListView.setState(LoadingFooter.State.TheEnd);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A failed load reports the error and marks the footer TheEnd. mPage
                            // is left unchanged.
                            ErrorHandlerFactory.typeJsonHolder().handleError(dataHull);
                            mListView.setState(LoadingFooter.State.TheEnd);
                        }
                    }
                });
    }


    /**
     * Renders prizeList row by row. getItemId returns the position itself.
     */
    public class PrizeLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return prizeList.size();
        }

        @Override
        public Object getItem(int position) {
            return prizeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder itemHolder;
            if (view == null) {
                // A view is inflated and its child views are looked up only for a new row. A
                // recycled row takes its cached ViewHolder back from the tag.
                view = getActivity().getLayoutInflater().inflate(R.layout.goods_list_item, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.title = (TextView) view.findViewById(R.id.nli_title_tv);
                itemHolder.time = (TextView) view.findViewById(R.id.nli_time_tv);
                itemHolder.statusTv = (TextView) view.findViewById(R.id.status_tv);
                itemHolder.coverIv = (SimpleDraweeView) view.findViewById(R.id.nli_thum_iv);

            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            Prize prize = prizeList.get(position);
            if (prize != null) {
                Log.i(TAG, "prize:" + prize.toString());

                Log.i(TAG, "itemHolder.time is null:" + (itemHolder.time == null ? "true" : "false"));
                Log.i(TAG, "prize.createtime is null:" + (prize.createtime == null ? "true" : "false"));
                // Concatenating with an empty string turns a null title or time into the text
                // "null" instead of throwing.
                itemHolder.title.setText("" + prize.title);
                itemHolder.time.setText("" + prize.createtime);
                // The thumbnail address comes from NewImageHelper, which is also given a default
                // gray drawable resource.
                itemHolder.coverIv.setImageURI(Uri.parse(NewImageHelper.getPicThumUrl(prize.pic, R.drawable.default_gray_img_drawable)));

                // Status 0 shows the unredeemed label and status 1 the redeemed label.
                switch (prize.status) {
                    case 0:
                        itemHolder.statusTv.setText("未兑奖");
                        break;
                    case 1:
                        itemHolder.statusTv.setText("已兑奖");
                        break;
                }


            }

            return view;
        }


        private class ViewHolder {
            TextView title;
            TextView time;
            TextView statusTv;
            SimpleDraweeView coverIv;
        }
    }
}

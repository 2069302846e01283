/*
 * Shows a paged list of shake prizes and lets the user open one or call a phone number. loadData
 * posts a request for page mPage with PAGE_SIZE items. The listener built by responseListener
 * appends the results to prizeList, moves mPage on, and sets the list footer state. PrizeAdapter
 * draws rows from that same prizeList. Tapping a row opens ShakeCheats with the prize id, and the
 * send row starts a dial intent.
 */
package com.fm1031.app.activity.discover.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShakePrize;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.RedHintHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.util.image.ImageDisplayOptionFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lx.af.utils.ViewInject.ViewInject;

/**
 * 摇一摇奖品列表
 *
 */
public class ShakePrizesList extends AListActivity {
    public static final String TAG = "ShakePrizesList";
    public static final int LOAD_OVER = 0x65;   //加载完毕

    /**
     * Sent as "pagesize" and compared with each page's item count; a page with fewer than 8 items
     * tells the list that no more pages remain.
     */
    public static final int PAGE_SIZE = 8;

    @ViewInject(id = R.id.send_rl, click = "btnClick")
    private View sendRl;

    private View bodyV;
    private View topV;
    /**
     * The same list object backs PrizeAdapter and is filled by the response listener, so changes
     * show only after notifyDataSetChanged.
     */
    private List<ShakePrize> prizeList = new LinkedList<>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_prizes_activity_v);
    }


    @Override
    public void initUi() {
        super.initUi();
        bodyV = (View) findViewById(R.id.body_v);
        topV = (View) findViewById(R.id.top_v);
    }

    @Override
    protected void setCurAdapter() {
        // The adapter wraps prizeList itself rather than a copy, which is why clear and addAll in
        // the listener reach the rows.
        mAdapter = new PrizeAdapter(ShakePrizesList.this, R.layout.shake_prizes_item_v, prizeList);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("奖品");
        navRightBtn.setVisibility(View.GONE);
    }



    @Override
    public void initListener() {
        super.initListener();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                /*头部被挡住的那个*/
                if (prizeList == null || prizeList.size() < position || position <= 0) {
                    return;
                }
                ShakePrize prize = prizeList.get(position - 1);
                Intent it = new Intent(ShakePrizesList.this, ShakeCheats.class);
                it.putExtra("id", prize.id);
                startActivity(it);
            }
        });
    }


    @Override
    protected void loadData(int next) {
        // The refresh spinner is turned on only for the first page and only if it is not already
        // showing; later pages rely on the footer instead.
        if (!(mSwipeLayout.isRefreshing()) && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", PAGE_SIZE + "");
        // The page number comes from the mPage field rather than the next argument; the response
        // listener advances mPage.
        params.put("page", mPage + "");

        Log.d(TAG, " 获取摇一摇奖品列表参数:" + params.toString());

        // The reply is parsed by Gson into a JsonHolder wrapping a list of ShakePrize. Caching is
        // off so every page is fetched fresh, and the request is tagged 1001 in the shared queue.
        getDataResponse = new NewGsonRequest(1,
                "http://api.app.example:81//ShakeOff/Lists",
                new TypeToken<JsonHolder<ArrayList<ShakePrize>>>() {
                },
                responseListener(),
                errorListener, params);
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(1001);
        AHttp.getRequestQueue().add(getDataResponse);
    }


    private Response.Listener<JsonHolder<ArrayList<ShakePrize>>> responseListener() {
        // Captured when loadData builds the request, so clearing the list depends on the page the
        // request asked for, not on mPage when the reply arrives.
        final boolean isRefreshFromTop = mPage == 1;
        Response.Listener<JsonHolder<ArrayList<ShakePrize>>> listener = new Response.Listener<JsonHolder<ArrayList<ShakePrize>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<ShakePrize>> response) {
                // The new-goods red hint is cleared whenever its flag is set and any page of
                // prizes comes back.
                if(RedHint.getInstance().isShakeGoodsShow) {
                    RedHintHelper.markNewGoodRead();
                }
                if (isRefreshFromTop) {
                    // A first-page reply replaces the old rows instead of adding to them, and it
                    // stops the pull-to-refresh spinner.
                    prizeList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                if (mPage == 1) {
                    if (RedHint.getInstance().isShakeGoodsShow) {
                        RedHintHelper.markNewGoodRead();
                    }
                }
                Log.i(TAG, String.valueOf(response));
                // Advanced on every reply, even an empty one; after a full first page of 8 items,
                // mPage becomes 2 for the next load.
                mPage++;
                // A null reply, null data or an empty page ends paging with the TheEnd footer.
                if (response == null || response.data == null || response.data.size() == 0) {
                    mListView.setState(LoadingFooter.State.TheEnd);
                } else {
                    prizeList.addAll(response.data);
                    // For example, a page of 5 items (fewer than 8) ends paging, while exactly 8
                    // leaves the footer Idle so another page can load.
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        };
        return listener;
    }

    public void btnClick(View v) {
        if (v == sendRl) {
            String phoneNo = "000-00000000";
            Intent it = IntentFactory.getDialIntent(phoneNo);
            startActivity(it);
        }
    }

    /**
     * Binds each ShakePrize to a recycled row, using a ViewHolder kept in the row's tag to avoid
     * repeated view lookups.
     */
    private class PrizeAdapter extends ArrayAdapter<ShakePrize> {
        private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
        private int resourceId;

        public PrizeAdapter(Context context, int resource, List<ShakePrize> objects) {
            super(context, resource, objects);
            resourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            //定义内部的ViewHolder，用于优化Item布局加载
            ViewHolder itemHolder;
            if (view == null) {
                // A new row is inflated only when there is no recycled view; otherwise the cached
                // holder is read back from the tag.
                view = getLayoutInflater().inflate(resourceId, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                //初始化ViewHolder实例
                itemHolder.imageCover = (ImageView) view.findViewById(R.id.cover_iv);
                itemHolder.txtTitle = (TextView) view.findViewById(R.id.title_tv);
                itemHolder.txtOrganizer = (TextView) view.findViewById(R.id.orger_tv);
                itemHolder.txtCountTagLeft = (TextView) view.findViewById(R.id.count_tag_left_tv);
                itemHolder.txtSurplus = (TextView) view.findViewById(R.id.surplus_count_tv);
                itemHolder.txtCountTagCenter = (TextView) view.findViewById(R.id.count_tag_center_tv);
                itemHolder.txtSrcCount = (TextView) view.findViewById(R.id.src_count_tv);
                itemHolder.txtNeedCoin = (TextView) view.findViewById(R.id.src_coin_tv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            ShakePrize prize = getItem(position);
            if (prize != null) {
                itemHolder.txtTitle.setText(prize.name);
                itemHolder.txtSrcCount.setText("共" + prize.number + "份");
                // The sponsor label always keeps its prefix; the sponsor name is appended only
                // when it is non-empty.
                if (!StringUtil.empty(prize.sponsor)) {
                    itemHolder.txtOrganizer.setText("[赞助商]" + prize.sponsor);
                } else {
                    itemHolder.txtOrganizer.setText("[赞助商]");
                }
                itemHolder.txtSurplus.setText(prize.surplus);
                // The coin value is turned into text by concatenation. When StringUtil.emptyAll
                // reports it empty, the coin view is hidden instead of filled.
                if (!StringUtil.emptyAll(prize.coin + "")) {
                    itemHolder.txtNeedCoin.setText("需" + prize.coin + "个金币");
                } else {
                    itemHolder.txtNeedCoin.setVisibility(View.GONE);
                }

                if (!StringUtil.empty(prize.pic)) {

                    // The cover URL is the media address plus the prize's pic id. No image is
                    // requested when pic is empty.
                    String tmpImgUrl = "http://media.app.example/get.php?id=" + prize.pic;
                    imageLoader.displayImage(tmpImgUrl,
                            itemHolder.imageCover, options, animateFirstListener);
                }
            }
            return view;
        }

        /**
         * Holds the row's child views, found once when the row is inflated.
         */
        public class ViewHolder {
            ImageView imageCover;
            TextView txtTitle;
            TextView txtOrganizer;
            TextView txtCountTagLeft;
            TextView txtSurplus;
            TextView txtCountTagCenter;
            TextView txtSrcCount;
            TextView txtNeedCoin;
        }
    }

}

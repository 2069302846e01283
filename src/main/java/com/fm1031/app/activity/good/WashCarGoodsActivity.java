/*
 * Lists car wash and beauty goods page by page, built on AListActivity. loadData posts the page
 * number and the user id to the goods list endpoint through the AHttp request queue. The listener
 * from responseListener appends the parsed rows to goodlist, advances mPage and sets the loading
 * footer. SuggestGoodAdapter renders goodlist with cached row views and asynchronous thumbnails. A
 * tap on a row opens GoodDetailsActivity with that goods id.
 */
package com.fm1031.app.activity.good;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.GoodListModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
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

/**
 * 洗车美容商品列表
 */
public class WashCarGoodsActivity extends AListActivity {
    /**
     * Shared by the adapter and the click listener.
     */
    private List<GoodListModel> goodlist = new LinkedList<GoodListModel>();
    public static final String TAG = WashCarGoodsActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_order);

    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new SuggestGoodAdapter();
    }

    @Override
    public void initUi() {
        super.initUi();
        // The default title applies only when none was supplied in navTitleStr.
        if (StringUtil.empty(navTitleStr)) {
            navTitleTv.setText("洗车美容");
        }
        navRightBtn.setVisibility(View.GONE);

    }

    @Override
    protected void loadData(int next) {
        super.initData();
        // Only a first-page load turns the spinner on, and it is left alone if a pull gesture has
        // already started it.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        // The page sent is mPage, which the success listener advances; next only decides whether
        // the spinner starts.
        params.put("page", "" + mPage);
        params.put("userId", "" + AccountManager.getInstance().getUserId());
        Log.d(TAG, " 列表参数:" + params.toString());
        // method 1 = POST
        getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<GoodListModel>>>(1, "http://api.carservice.example:81//Goods/Lists", new TypeToken<JsonHolder<ArrayList<GoodListModel>>>() {
        }, responseListener(), errorListener, params);
        // Caching is off, so every page and every refresh is fetched from the server. Tag 1001
        // labels this request in the queue.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(1001);
        AHttp.getRequestQueue().add(getDataResponse);

    }


    private Response.Listener<JsonHolder<ArrayList<GoodListModel>>> responseListener() {
        // Evaluated when the listener is built, just before the request is queued, so the listener
        // remembers whether this was a first-page load after mPage has moved on.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<GoodListModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<GoodListModel>> response) {
                // On a first-page reply the old rows are dropped and the spinner stops. This
                // listener runs only for successful responses; errors go to errorListener.
                if (isRefreshFromTop) {
                    goodlist.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                Log.i(TAG, String.valueOf(response));
                mPage = mPage + 1;
                if (response != null && response.data != null && response.data.size() != 0) {
                    goodlist.addAll(response.data);
                    // Twelve rows counts as a full page: 12 rows sets the footer Idle so more can
                    // load, and 7 rows sets TheEnd.
                    if (response.data.size() < 12) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "onItemClick");
                // Position 0 is treated as a row before the data, so position 1 opens goodlist[0].
                GoodListModel goods = goodlist.get(position - 1);
                String orderId = goods.id;
                Intent intent = new Intent();
                // The goods id is passed to the detail screen under the key "suggestId".
                intent.putExtra("suggestId", "" + orderId);
                intent.setClass(WashCarGoodsActivity.this, GoodDetailsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The image loader, the first-display animation listener and the display options are fetched
     * once per adapter and reused for every row.
     */
    class SuggestGoodAdapter extends BaseAdapter {

        private ImageLoadingListener animateFirstListener;
        protected ImageLoader imageLoader;
        private DisplayImageOptions options;

        public SuggestGoodAdapter() {
            imageLoader = ImageLoader.getInstance();
            animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
            options = ImageDisplayOptionFactory.getInstance(2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder itemHolder;

            if (view == null) {
                // Inflating against the parent without attaching gives the row its layout params
                // from the list.
                view = getLayoutInflater().inflate(R.layout.wash_car_good_item_v, parent, false);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.imageCover = (ImageView) view.findViewById(R.id.cover_iv);
                itemHolder.txtTitle = (TextView) view.findViewById(R.id.title_tv);
                itemHolder.leftTagTv = (TextView) view.findViewById(R.id.left_tag_tv);
                itemHolder.arg1Tv = (TextView) view.findViewById(R.id.arg1_tv);
                itemHolder.arg2Tv = (TextView) view.findViewById(R.id.arg2_tv);
                itemHolder.countTv = (TextView) view.findViewById(R.id.attention_count_tv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }

            GoodListModel goods = goodlist.get(position);

            if (goods != null) {
                itemHolder.txtTitle.setText(goods.title);
                itemHolder.arg1Tv.setText("￥" + goods.currentPrice);
                itemHolder.arg2Tv.setText("￥" + goods.originalPrice);
                // Draws the original price with a strike-through. setFlags replaces all of the
                // paint's flags with this one.
                itemHolder.arg2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                itemHolder.countTv.setText("成交量：" + goods.sellNum);

                // A row without a picture cancels any load still pending for the recycled
                // ImageView and clears the image, so the previous item's picture cannot appear
                // there.
                if (!StringUtil.empty(goods.pic)) {
                    imageLoader.displayImage(NewImageHelper.getThumbImageUrl(goods.pic), itemHolder.imageCover, options, animateFirstListener);
                } else {
                    imageLoader.cancelDisplayTask(itemHolder.imageCover);
                    itemHolder.imageCover.setImageDrawable(null);
                }
            }

            return view;
        }


        class ViewHolder {
            ImageView imageCover;
            TextView txtTitle;
            TextView arg1Tv;
            TextView arg2Tv;
            TextView countTv;
            TextView leftTagTv;
        }


        /**
         * Row ids are just positions, so an id is not stable once the list is cleared or refilled.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return goodlist.size();
        }
    }

}

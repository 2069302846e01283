/*
 * Lists the series of the brand held in the incoming CarSelect and hands the tapped series back to
 * the caller. loadData posts the page, the page size, the factory code and the code of the last
 * loaded item. The listener from responseListener clears the list on a first-page reply, appends
 * the data, advances mPage, sets the footer state and notifies CarSerisAdapter. A tap writes the
 * series name and code into CarSelect and finishes with RESULT_OK. With PAGE_SIZE at 10000, any
 * reply shorter than that marks the list's end.
 */
package com.fm1031.app.widget.carbrand;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarSeriesSelect extends AListActivity {
    public static final String TAG = CarSeriesSelect.class.getSimpleName();


    private CarSelect carSelect;
    /**
     * Backing list for the adapter and the click handler; first-page replies replace its contents,
     * later pages append.
     */
    private List<CarSeriesModel> carSeriesModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        carSelect = (CarSelect)getIntent().getSerializableExtra("CarSelect");
    }

    @Override
    public void initUi() {
        super.initUi();
        navRightBtn.setVisibility(View.GONE);
        // The title is set only when a CarSelect arrived and its Brand is not empty according to
        // emptyAll.
        if(null != carSelect && !StringUtil.emptyAll(carSelect.Brand)){
        //设置标题
            navTitleTv.setText(carSelect.Brand);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are subtracted before indexing; with
                // one header, position 3 maps to item 2.
                int i = position - mListView.getHeaderViewsCount();
                CarSeriesModel mCarSeriesModel = carSeriesModels.get(i);
                if (mCarSeriesModel != null) {
                    carSelect.Brand_Series = mCarSeriesModel.series;
                    carSelect.Brand_Series_code = mCarSeriesModel.code;
                    Intent mIntent = new Intent();
                    mIntent.putExtra("CarSelect", carSelect);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void setCurAdapter() {
        // The response listener calls notifyDataSetChanged on the adapter held in mAdapter after
        // each reply.
        mAdapter = new CarSerisAdapter();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void loadData(int next) {
        if (!mSwipeLayout.isRefreshing()) {
            if (1 == next) {
                mSwipeLayout.setRefreshing(true);
            }
        }
        Log.e(TAG, "当前页码：" + next);

        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", PAGE_SIZE + "");
        params.put("page", mPage + "");
        params.put("factory", carSelect.Brand_code);
        if (carSeriesModels != null && carSeriesModels.size() > 0) {
            params.put("lastId", carSeriesModels.get(carSeriesModels.size()-1).code + "");
        }
        Log.d(TAG, " 未读消息请求参数:" + params.toString());
        getDataResponse = new NewGsonRequest<>(
                1, "http://api.carseries.example:81//User/series",
                new TypeToken<JsonHolder<ArrayList<CarSeriesModel>>>() {
                },
                responseListener(),
                errorListener,
                params);

        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);

    }


    /**
     * With a page this large, a reply shorter than 10000 entries sets the footer to TheEnd.
     */
    public static final int PAGE_SIZE = 10000;

    /**
     * isRefreshFromTop is fixed when the request is built, so a reply clears the list according to
     * the page it was requested for. mPage advances on every reply, including null or empty ones.
     * Example: a page-1 reply with 37 items clears the list, adds 37, sets mPage to 2 and shows
     * TheEnd, since 37 < 10000.
     */
    private Response.Listener<JsonHolder<ArrayList<CarSeriesModel>>> responseListener() {
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<CarSeriesModel>>>() {// 成功请求
            @Override
            public void onResponse(JsonHolder<ArrayList<CarSeriesModel>> response) {
                if (isRefreshFromTop) {
                    carSeriesModels.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                mPage++;
                if (null != response  && null != response.data && 0 != response.data.size()) {
                    carSeriesModels.addAll(response.data);
                    if (response.data.size() < PAGE_SIZE) {
                        mListView.setState(LoadingFooter.State.TheEnd);//到底了
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // A null or empty reply also ends paging.
                    mListView.setState(LoadingFooter.State.TheEnd);//到底了
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    public class CarSerisAdapter extends BaseAdapter {

        private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);


        @Override
        public int getCount() {
            return carSeriesModels.size();
        }

        @Override
        public CarSeriesModel getItem(int position) {
            return carSeriesModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder itemHolder;
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_series_composer, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.car_icon = (ImageView) view.findViewById(R.id.car_icon);
                itemHolder.series = (TextView) view.findViewById(R.id.brand_series);

            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            CarSeriesModel carSeriesModel = getItem(position);
            if(null != carSeriesModel){
                itemHolder.series.setText(carSeriesModel.series);
                if(!StringUtil.emptyAll(carSeriesModel.code)){
                    itemHolder.car_icon.setImageURI(Uri.parse("http://media.carseries.example/get.php?id=series_" + carSeriesModel.code));
                }
            }
            return view;
        }


    /**
     * Caches the icon and series text views of one row.
     */
    class ViewHolder {
        ImageView car_icon;
        TextView series;
    }
}

}

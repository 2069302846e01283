/*
 * Lists stores of one kind in pages of 15, then either opens a store's detail screen or returns
 * the chosen store to the calling activity. The host sets storeType and select before the list is
 * created. storeType sets the adapter's mode and, in loadData, which request is sent; select
 * decides what a card click does. loadFirst, called from initData, starts paging, and
 * requestCallback merges each response into branchShopList, which the adapter displays.
 */
package com.fm1031.app.activity.focus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.adapter.StoreItemAdapter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.RightNavPopupMenu;
import com.fm1031.app.widget.recycleview.OnCardViewClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class FragmentStoreList extends NewAListFragment {
    public static final String TAG = FragmentStoreList.class.getSimpleName();
    private View rootView;

    private List<StoreModel> branchShopList = new ArrayList<>();
    /**
     * Only 1 and 2 send a request; any other value leaves the list unloaded.
     */
    private int storeType;
    private final static int PAGE_SIZE = 15;//请求数据条数
    private int sortIndex;
    private RightNavPopupMenu rightNavPopupMen;
    /**
     * When true, a card click ends the host activity with the store as its result instead of
     * opening the detail screen.
     */
    private boolean select;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
        initUi(rootView);
        return rootView;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public void configListView() {
        super.configListView();
        // The 6dp side padding is converted to pixels for the current screen density.
        mListView.setPadding(ScreenUtil.dip2px(getActivity(),6),0,ScreenUtil.dip2px(getActivity(),6),0);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void setCurAdapter() {
        // The adapter is built with the current storeType, so setStoreType must be called before
        // this runs.
        mAdapter = new StoreItemAdapter(getActivity(), branchShopList,storeType);
        ((StoreItemAdapter)mAdapter).setOnCardViewClick(onCardViewClick);
    }

    @Override
    public void initData() {
        super.initData();
        loadFirst();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result received here is passed on unchanged as the host activity's own result,
        // and the host then closes.
        if (resultCode== Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK,data);
            getActivity().finish();
        }
    }

    @Override
    protected void loadData(int next) {
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Map<String, String> params = new HashMap<>();
        // The request uses the fragment's mPage rather than the next argument; only successful
        // responses advance mPage.
        params.put("page", "" + mPage);
        params.put("pagesize", "" + PAGE_SIZE);
        Log.d(TAG, " 列表参数:" + params.toString());
        switch (storeType) {
            case 1:
                RequestFactory.Fours.list(params).requestAsync(requestCallback);
                break;
            case 2:
                RequestFactory.Insurer.list(params).requestAsync(requestCallback);
                break;
        }
    }

    private OnCardViewClick onCardViewClick = new OnCardViewClick() {
        @Override
        public void onClick(View v, int position) {
            // Positions outside the list and stores whose id is 0 are ignored.
            if (position>=0 && branchShopList.size()>position && branchShopList.get(position).id!=0){
                StoreModel storeModel = branchShopList.get(position);
                // The model is stamped with this list's storeType, so the detail screen or the
                // receiving activity knows which kind of store it is.
                storeModel.type = storeType;
                if (select) {
                    Intent it = new Intent();
                    it.putExtra("storeModel",storeModel);
                    FragmentActivity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK,it);
                    getActivity().finish();
                } else {
                    Intent it = new Intent(getActivity(), FocusStoreDetailsActivity.class);
                    it.putExtra("shop_type", storeModel.type);
                    it.putExtra("shop_id",storeModel.id);
                    startActivity(it);
                }
            }
        }
    };

    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onRequestComplete(DataHull datahull) {
            Log.i(TAG,"------datahull:"+datahull);
            // On page 1 the list is emptied as the response arrives, so a refresh replaces the
            // rows instead of appending to them.
            final boolean isRefreshFromTop = (1 == mPage);
            if(isRefreshFromTop) {
                branchShopList.clear();
                mSwipeLayout.setRefreshing(false);
            }

            if(datahull.isRequestSuccess()){
                mPage++;
                JsonHolder<ArrayList<StoreModel>> jsonHolder = (JsonHolder<ArrayList<StoreModel>>) datahull.getParsedData();

                if (jsonHolder.data!=null && jsonHolder.data.size() >0){
                    branchShopList.addAll(jsonHolder.data);
                    // Fewer than PAGE_SIZE items means there are no more pages: 15 items keep the
                    // footer idle, and 9 end it.
                    if (jsonHolder.data.size()<PAGE_SIZE){
                        mListView.setState(LoadingFooter.State.TheEnd);
                    }else{
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }else{
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }else{
                // On failure mPage stays the same, the handler reports the error, and the footer
                // ends paging.
                ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                mSwipeLayout.setRefreshing(false);
                mListView.setState(LoadingFooter.State.TheEnd);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}

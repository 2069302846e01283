/*
 * Shows a paged list of complaints filtered by one tag code. The host must call setRequestData
 * before initData runs, because initData starts the first load through loadFirst, and loadData
 * sends the stored tagCode with every request. Each response goes to requestCallback, which clears
 * the list on page 1 and appends the results. On success it also advances mPage and sets the list
 * footer to idle or ended.
 */
package com.fm1031.app.activity.focus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.fm1031.app.model.JsonDataHull;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 根据标签显示投诉详情列表
 */
public class FragmentComplaintListByTag extends NewAListFragment {
    public final String TAG = FragmentComplaintListByTag.class.getSimpleName();
    private View rootView;
    private ArrayList<ComplaintModel> complaintList = new ArrayList<>();
    private String tagCode;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v3_list_fg_usual_v,null);
        initUi(rootView);
        return rootView;
    }

    @Override
    public void configListView() {
        super.configListView();
        mListView.setDividerHeight(0);
    }

    /**
     * Only stores the code and does not reload, so call requestData afterwards to refresh the list
     * with a new tag.
     */
    public void setRequestData(String tagCode) {
        this.tagCode = tagCode;
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new ComplaintAdapter(getActivity(), complaintList);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        super.initData();
        requestData();
    }

    public void requestData() {
        loadFirst();
    }

    @Override
    protected void loadData(int next) {
        // The swipe spinner is forced on only for a first-page load that was not started by a pull
        // gesture.
        if(!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        String lastid = null;
        // From page 2 on, the listid of the last shown complaint is sent with the page number as a
        // cursor; page 1 sends null. Example: after 15 items whose last listid is 880, the next
        // request carries page 2 and lastid "880".
        if (complaintList!=null && complaintList.size()>0 && mPage!=1){
            lastid = complaintList.get(complaintList.size()-1).listid+"";
        }

        RequestFactory.Focus.tagComplaintList(next,15, tagCode, lastid, null).requestAsync(requestCallback);

    }

    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onRequestComplete(DataHull datahull) {
            Log.i(TAG,"------datahull:"+datahull);
            // The list is cleared when the page-1 response arrives, not when the request is sent,
            // so the old rows stay visible during a refresh.
            final boolean isRefreshFromTop = (1 == mPage);
            if(isRefreshFromTop) {
                complaintList.clear();
                mSwipeLayout.setRefreshing(false);
            }

            if(datahull.isRequestSuccess()){
                mPage++;
                // The payload is nested twice: the holder's data is a hull, and the hull's own
                // data is the complaint list.
                JsonHolder<JsonDataHull<ArrayList<ComplaintModel>>> json = (JsonHolder<JsonDataHull<ArrayList<ComplaintModel>>>) datahull.getParsedData();
                JsonDataHull<ArrayList<ComplaintModel>> jsonHolder = json.data;

                if (jsonHolder != null && jsonHolder.data!=null && jsonHolder.data.size() >0){
                    complaintList.addAll(jsonHolder.data);
                    // More than 13 items keep the footer idle so another page can load; 13 or
                    // fewer end paging. A full page of 15 stays idle, and a page of 10 ends.
                    if (jsonHolder.data.size()>13){
                        mListView.setState(LoadingFooter.State.Idle);
                    }else{
                        mListView.setState(LoadingFooter.State.TheEnd);
                    }
                }else{
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }else{
                // On failure mPage is not advanced, the handler reports the error, and the spinner
                // stops even for later pages.
                mListView.setState(LoadingFooter.State.TheEnd);
                ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                mSwipeLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}

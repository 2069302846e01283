/*
 * Searches tags for a stored search string and lists the matches, passing a tapped tag to a
 * listener the host registers. The host calls setRequestData and setTagItemClickListener before
 * initData runs, because initData sends the single search request through loadFirst. Results
 * arrive in requestCallback, which replaces the list on the first page and sets the footer state.
 * Any later page request only ends the footer.
 */
package com.fm1031.app.activity.focus;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.activity.focus.model.FocusTagModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.List;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 搜索标签相关
 */
public class FragmentTagListBySearch extends NewAListFragment {

    private View rootView;
    public final String TAG = FragmentTagListBySearch.class.getSimpleName();
    private List<FocusTagModel> focusTagModels = new ArrayList<>();
    private String searchStr;
    private TagItemClickListener tagItemClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v3_list_fg_usual_v,null);
        rootView.setBackgroundColor(Color.WHITE);
        initUi(rootView);
        return rootView;
    }

    @Override
    public void configListView() {
        super.configListView();
    }

    /**
     * Only stores the query; a new search needs another first-page load.
     */
    public void setRequestData(String searchStr) {
        this.searchStr = searchStr;
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new FocusSearchTagAdapter(getActivity(), focusTagModels);
    }

    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so they are shifted back to index
                // focusTagModels. A tap on a header gives a negative index and is ignored.
                int clickPosition = position - mListView.getHeaderViewsCount();
                if (clickPosition>=0){
                    FocusTagModel focusTagModel = focusTagModels.get(clickPosition);
                    // Taps do nothing until a listener is registered.
                    if (focusTagModel!=null && tagItemClickListener!=null){
                        tagItemClickListener.itemClick(focusTagModel);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        loadFirst();
    }

    @Override
    protected void loadData(int next) {
        if(!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }

        // This request has no page parameter, so a later page would repeat the first one and
        // the footer ends instead.
        if (1 != next) {
            mListView.setState(LoadingFooter.State.TheEnd);
            return;
        }
        RequestFactory.Focus.searchTagList(searchStr).requestAsync(requestCallback);
    }

    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onRequestComplete(DataHull datahull) {
            Log.i(TAG,"------datahull:"+datahull);
            final boolean isRefreshFromTop = (1 == mPage);
            if(isRefreshFromTop) {
                focusTagModels.clear();
                mSwipeLayout.setRefreshing(false);
            }

            if(datahull.isRequestSuccess()){
                mPage++;
                JsonHolder<ArrayList<FocusTagModel>> jsonHolder = (JsonHolder<ArrayList<FocusTagModel>>) datahull.getParsedData();

                if (jsonHolder.data!=null && jsonHolder.data.size() >0){
                    focusTagModels.addAll(jsonHolder.data);
                    // A result of 15 or more leaves the footer idle, but the next load then only
                    // marks it ended, because loadData never sends a second request; fewer than 15
                    // end paging at once.
                    if (jsonHolder.data.size()< 15){
                        mListView.setState(LoadingFooter.State.TheEnd);
                    }else{
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                }else{
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.notifyDataSetChanged();
            }else{
                // On failure mPage is not advanced, the handler reports the error, and the footer
                // ends.
                mListView.setState(LoadingFooter.State.TheEnd);
                ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                mSwipeLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Must be set before item taps can reach the host.
     */
    public void setTagItemClickListener(TagItemClickListener tagItemClickListener) {
        this.tagItemClickListener = tagItemClickListener;
    }
}

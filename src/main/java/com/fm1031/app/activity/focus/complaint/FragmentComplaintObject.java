/*
 * Lists complaint targets (stores) page by page, with refresh and load-more state coming from
 * NewAListFragment. setRequestData gives the type and search name, and an optional "brandCode"
 * argument narrows 4S results by brand. loadData picks the endpoint, and every response goes to
 * the shared requestCallback. That callback resets the list on page 1, appends results, advances
 * mPage and sets the footer state. A tapped row is handed to ComplaintItemClickListener.
 */
package com.fm1031.app.activity.focus.complaint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.NewAListFragment;
import com.fm1031.app.activity.focus.SearchFocusStoreAdapter;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.StoreModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class FragmentComplaintObject extends NewAListFragment {
	private View rootView;
	private List<StoreModel> storeList = new ArrayList<>();
	private String brandCode;
	private int storeType;
	private String name;
	private ComplaintItemClickListener complaintItemClickListener;
	public FragmentComplaintObject() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// A missing key keeps whatever brandCode was already held.
		if (bundle != null && bundle.containsKey("brandCode")) {
			this.brandCode = bundle.getString("brandCode");
		}
		Log.i("AFragment","---onCreateView-brandCode:" + brandCode);
		rootView = inflater.inflate(R.layout.frg_search_list_v,null);
		initUi(rootView);

		return rootView;
	}

	/**
	 * loadData reads these on every call, so they should be set before the first load.
	 */
	public void setRequestData(int storeType, String name) {
		this.storeType = storeType;
		this.name = name;
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new SearchFocusStoreAdapter(getActivity(), storeList);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions include header rows, so the header count is subtracted to
				// index storeList.
				int itemPosition = position - mListView.getHeaderViewsCount();
				StoreModel mStoreModel = storeList.get(itemPosition);
				if (mStoreModel != null && complaintItemClickListener != null) {
					complaintItemClickListener.itemClick(mStoreModel);
				}
			}
		});
	}

	@Override
	public void initUi(View containerView) {
		super.initUi(containerView);
	}

	@Override
	public void initData() {
		super.initData();
		loadFirst();
	}

	@Override
	protected void loadData(int start) {
		// The spinner is turned on only for page 1 and only if it is not already showing.
		if (!mSwipeLayout.isRefreshing()) {
			if (1 == start) {
				mSwipeLayout.setRefreshing(true);
			}
		}
		// With no name and a non-zero type, type 1 lists 4S stores (by brand when brandCode is
		// set) and type 2 lists insurers; other types send no request. A name, or type 0, uses the
		// search endpoint instead.
		if (StringUtil.empty(name) && storeType != 0) {
			Map<String, String> params = new HashMap<>();
			params.put("page", mPage + "");
			// The page size 15 is also the threshold the callback uses to detect the last page.
			params.put("pagesize", "15");
			switch (storeType) {
				case 1:
					if (!StringUtil.empty(brandCode)) {
						params.put("brand", brandCode);
						RequestFactory.Fours.brandList(params).requestAsync(requestCallback);
					} else {
						RequestFactory.Fours.list(params).requestAsync(requestCallback);
					}
					break;
				case 2:
					RequestFactory.Insurer.list(params).requestAsync(requestCallback);
					break;
			}
		} else {
			RequestFactory.Complaint.searchOrg(name, storeType, mPage, 15).requestAsync(requestCallback);
		}
	}

	private RequestCallback requestCallback = new RequestCallback() {

		@Override
		public void onRequestComplete(DataHull datahull) {
			Log.i("AFragment", "------datahull:" + datahull);
			// Checked before mPage is incremented, so it is true only for the response to page 1.
			boolean isRefresh = 1 == mPage;
			if (isRefresh) {
                storeList.clear();
                mSwipeLayout.setRefreshing(false);
			}
			if (datahull.isRequestSuccess()) {
				mPage++;
				JsonHolder<ArrayList<StoreModel>> data = (JsonHolder<ArrayList<StoreModel>>) datahull.getParsedData();
				if (data.data != null && data.data.size() > 0) {
					storeList.addAll(data.data);
					// A short page ends paging. For example, 15 items leave the footer Idle so the
					// next page can load, while 7 items set TheEnd.
					if (data.data.size() < 15) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				} else {
					mListView.setState(LoadingFooter.State.TheEnd);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// On failure, paging stops and the spinner is cleared, but storeList keeps what it
				// already held.
				ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
				mSwipeLayout.setRefreshing(false);
				mListView.setState(LoadingFooter.State.TheEnd);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	public void setComplaintItemClickListener(ComplaintItemClickListener complaintItemClickListener) {
		this.complaintItemClickListener = complaintItemClickListener;
	}

	public interface ComplaintItemClickListener {
        void itemClick(StoreModel storeModel);
    }
}

/*
 * Lists active car friends page by page, 15 per page, and sends the device longitude and latitude
 * from LocationUtil with each request. loadData builds the request with a listener that remembers
 * whether it was for page 1. On response, that listener clears the list for page 1, appends the
 * new items, advances mPage and sets the footer to Idle or TheEnd. CarFriendAdapter draws rows
 * from mCarFriendList, and a row tap opens that user's detail screen after shifting the position
 * past the header row. Requests carry tag 1002, the tag CarFriendActivity cancels in onDestroy.
 */
package com.fm1031.app.activity.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListFragment;
import com.fm1031.app.model.CarFriendModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.locataion.LocationUtil;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveCarFriendFragment extends AListFragment {
	public final String TAG = "ActiveCarFriendFragment";

	/**
	 * Used for the end-of-list check. loadData sends the literal "15", so both values must change
	 * together.
	 */
	private final int PAGE_SIZE = 15;
	/**
	 * Shared by the adapter, the click listener and the response listener. It is cleared and
	 * refilled in place.
	 */
	private List<CarFriendModel> mCarFriendList;

	public ActiveCarFriendFragment() {
		mCarFriendList = new ArrayList<CarFriendModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "--------------onCreateView--------------");

		View view = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
		initUi(view);
		mListView.setDivider(null);
		return view;
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new CarFriendAdapter();
	}

	@Override
	protected void setPreLoadNum() {
		PRE_AUOT_LOAD_NUM = 4;
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, tapping the first friend gives position 1, which maps to index 0,
				// while tapping the header gives -1 and is dropped by the range check.
				position = position - 1;// 减去一个header
				if (position >= 0 && position < mCarFriendList.size()) {
					CarFriendModel carFriendModel = mCarFriendList.get(position);
					if (carFriendModel != null && carFriendModel.userInfo != null) {
						carFriendModel.userInfo.startUserDetailActivity(getActivity());
					}
				}
			}

		});

	}



    @Override
    protected void loadData(int next) {
        // next only controls the page-1 spinner and the log; the page requested is mPage.
        if (!mSwipeLayout.isRefreshing() && 1 == next) {
            mSwipeLayout.setRefreshing(true);
        }
        Log.e(TAG, "当前页码：" + next);
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("pagesize", "15");
        params.put("page", "" + mPage);
        // Location is read for each request, so later pages use the position at the time they are
        // fetched.
        params.put("longitude", LocationUtil.getLongitude(getActivity()) + "");
        params.put("latitude", LocationUtil.getLatitude(getActivity()) + "");
        Log.d(TAG, " 获取活跃车友参数:" + params.toString());
        // 活跃车友列表
        getDataResponse = new NewGsonRequest<>(1, "http://api.app.example:81//Nearby/Active",
                new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {
                }, responseListener(), errorListener, params);
        // Tag 1002 lets CarFriendActivity.onDestroy cancel this request. Caching is off, so each
        // page is fetched again.
        getDataResponse.setTag(1002);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<CarFriendModel>>> responseListener(){
        // Evaluated when loadData builds the request, so a page-1 request clears the list when its
        // response arrives even if mPage changed in the meantime.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<CarFriendModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<CarFriendModel>> response) {
                if(isRefreshFromTop){
                    mCarFriendList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // Advanced on every successful response, including empty ones, so after page 1 the
                // next request asks for page 2.
                mPage++;
                if (response != null && response.data != null && response.data.size() != 0){
                    mCarFriendList.addAll(response.data);
                    // For example, 15 items keep the footer Idle for another page, while 7 items
                    // mark the end.
                    if(response.data.size() < PAGE_SIZE){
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


	/**
	 * Reads mCarFriendList directly, so its count follows the list as soon as notifyDataSetChanged
	 * is called.
	 */
	public class CarFriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCarFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCarFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder;
			// A new row is inflated only when there is no view to reuse. The holder stored in the
			// view's tag spares reused rows the findViewById lookups.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.car_friend_item_v, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);
				itemHolder.carLogoIv = (PostUserAvatar) (view.findViewById(R.id.cfli_thum_iv));
				itemHolder.midTv = (TextView) view.findViewById(R.id.cfli_mid_tv);
				itemHolder.rightTv = (TextView) view.findViewById(R.id.cfli_right_tv);
				itemHolder.distanceTv = (TextView) view.findViewById(R.id.cfli_distance_tv);
				itemHolder.sex = (TextView) view.findViewById(R.id.cfli_mid_sex_tv);
			} else {
				itemHolder = (ViewHolder) view.getTag();
			}

			CarFriendModel carFriend = mCarFriendList.get(position);
			if (carFriend != null && carFriend.userInfo != null) {

				itemHolder.midTv.setText(StringUtil.getRealStr(carFriend.userInfo.userName, "未知用户"));
				itemHolder.midTv.setTextColor(carFriend.userInfo.getNameColor());
				// Both branches set visibility, so a reused row never keeps a signature from the
				// friend it showed before.
				if (StringUtil.empty(carFriend.userInfo.signature)) {
					itemHolder.rightTv.setVisibility(View.GONE);
				} else {
					itemHolder.rightTv.setVisibility(View.VISIBLE);
					itemHolder.rightTv.setText(StringUtil.getRealStr(carFriend.userInfo.signature, ""));
				}

				itemHolder.carLogoIv.setData(carFriend.userInfo);

				// Any user for whom isMale() is false gets the female icon.
				if (carFriend.userInfo.isMale()) {
					itemHolder.sex.setBackgroundResource(R.drawable.comment_male);
				} else {
					itemHolder.sex.setBackgroundResource(R.drawable.comment_femal);
				}

			}
			return view;
		}

	}

	/**
	 * Caches the child views of one row so getView can fill reused rows directly.
	 */
	static class ViewHolder {
		PostUserAvatar carLogoIv;
		TextView midTv;
		TextView rightTv;
		TextView distanceTv;
		TextView sex;

	}

}

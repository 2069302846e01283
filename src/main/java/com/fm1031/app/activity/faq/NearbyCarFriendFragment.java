/*
 * Shows users near the current location as a paged list with pull-to-refresh and load-more.
 * loadData posts the page size, the longitude and latitude from LocationUtil, the current mPage
 * and the user id. The listener made by responseListener clears the list for a page-1 reply,
 * advances mPage, sets the footer, drops the current user from the batch and appends the rest.
 * CarFriendAdapter draws mCarFriendList, which the click handler also reads to open a user's
 * detail screen. Taps here need no login check, and each row prefixes the distance with a label.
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
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.locataion.LocationUtil;
import com.fm1031.app.widget.PostItem.PostUserAvatar;
import com.google.gson.reflect.TypeToken;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近车友
 * */
public class NearbyCarFriendFragment extends AListFragment {

	public NearbyCarFriendFragment() {
	}

	public final String TAG = "NearbyCarFriendFragment";
	/**
	 * Fifteen per page: a reply of 15 items keeps the footer Idle, while 9 items sets TheEnd.
	 */
	private final int PAGE_SIZE = 15;
	/**
	 * Read by the adapter and the click handler; only the response listener changes it.
	 */
	private List<CarFriendModel> mCarFriendList = new ArrayList<CarFriendModel>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "--------------onCreateView--------------");
		View v = inflater.inflate(R.layout.v3_list_fg_usual_v, null);
		initUi(v);
		mListView.setDivider(null);
		return v;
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占一个位置
				position--;
				CarFriendModel item;
				// After the header shift, -1 (the header) or an index past the list, such as the
				// footer, fails this check and the tap is ignored.
				if (position >= 0 && position < mCarFriendList.size()
						&& (item = mCarFriendList.get(position)) != null
						&& item.userInfo != null) {
					item.userInfo.startUserDetailActivity(getActivity());
				}
			}
		});
	}

	@Override
	protected void loadData(int page) {
		if (!mSwipeLayout.isRefreshing() && 1 == page)// 如果第一加载数据, 并且下来刷新未打开
			mSwipeLayout.setRefreshing(true);

		Log.e(TAG, "当前页码：" + page);
		final HashMap<String, String> params = AHttpParams.getInstance();
		params.put("pagesize", "" + PAGE_SIZE);
		// Coordinates are read on each request, so a later page or a refresh sends the location as
		// it is at that moment.
		params.put("longitude", "" + LocationUtil.getLongitude(getActivity()));
		params.put("latitude", "" + LocationUtil.getLatitude(getActivity()));
		// The page sent is the field mPage, which onResponse advances. The page argument only
		// controls the refresh spinner.
		params.put("page", mPage + "");
		params.put("userId", AccountManager.getInstance().getUserId() + "");
		Log.i(TAG, " 获取附近车友参数:" + params.toString());
		// responseListener() runs before the request is queued, so it records whether this request
		// is for page 1.
		getDataResponse = new NewGsonRequest<JsonHolder<ArrayList<CarFriendModel>>>(
				1,
				"http://api.carfriend.example:81//Nearby/Index",
				new TypeToken<JsonHolder<ArrayList<CarFriendModel>>>() {
				}, responseListener(), errorListener, params);
		getDataResponse.setTag(1002);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<ArrayList<CarFriendModel>>> responseListener() {
		// 是否为第一页刷新, 用于关闭下拉刷新
		boolean isRefreshFromTop = 1 == mPage;
		// The captured flag makes a page-1 reply replace the list and stop the spinner, instead of
		// appending.
		return new Response.Listener<JsonHolder<ArrayList<CarFriendModel>>>() {
			@Override
			public void onResponse(JsonHolder<ArrayList<CarFriendModel>> jh) {
				if (isRefreshFromTop) {
					mCarFriendList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				mPage++;// 分页加一
				if (null != jh && null != jh.data && 0 != jh.data.size()) {
					// The full-page test uses the server's count before the current user is
					// removed. A full page of 15 that includes the user still leaves the footer
					// Idle, while only 14 are added.
					if (jh.data.size() < PAGE_SIZE)// 如果返回数据不满一页
						mListView.setState(LoadingFooter.State.TheEnd);
					else
						mListView.setState(LoadingFooter.State.Idle);
					// 从附近列表中去掉自己
					for (int i = 0; i < jh.data.size(); i++) {
						// Only the first entry that matches the current user is removed. The loop
						// stops right after the removal, so it never steps over the shifted
						// indices.
						if (AccountManager.getInstance().isSelf(jh.data.get(i).userInfo.userId)) {
							jh.data.remove(i);
							break;
						}
					}
					mCarFriendList.addAll(jh.data);
				} else
					// 通知上拉控件 没有数据
					mListView.setState(LoadingFooter.State.TheEnd);
				// Runs on every reply, including an empty one, so a page-1 reply with no data
				// shows the cleared list.
				mAdapter.notifyDataSetChanged();
			}
		};
	}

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

		/**
		 * Rows are recycled through the ViewHolder kept as the view tag, so each visible field is
		 * set again for every position.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			if (v == null) {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.car_friend_item_v, null);
				holder = new ViewHolder();
				v.setTag(holder);

				holder.carLogoIv = (PostUserAvatar) v
						.findViewById(R.id.cfli_thum_iv);
				holder.midTv = (TextView) v.findViewById(R.id.cfli_mid_tv);
				holder.rightTv = (TextView) v.findViewById(R.id.cfli_right_tv);
				holder.distanceTv = (TextView) v
						.findViewById(R.id.cfli_distance_tv);
				holder.sex = (TextView) v.findViewById(R.id.cfli_mid_sex_tv);

			} else
				holder = (ViewHolder) v.getTag();

			CarFriendModel carFriend = mCarFriendList.get(position);
			if (null != carFriend) {
				holder.midTv.setText(StringUtil.getRealStr(
						carFriend.userInfo.userName, "未知用户"));
				// The signature view is hidden when the signature is empty, so a recycled row
				// never shows an earlier user's signature.
				if (StringUtil.empty(carFriend.userInfo.signature))
					holder.rightTv.setVisibility(View.GONE);
				else {
					holder.rightTv.setVisibility(View.VISIBLE);
					holder.rightTv.setText(StringUtil.getRealStr(
							carFriend.userInfo.signature, ""));
				}
				// Set visible on every bind, so the distance row shows whatever state a recycled
				// view was in before.
				holder.distanceTv.setVisibility(View.VISIBLE);
				holder.distanceTv.setText("距离"
						+ StringUtil.getRealStr(carFriend.distance, "未知地点"));
				holder.carLogoIv.setData(carFriend.userInfo);
				// Here gender only changes the sex label's background; the distance text gets no
				// gender icon.
				if (carFriend.userInfo.isMale()) {
					holder.sex
							.setBackgroundResource(R.drawable.comment_male);
				} else {
					holder.sex.setBackgroundResource(R.drawable.comment_femal);
				}
			}

			return v;
		}
	}

	/**
	 * Child views of one row, looked up once when the row is inflated and then kept as its tag.
	 */
	static class ViewHolder {
		PostUserAvatar carLogoIv;// 用户头像
		TextView midTv;// 用户名
		TextView rightTv;// 签名
		TextView distanceTv;
		TextView sex;
	}
}

/*
 * Lists the users the signed-in account has blocked, fetched page by page from a server list
 * endpoint, and lets the user unblock one by tapping its row and confirming. The base list
 * activity drives loading through loadData, and the listener built by responseListener appends
 * each page to blackList, advances mPage and sets the footer state. Removal runs showDelDialog,
 * then removeBlackList, whose listener drops the entry locally only after the server reports state
 * 200. The adapter renders blackList directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.fm1031.app.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.model.BlackListUser;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.image.ImageAnimateDisplayFactory;
import com.fm1031.app.util.image.ImageDisplayOptionFactory;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.my.AjaxParams;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 黑名单 activity
 * 
 * @文件名 BlackList.java
 */

public class BlackList extends AListActivity {
	public static final String TAG = "BlackList";
	/**
	 * Page length sent to the server and also the threshold for detecting the last page: a page
	 * with fewer rows ends paging.
	 */
	private static final int PAGE_SIZE = 15;

	View bodyV;
	View topV;

	private List<BlackListUser> blackList = new LinkedList<>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = ImageDisplayOptionFactory
			.getInstance(2);

	/**
	 * Read once when the activity is constructed; every request uses this user's id.
	 */
	private User mobileUser = AccountManager.getInstance().getUser();
	
	private LoadingDialog probar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }
	@Override
	public void initUi() {
		super.initUi();
		bodyV = findViewById(R.id.body_v);
		topV = findViewById(R.id.top_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new BlackListLvAdapter();
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("我屏蔽的人");
		navRightBtn.setVisibility(View.GONE);

		probar = new LoadingDialog(this);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Positions here are one ahead of blackList indices, so position 0 is ignored and
				// position 3 maps to entry 2; entries with a blackId of 0 open no dialog.
				if (position > 0 && blackList.size() >= position&&blackList.get(position - 1).blackId!=0) {
					final int blackId = blackList.get(position - 1).blackId;
					showDelDialog(position - 1, blackId);
				}
			}
		});
	}

	@Override
	protected void loadData(int next) {
		// Only the first page shows the pull-to-refresh spinner; later pages rely on the list
		// footer.
		if (!mSwipeLayout.isRefreshing() && 1 == next) {
			mSwipeLayout.setRefreshing(true);
		}
		Log.e(TAG, "当前页码：" + next);

		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", "" + mobileUser.id);
		// The page sent is mPage, not next; mPage is advanced by the response listener after each
		// reply.
		params.put("page", "" + mPage);
		params.put("pagesize", "" + PAGE_SIZE);

		Log.d(TAG, "获取黑名单参数:" + params.toString());

		getDataResponse = new NewGsonRequest<>(1,
				"http://api.service.example:81//BlackList/Lists",
				new TypeToken<JsonHolder<List<BlackListUser>>>() {
				}, responseListener(), errorListener, params);
		getDataResponse.setShouldCache(false);
		getDataResponse.setTag(1001);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<List<BlackListUser>>> responseListener() {
		// Captured when the request is built, before mPage is incremented, so each reply knows
		// whether it answers a first-page load.
		final boolean isRefreshFromTop = (1 == mPage);
		return new Response.Listener<JsonHolder<List<BlackListUser>>>() {

			@Override
			public void onResponse(JsonHolder<List<BlackListUser>> response) {
				if (isRefreshFromTop) {
					// A first-page reply replaces the list rather than appending, so a refresh
					// does not duplicate rows.
					blackList.clear();
					mSwipeLayout.setRefreshing(false);
				}
				// mPage advances even when the reply is empty, so the next request asks for the
				// following page.
				mPage++;

				if (response == null || response.data == null
						|| response.data.size() == 0) {
					mListView.setState(LoadingFooter.State.TheEnd);
				} else {
					blackList.addAll(response.data);
					// Example: with PAGE_SIZE 15, a reply of 15 rows leaves the footer idle for
					// another load, while 9 rows marks the end.
					boolean isLastPage = (response.data.size() < PAGE_SIZE);
					if (isLastPage) {
						mListView.setState(LoadingFooter.State.TheEnd);
					} else {
						mListView.setState(LoadingFooter.State.Idle);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	private void showDelDialog(final int position, final int blackId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定要将该车友从我屏蔽的人中移除吗？").setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						probar.setLoadText("正在处理");
						AjaxParams params = new AjaxParams();
						params.put("userId", "" + mobileUser.id);
						params.put("blackId", "" + blackId);
						Log.d(TAG, "params is :" + params.toString());
						removeBlackList(position, blackId);
					}
				}).setCancelable(false).create().show();
	}

	private void removeBlackList(int position, int blackId) {
		HashMap<String, String> params = AHttpParams.getInstance();
		params.put("userId", "" + mobileUser.id);
		params.put("blackId", "" + blackId);

		Log.d(TAG, "删除黑名单参数 :" + params.toString());

		// Reuses the getDataResponse field, so the list request reference held there is replaced
		// by this delete request.
		getDataResponse = new NewGsonRequest<>(1,
				"http://api.service.example:81//BlackList/Delete", new TypeToken<JsonHolder<String>>() {
				}, removeListener(position, blackId), errorListener,
				params);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}

	private Response.Listener<JsonHolder<String>> removeListener(
			final int position, final int blackId) {
		return new Response.Listener<JsonHolder<String>>() {
			@Override
			public void onResponse(JsonHolder<String> response) {
				// Dismissed on every reply, success or not.
				probar.dismiss();
				if (response != null&&response.state==200) {
					// 删除成功
					ToastFactory.toast(BlackList.this, "删除成功", "success");
					// Removal is by index into blackList, which relies on the list not being
					// reordered or reloaded between opening the dialog and the reply.
					if (blackList != null && blackList.size() >= position) {
						blackList.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// On failure the server's data string, when non-empty, is shown as the error
					// message; otherwise a generic retry message appears.
					if (response != null && !StringUtil.empty(response.data)) {
						ToastFactory.toast(BlackList.this, response.data,
								"error");
					} else {
						ToastFactory.toast(BlackList.this, "删除失败，稍后再试",
								"error");
					}
				}
			}
		};
	}

	/**
	 * Renders blackList rows showing each user's name and creation time; getItemId just returns
	 * the position.
	 */
	public class BlackListLvAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory
				.getInstance(1);

		@Override
		public int getCount() {
			return blackList.size();
		}

		@Override
		public Object getItem(int position) {
			return blackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder;
			// A new row view is inflated only when none is recycled; its ViewHolder, stored as the
			// view tag, saves repeated findViewById lookups.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.black_list_item,
						null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);

				itemHolder.name = (TextView) view
						.findViewById(R.id.black_list_name);
				itemHolder.time = (TextView) view
						.findViewById(R.id.black_list_time);

			} else {
				itemHolder = (ViewHolder) view.getTag();
			}

			final BlackListUser data = blackList.get(position);

			// Null entries keep whatever text the recycled view last showed.
			if (data != null) {
				itemHolder.name.setText("" + data.userName);
				itemHolder.time.setText("" + data.createtime);
			}
			return view;
		}

		private class ViewHolder {
			TextView name;
			TextView time;
		}
	}
}

/*
 * Shows a list of radio activities fetched in a single request and opens a different screen for
 * each item type when a row is tapped. AListActivity supplies the list view, adapter field, swipe
 * layout and navigation widgets. This class fills them in: setCurAdapter binds a
 * SuggestGoodAdapter to suggestInfos, initData sets the default title and hides the right button,
 * and loadData replaces the list contents. Each completed load marks the footer as ended, so no
 * further pages are requested.
 */
package com.fm1031.app.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.telbefen.app.view.LoadingFooter;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.good.GoodDetailsActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.SuggestGoodModel;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.WeiMaoHelper;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

/**
 * 电台活动
 * 
 */
public class HzRadioActivityList extends AListActivity {
	public static final String TAG = HzRadioActivityList.class.getSimpleName();

	private ArrayList<SuggestGoodModel> suggestInfos = new ArrayList<>();
	private int PAGE_SIZE = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_list_usual_v);
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new SuggestGoodAdapter(this, suggestInfos);
	}

	@Override
	public void initData() {
		super.initData();
		// The default title is used only when no title string is already set.
		if (StringUtil.empty(navTitleStr)) {
			navTitleTv.setText("电台活动");
		}
		navRightBtn.setVisibility(View.GONE);
		mListView.setDivider(null);
	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of suggestInfos, so position 1 maps to element 0.
				SuggestGoodModel sgm = suggestInfos.get(position - 1);
				String orderId = sgm.id;
				Intent intent = new Intent();
				if (1 == sgm.type) {
					// Type 1 opens goods details, passing the id as a String extra.
					intent.putExtra("suggestId", "" + orderId);
					intent.setClass(HzRadioActivityList.this, GoodDetailsActivity.class);
					startActivity(intent);
				} else if (2 == sgm.type) {
					// Type 2 needs a numeric id, because parseInt throws NumberFormatException on
					// anything else.
					intent.putExtra("id", Integer.parseInt(orderId));
					intent.setClass(HzRadioActivityList.this, RadioActivityDetail.class);
					startActivity(intent);
				} else if (3 == sgm.type) {
					intent.setClass(HzRadioActivityList.this, ShakeActivity.class);
					startActivity(intent);
				} else if (4 == sgm.type) {
					ShareModel shareModel = new ShareModel();
					shareModel.title = sgm.title;
					shareModel.url = sgm.url;
					shareModel.imgUrl = NewImageHelper.getUsualPicUrl(sgm.pic);
					shareModel.type = ShareHelper.ShareType.SHARE_URL;
					// The first cur_url put is overwritten a few lines below by the URL with the
					// userId parameter added, so only that URL reaches RichWebActivity.
					intent.putExtra("title", sgm.title);
					intent.putExtra("cur_url", ""+sgm.url);
					intent.putExtra("shareModel", shareModel);
					HashMap<String, String> params = new HashMap<>();
					params.put("userId", ""+AccountManager.getInstance().getUserId());
					intent.putExtra("cur_url", UrlProduce.getUrl(sgm.url, params));
					intent.setClass(HzRadioActivityList.this, RichWebActivity.class);
					startActivity(intent);
				}else if (5 == sgm.type) {
					// Type 5 continues only when the login check passes; otherwise nothing is
					// started here.
					if(AccountManager.getInstance().checkLoginWithUi(HzRadioActivityList.this)){
						// The token arrives through a callback, and the intent built above is
						// filled in and started only inside it.
						ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback() {
							@Override
							public void onGetShareToken(String token) {
								// If the token is null, no screen is opened.
								if (token != null) {
									HashMap<String, String> params = new HashMap<>();
									params.put("token", token);
									intent.setClass(HzRadioActivityList.this, RichWebActivity.class);
									// WeMart URLs are passed as they are, while every other URL
									// gets the token appended as a parameter.
									if(WeiMaoHelper.isFromWeMart(sgm.url)){
										intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX, sgm.url);
									}else{
										intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX, UrlProduce.getUrl(sgm.url,params));
									}
									if(!StringUtil.empty(sgm.title)){
										intent.putExtra(RichWebActivity.WEB_TITLE_INDEX, sgm.title);
									}
									if(!StringUtil.empty(sgm.shareUrl)){
										ShareModel shareModel = new ShareModel();
										shareModel.title = sgm.title;
										// The share URL is first built with an empty parameter map
										// and the true flag, then replaced by the raw shareUrl
										// when that URL is a WeMart one.
										shareModel.url = UrlProduce.getUrl(sgm.shareUrl,new HashMap<String, String>(),true);
										if(WeiMaoHelper.isFromWeMart(sgm.shareUrl)){
											shareModel.url = sgm.shareUrl;
										}
										if(!StringUtil.empty(sgm.pic)){
											shareModel.imgUrl = NewImageHelper.getUsualPicUrl(sgm.pic);
										}
										shareModel.type = ShareHelper.ShareType.SHARE_URL;
										intent.putExtra(RichWebActivity.WEB_SHARE_INFO_INDEX, shareModel);
									}
									startActivity(intent);
								}

							}
						});
					}
				}


			}
		});


	}


	@Override
	protected void loadData(int next) {
		// The spinner is shown only for the first page, and only if it is not already spinning.
		if (!mSwipeLayout.isRefreshing() && 1 == next ) {
			mSwipeLayout.setRefreshing(true);
		}
		// The request takes no page argument, so every call fetches the same whole list whatever
		// next is.
		RequestFactory.Shop.getActivityList().requestAsync(new RequestCallback() {
			@Override
			public void onRequestComplete(DataHull datahull) {
				// The spinner is stopped on both success and failure.
				mSwipeLayout.setRefreshing(false);
				if (datahull.isRequestSuccess()) {
					JsonHolder<ArrayList<SuggestGoodModel>> jsonHolder = (JsonHolder<ArrayList<SuggestGoodModel>>) datahull.getParsedData();
					// On success the old items are cleared first, so an empty or null data list
					// empties the screen; on failure the earlier items stay.
					suggestInfos.clear();
					if (jsonHolder.data != null && jsonHolder.data.size()>0) {
						suggestInfos.addAll(jsonHolder.data);
					}
				} else {
					ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
				}
				// The footer is set to its end state after every response, which stops any
				// load-more paging.
				mListView.setState(LoadingFooter.State.TheEnd);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}

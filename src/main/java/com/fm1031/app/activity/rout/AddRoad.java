/*
 * Lets the user post a road-condition report built from the current position. initData shows a
 * locating dialog and asks for a fix through the handler. A REQUEST_ADDROAD message starts an
 * asynchronous reverse geocode, whose callback may fill readyContent with a crossroad name and
 * then posts CONTENT_LOADED; that message puts the text in the field and builds the radial menu.
 * Choosing a menu entry sets roadState and directorStr and calls doPost, which validates the text,
 * appends the direction and state wording, and sends it with the stored coordinates. Success
 * returns RESULT_OK with a msg extra, while failure or invalid input clears the field and rebuilds
 * the menu.
 */
package com.fm1031.app.activity.rout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.road.Crossroad;
import com.czfw.app.R;
import com.fm1031.app.abase.APubActivity;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.locataion.LocationHelper;
import com.fm1031.app.util.locataion.LocationUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.widget.RadialMenuWidget;
import com.fm1031.app.widget.ToastFactory;
import com.zm.telbefen.AHttp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ViewInject.ViewInject;

/** 
 * 添加路况界面 
 * 
 */
public class AddRoad extends APubActivity implements GeocodeSearch.OnGeocodeSearchListener{

	/**
	 * Same key as the "msg" extra that doPost puts in the result Intent.
	 */
	public static final String MESSAGE = "msg";
	public static final String TAG = "AddRoad";
	/**
	 * Initial roadState; doPost appends state wording only for values 1 to 4, so 0 adds none.
	 */
	public static final int FORBID_SYN_TO_FAQ = 0;
	public static final int SYN_TO_FAQ = 1;
	/**
	 * Handler what-code that triggers showUi; it shares a switch with
	 * MyLocationService.REQUEST_ADDROAD (202) and LOCATION_FAILED (203), so it must stay distinct
	 * from them.
	 */
	public static final int CONTENT_LOADED = 2;

	//默认悬浮路况信息
	private String readyContent;
	/**
	 * Container that the radial menu is added to; its width and height are passed to the menu as
	 * its source location.
	 */
	@ViewInject(id = R.id.add_road_parent)
	  RelativeLayout pieMenuV;
	private RadialMenuWidget PieMenu;
	@ViewInject(id = R.id.aqv_msg_et)
	EditText contentEt;
	/**
	 * Set from the chosen menu entry and sent as the type parameter.
	 */
	private int roadState = FORBID_SYN_TO_FAQ;
	private String directorStr = "";
	/**
	 * Validation message written by filter and shown in doPost's dialog.
	 */
	private String msg;
	private User user;
	private GeocodeSearch geocoderSearch;
	private boolean isForText = false;
	
	/**
	 * Starts the screen for a result with for_text set; the caller gets the outcome under the
	 * given request code.
	 */
	public static void startForText(Activity activity, int code){
		Intent intent = new Intent(activity, AddRoad.class);
		intent.putExtra("for_text", true);
		activity.startActivityForResult(intent, code);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "----onCreate----");
		super.onCreate(savedInstanceState);
		isForText = getIntent().getBooleanExtra("for_text", false);
		setContentView(R.layout.add_road_v);
		resumeData(savedInstanceState);
	}
	
	/**
	 * Order matters: the geocoder and its listener are set up before the location request, because
	 * a REQUEST_ADDROAD reply leads to startGeocode, which uses geocoderSearch.
	 */
	public void initData() {
		super.initData();
		user = AccountManager.getInstance().getUser();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		requestLocationWithDialog();
		// The handler below handles the REQUEST_ADDROAD and LOCATION_FAILED replies to this
		// request.
		LocationHelper.quickRequestLocation(handler, MyLocationService.REQUEST_ADDROAD);
	}
	
	
	@Override
	public void initUi() {
	}
	
	/**
	 * Runs once geocoding ends or locating fails; it fills the field with readyContent when there
	 * is any, otherwise empties it, and then adds the menu.
	 */
	private void showUi(){
		if (!StringUtil.empty(readyContent)){
			contentEt.setText(readyContent);
			ViewUtils.putCursorAfterLastSymbol(contentEt);
		}else {
			contentEt.setText("");
		}
		initPieMenu();
	}
	
	@Override
	public void doGetBundleData() {
		readyContent = getIntent().getStringExtra("ready_content");
	}
	
	@Override
	public void initListener() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "------onSaveInstanceState-----");
		super.onSaveInstanceState(outState);
	}
	
	private void resumeData(Bundle savedInstanceState) {
		Log.e(TAG, "----savedInstanceState   start----");
	}
	

	@Override
	public void doPost() {
		// When filter returns false it has already set msg.
		if (!filter()) {
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle("提示").setMessage(msg)
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					contentEt.requestFocus();
					// Clears the field and adds a fresh radial menu so the user can pick again.
					reAddRoad();
				}
			}).create();
			dialog.show();
		} else {
			postDataPgb.setLoadText("正在发布");
			postDataPgb.show();
			// Changes the visible text itself before it is read below; for example, text A with
			// directorStr D and roadState 3 gives "A,D,畅行!" as the content.
			contentEt.append("," + directorStr);
			switch (roadState) {
				case 1:
					contentEt.append(",非常拥堵!");
					break;
				case 2:
					contentEt.append(",缓慢!");
					break;
				case 3:
					contentEt.append(",畅行!");
					break;
				case 4:
					contentEt.append(",发生了交通事故,路过请绕行!");
					break;
			}
			ViewUtils.setKeyboardVisible(contentEt, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", contentEt.getText().toString());
			params.put("longitude", ""+ LocationUtil.getLongitude(this));
			params.put("latitude", ""+ LocationUtil.getLatitude(this));
			params.put("type", "" + roadState);
			params.put("direction", "");
			params.put("is_interact", "" + 1);
			// Logged-in users send their id with is_interact 1; otherwise userId is 0 and
			// is_interact is overwritten to 0.
			if (AccountManager.getInstance().isLogin()) {
				user = AccountManager.getInstance().getUser();
				params.put("userId", "" + user.id);
			} else {
				params.put("userId", "0");
				params.put("is_interact", "" + 0);
			}
			params.put("street", "");
			Log.e(TAG, "上传路况参数: " + params.toString());
			RequestFactory.RoadCondition.addRoad(params).requestAsync(new RequestCallback() {
				@Override
				public void onRequestComplete(DataHull data) {
					// On success the server's msg, or a default text when it is blank, is returned
					// to the caller as the msg extra.
					if (data.isRequestSuccess()) {
						JsonHolder<String> jsonHolder = (JsonHolder<String>) data.getParsedData();
						Intent intent = new Intent();
						if (!StringUtil.emptyAll(jsonHolder.msg))
							intent.putExtra("msg", jsonHolder.msg);
						else
							intent.putExtra("msg", "路况发布成功");
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ErrorHandlerFactory.typeJsonHolder().handleError(data);
						// The field now holds the appended suffixes, so it is cleared and the menu
						// rebuilt before the user tries again.
						reAddRoad();
					}
				}
			});
		}
	}
	
	private void reAddRoad(){
		contentEt.setText("");
		initPieMenu();
	}
	
	/**
	 * Returns true only when the trimmed text has a StringUtil.strLength of at least 6; otherwise
	 * it sets msg to the empty or too-short notice. The emptiness check uses the untrimmed text,
	 * so input made only of whitespace goes on to the length check.
	 */
	public boolean filter() {
		Log.i(TAG, "----filter-------");
		Log.i(TAG, "----content-----" + contentEt.getText().toString());
		boolean valid = false;
		if (TextUtils.isEmpty(contentEt.getText().toString())) {
			msg = "路况地址不能为空";
		} else {
			String content = contentEt.getText().toString().trim();
			if (StringUtil.strLength(content) < 6) {
				msg = "路况地址不得少于6个字哦";
			} else {
				Log.i(TAG, "----filter---over---");
				valid = true;
			}
		}
		return valid;
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "------------ondestory------------");
		// Cancels queued requests tagged with TAG, so none completes after the activity is gone.
		AHttp.getRequestQueue().cancelAll(TAG);
		super.onDestroy();
	}
	
	/**
	 * Back finishes the activity, and the event is still passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives the radial menu choice. A null map is the default click and closes the screen;
	 * otherwise roadState and directorStr are read from the map and doPost runs at once. A missing
	 * or non-numeric roadState makes parseInt throw NumberFormatException.
	 */
	public class MenuEntryBean implements RadialMenuWidget.MenuEntry {

		@Override
		public void menuActiviated(HashMap<String, String> value) {
			if (value == null) {//默认点击，退出弹出菜单
				finish();
			} else {
				roadState = Integer.parseInt(value.get("roadState"));
				directorStr = value.get("directorStr");
				doPost();
			}
		}
	}
	
	//初始化饼图
	private void initPieMenu(){
		// Each call adds a new widget to pieMenuV; reAddRoad calls this again after a failed or
		// invalid post.
		PieMenu = new RadialMenuWidget(getBaseContext());
		int xLayoutSize = pieMenuV.getWidth();
		int yLayoutSize = pieMenuV.getHeight();
		PieMenu.setSourceLocation(xLayoutSize, yLayoutSize);
		Log.e(TAG, "---info --" + Arrays.toString(ScreenUtil.getCirclePieInfo(BaseApp.mApp.screenTypes)));
		pieMenuV.addView(PieMenu);
		PieMenu.setMenuEntry(new MenuEntryBean());
	}

	/**
	 * The handler dismisses this dialog on a fix, or on a failure while it is still showing.
	 */
	public void requestLocationWithDialog(){
		postDataPgb.setLoadText("正在定位");
		postDataPgb.show();
	}

	// ----------------------------------解析地址-----------------------------------
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The text and the pie menu are built on CONTENT_LOADED, which every reverse geocode
			// result posts after a location fix, or directly when locating fails.
			switch (msg.what){
				case CONTENT_LOADED:
					showUi();
					break;
				case MyLocationService.REQUEST_ADDROAD:{
					Log.i(TAG, "定位成功 刷新------------位置");
					if (postDataPgb != null)
						postDataPgb.dismiss();
					startGeocode();
				}
				break;
				case MyLocationService.LOCATION_FAILED:{
					// showUi runs here only while the locating dialog is showing, so a failure
					// that arrives after it was dismissed builds nothing.
					if (postDataPgb != null && postDataPgb.isShowing()){
						postDataPgb.dismiss();
						ToastFactory.toast(AddRoad.this, "定位失败", "error");
						showUi();
					}
				}
					break;
			}
		}
	};

	/**
	 * Builds a reverse geocode query for the stored coordinates, with 200 as the search radius in
	 * the AMap coordinate type; the result arrives asynchronously in onRegeocodeSearched.
	 */
	public void startGeocode(){
		LatLonPoint latLonPoint = new LatLonPoint(LocationUtil.getLatitude(this), LocationUtil.getLongitude(this));
		Log.i(TAG, "-----startGeocode-----(" + latLonPoint.getLatitude()+","+ latLonPoint.getLongitude() +")");

		// onRegeocodeSearched方法去取返回的结果
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		//异步
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		//地理编码查询回调 未用到可以为空
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success; on any other code readyContent keeps its earlier value.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				StringBuilder sb = new StringBuilder();
				try {
					RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
					// Only the first crossroad is used because the loop breaks after one pass. For
					// example, roads A and B give "A和B", and since the length exceeds 1, "路口" is
					// appended to give "A和B路口".
					if (regeocodeAddress.getCrossroads().size() > 0){
						Iterator<Crossroad> iterator = result.getRegeocodeAddress().getCrossroads().iterator();
						while (iterator.hasNext()) {
							Crossroad corss = iterator.next();
							sb.append(corss.getFirstRoadName());
							sb.append("和");
							sb.append(corss.getSecondRoadName());
							break;
						}
					}
					if (sb.length() > 1)
						sb.append("路口");
				} catch (Exception e) {
					// An exception while reading crossroads is only printed, and whatever text was
					// built so far is kept.
					e.printStackTrace();
				}
				if (!StringUtil.emptyAll(sb.toString())){
					readyContent = sb.toString();
					// readyContent is set only when non-empty.
				}
			}
		}
		// The handler then calls showUi through its message queue.
		handler.sendEmptyMessage(CONTENT_LOADED);
	}

}

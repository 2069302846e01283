/*
 * Shows one event's detail screen and manages the user's sign-up state for it. The id from the
 * launching intent is sent in a POST to the detail endpoint, and the reply is stored in adm. adm
 * then fills the header pager, the text fields, the comment preview and the embedded web page, and
 * it schedules the share data through the handler. The sign button acts on adm.status: 1 asks for
 * a phone number and enrolls at postUrl, 2 cancels and 3 confirms. Each success updates adm.status
 * and the button in place, so the next tap follows the new state. Scrolling past a threshold
 * derived from the screen width moves the sign bar into a pinned container.
 */
package com.fm1031.app.activity.discover.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.faq.CarFriendPostDetailActivity;
import com.fm1031.app.adapter.AdvAdapter;
import com.fm1031.app.model.ActivityDetailModel;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.HoverScrollView;
import com.fm1031.app.widget.LoadingDialog;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lx.af.manager.ActivityTaskManager;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;

public class RadioActivityDetail extends MyActivity implements HoverScrollView.OnScrollListener,View.OnClickListener{
	public static final String TAG = RadioActivityDetail.class.getSimpleName();
	
	/**
	 * These string codes are compared with adm.status, which the server sends as a string, so the
	 * checks use equals rather than numeric comparison.
	 */
	public static final String STATUS_CODE_ONE = "1";
	public static final String STATUS_CODE_TWO = "2";
	public static final String STATUS_CODE_THREE = "3";
	public static final String STATUS_CODE_FORE = "4";	
	public static final String STATUS_CODE_FIVE = "5";
	public static final String STATUS_CODE_SIX = "6";
	public static final String STATUS_CODE_SEVEN = "7";
	
	private int id;
	/**
	 * Read from the intent but not consulted anywhere below; the button state comes only from
	 * adm.status.
	 */
	private int actStatus;
	/**
	 * The enroll endpoint used by toApply. It is set only when the status is 1, either on load or
	 * after a successful cancel, so it stays null until one of those happens.
	 */
	private String postUrl;
	/**
	 * Holds the number last accepted by the phone dialog; toApply sends it as the mobile
	 * parameter.
	 */
	private String phoneNO;
	
	public LoadingDialog postDataPgb;
	private ProgressBar loadingPb;
	/**
	 * Null until the detail request succeeds. onClick checks it for the sign button, and every
	 * method that reads its fields runs only after it is set.
	 */
	private ActivityDetailModel adm;
	
	private ViewPager advVP;
	private CirclePageIndicator indicator;
	private AdvAdapter mAdvAdapter;
	private HoverScrollView mHoverScrollView;
	private View hoverBodyV;
	private LinearLayout hover1;
	private LinearLayout hover2;
	/**
	 * The scroll offset in pixels at which the sign bar switches containers. It stays 0 until the
	 * window first gains focus.
	 */
	private int searchLayoutTop;
	
	private View scrollTopV;
	
	private TextView signedCountTv;
	private Button signBtn;
	private TextView actTitleTv;
	private TextView actAddressTv;
	private TextView actNumberTv;
	private TextView actDateTv;
	private TextView actseecountTv;
	private View commentV;
	private TextView commentTotalTv;
	private EmotionTextView commentContentTv;
	private ImageView commentAvatarIv;
	private TextView commentNameTv;
	private TextView commentTimeTv;
	
	private WebView mWebView; 
	
	/**
	 * Captured when the activity is constructed. It is re-read after login checks and before
	 * requests, because the user may log in while this screen is open.
	 */
	private User mobileUser = AccountManager.getInstance().getUser();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private static final int INIT_SHARE =	101; //初始化分享信息
	private String actMsg;
	/**
	 * Created on the main thread during construction, so both the posted runnables and the
	 * INIT_SHARE message run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INIT_SHARE) {
				initShareModel();
			}
		}
	};
	public ShareModel shareModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_act_lv);
	}
	
	/**
	 * 获取传参
	 */
	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		// Both extras default to 0 when absent; an id of 0 is still sent to the server unchanged.
		id = getIntent().getIntExtra("id", 0);
		actStatus = getIntent().getIntExtra("actStatus", 0);
		// Any share info passed in is replaced by initShareModel once the detail loads.
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareInfo");
	}
	
	@Override
	public void initUi() {
		super.initUi();
		// The share button stays hidden until initShareModel has built a model from the loaded
		// detail.
		navRightBtn.setVisibility(View.GONE);
		navRightBtn.setText(getString(R.string.ic_share));
		
		loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		postDataPgb = new LoadingDialog(this);
		postDataPgb.setLoadText("正在申请");
		
		advVP = (ViewPager) findViewById(R.id.adv_vp);
		indicator = (CirclePageIndicator) findViewById(R.id.pic_indicator_v);
		
		mHoverScrollView = (HoverScrollView) findViewById(R.id.scroll_v);
		scrollTopV = findViewById(R.id.scroll_top_v);
		hover1 = (LinearLayout) findViewById(R.id.hover1_v);
		hover2 = (LinearLayout)findViewById(R.id.hover2_v);
		hoverBodyV = findViewById(R.id.hover_body_v);
		signedCountTv = (TextView) findViewById(R.id.count_tv);
		signBtn = (Button) findViewById(R.id.sign_btn);
		actTitleTv = (TextView) findViewById(R.id.act_title_tv);
		actAddressTv = (TextView) findViewById(R.id.act_address_tv);
		actNumberTv = (TextView) findViewById(R.id.act_number_tv);
		actDateTv = (TextView) findViewById(R.id.act_date_tv);
		actseecountTv = (TextView) findViewById(R.id.act_seecount_tv);
		commentV = findViewById(R.id.comment_v);
		commentTotalTv = (TextView) findViewById(R.id.comment_count_tv);
		commentContentTv = (EmotionTextView) findViewById(R.id.comment_content_tv);
		commentAvatarIv = (ImageView) findViewById(R.id.comment_avatar_iv);
		commentNameTv = (TextView) findViewById(R.id.comment_name_tv);
		commentTimeTv = (TextView) findViewById(R.id.comment_time_tv);

		mWebView = (WebView)findViewById(R.id.webview);
	}
	
	/**
	 * Builds a URL share from adm. The title is the event name, and the image is set only when the
	 * first picture has a non-empty pic_url. The share link carries the event id and the current
	 * user id. Making the share button visible last ensures rightBtnClick never sees a half-filled
	 * model from this path.
	 */
	private void initShareModel() {
		shareModel = new ShareModel();
		HashMap<String,String> shareParams = AHttpParams.getShareUrlParams();
		shareParams.put("id", ""+adm.id);
		shareParams.put("uid", ""+mobileUser.id);
		shareModel.title = adm.name;
		if(null != adm.pic && adm.pic.size() > 0 && !StringUtil.empty(adm.pic.get(0).pic_url)){
		  shareModel.imgUrl = "http://media.host.example/get.php?id="+adm.pic.get(0).pic_url;
		}
		shareModel.type = ShareHelper.ShareType.SHARE_URL;
		Log.i(TAG, shareModel.toString());
		shareModel.url = UrlProduce.getUrl("http://api.host.example:81//Activity/DetailShare/", shareParams,true); 
		navRightBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		mHoverScrollView.setOnScrollListener(this);
		signBtn.setOnClickListener(this);
		commentV.setOnClickListener(this);
	}
	
	@Override
	protected void rightBtnClick(View v) {
		if (shareModel != null) {
			ShareHelper.begin(this, shareModel);
		}
	}
	
		@Override
	public void onClick(View v) {
		Log.i(TAG, "-----onClick-----");
		// Sign taps are ignored until adm has loaded. Comment taps are not guarded and read
		// adm.questionId directly.
		if (v == signBtn && adm != null) {
			// A cheap debounce: the button stops taking clicks for 100 ms, which drops a rapid
			// double tap that could send the same request twice.
			signBtn.setClickable(false);
			//启动一个延时任务
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					signBtn.setClickable(true);
				}
			}, 100);
			if(AccountManager.getInstance().checkLoginWithUi(this)){
				// Re-read here because checkLoginWithUi may have just completed a login.
				mobileUser = AccountManager.getInstance().getUser();
				//1-可以申请 2-可以取消申请 3-等待确认 4-未确认而放弃 5-确认 6-签到 7-报名截止
				if("1".equals(adm.status)){
					makeSureMobile();
				}else if("2".equals(adm.status)){
					new AlertDialog.Builder(this)
					.setMessage("要取消报名吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							postRequest();
						}
					}).setNegativeButton("取消", null).show();
				}else if("3".equals(adm.status)){
					new AlertDialog.Builder(this)
					.setMessage("确定参加报名吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							postRequest();
						}
					}).setNegativeButton("取消", null).show();
				}				
			}
		} else if(v == commentV){
			// Event comments live in a forum post, so the tap opens that post's detail screen by
			// questionId.
			SimpleActivityLauncher.of(RadioActivityDetail.this, CarFriendPostDetailActivity.class)
			.putExtra("post_id", adm.questionId)
			.start();
		}
	}
	
	/**
	 * Chooses the endpoint from the current status: 2 maps to Cancel and 3 to Ensure. Callers only
	 * reach it from those two states, so urlPost is set whenever it runs.
	 */
	private void postRequest(){
		postDataPgb.show();
		String urlPost=null;
		if("2".equals(adm.status)){
			urlPost = "http://api.host.example:81//Activity/Cancel";
		}else if("3".equals(adm.status)){
			urlPost = "http://api.host.example:81//Activity/Ensure";
		}
		Map<String,String> params = AHttpParams.getInstance();
		params.put("id", "" + id);
		params.put("userId", ""+mobileUser.id);
		Log.i(TAG, "-----活动详情接口---：" + params);
		
		// 1 = POST
		NewGsonRequest<JsonHolder<String>> getDataResponse = new NewGsonRequest<JsonHolder<String>>(1, urlPost,
				new TypeToken<JsonHolder<String>>() {
		}, new Response.Listener<JsonHolder<String>>() {
			@Override
			public void onResponse(JsonHolder<String> response) {
				Log.i(TAG, "----onResponse---:" + response);

				postDataPgb.dismiss();
				// A null reply or any state other than 200 counts as failure, and adm.status is
				// left unchanged.
				if (response == null || response.state != 200) {
					ToastFactory.toast(RadioActivityDetail.this, "请求失败", "error");
				} else {
					if("2".equals(adm.status)){
						signBtn.setText("立即报名");
						signBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reward_bkg_big_btn));
						// After cancelling, the state returns to 1 and postUrl is reset to the
						// enroll endpoint, so the next tap enrolls again through makeSureMobile.
						adm.status = STATUS_CODE_ONE;
						postUrl = "http://api.host.example:81//Activity/Enroll";
					}else if("3".equals(adm.status)){
						signBtn.setText("已确定");
						signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
						// A confirmed state (5) shows the confirmed label, but the button stays
						// enabled. Status 5 has no branch in onClick, so further taps do nothing.
						adm.status = STATUS_CODE_FIVE;
					}
					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				postDataPgb.dismiss();
				ToastFactory.toast(RadioActivityDetail.this, "请求失败", "error");
			}
		}, params);
		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
	}
	
	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("活动详情");
		
		// The WebView must be configured before initActivityInfo calls loadUrl on it.
		initWebView();
		
		Map<String,String> params = AHttpParams.getInstance();
		params.put("id", "" + id);
		params.put("userId", ""+mobileUser.id);
		Log.i(TAG, "-----活动详情接口---：" + params);
		
		getDataResponse = new NewGsonRequest<JsonHolder<ActivityDetailModel>>(1, "http://api.host.example:81//Activity/Detail/",
				new TypeToken<JsonHolder<ActivityDetailModel>>() {
		}, new Response.Listener<JsonHolder<ActivityDetailModel>>() {
			@Override
			public void onResponse(JsonHolder<ActivityDetailModel> response) {
				Log.i(TAG, "----onResponse---:" + response);
				
				loadingPb.setVisibility(View.GONE);
				mHoverScrollView.setVisibility(View.VISIBLE);
				// When the call succeeds but the reply is empty or its state is not 200, the
				// spinner hides and the empty body is shown with nothing filled in.
				if (response != null && response.data != null && response.state == 200) {
					adm = response.data;
					// Share setup goes through the handler, so it runs on a later turn of the main
					// loop, after initActivityInfo has filled the views.
					handler.sendEmptyMessage(INIT_SHARE);
					initActivityInfo();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingPb.setVisibility(View.GONE);
				// On a network error the scroll body stays hidden; the user sees only the toast.
				ToastFactory.toast(RadioActivityDetail.this, "加载出错", "error");
			}
		}, params);
		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
		
		
	}
	
	/**
	 * Fills every view from adm and sets the button to match adm.status. For example, status 4
	 * disables the button with the gave-up label, and status 1 keeps the default label and only
	 * primes postUrl. Statuses 4 to 7 disable the button, which also stops onScroll from pinning
	 * the bar.
	 */
	protected void initActivityInfo(){
		if(adm.pic != null){
			setTopView(adm.pic);
		}
		
		loadingPb.setVisibility(View.GONE);
		mHoverScrollView.setVisibility(View.VISIBLE);
		// Resets to the top so the pinned bar starts in its normal position after new content is
		// laid in.
		mHoverScrollView.smoothScrollTo(0,0);
		
		signedCountTv.setText(adm.total);
		
		if(STATUS_CODE_ONE.equals(adm.status)){
			postUrl = "http://api.host.example:81//Activity/Enroll";
		}else if(STATUS_CODE_TWO.equals(adm.status)){
			signBtn.setText("取消报名");
			signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
		}else if(STATUS_CODE_THREE.equals(adm.status)){
			signBtn.setText("确定参加");
		}else if(STATUS_CODE_FORE.equals(adm.status)){
			signBtn.setText("已自动放弃");
			signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
			signBtn.setEnabled(false);
		}else if(STATUS_CODE_FIVE.equals(adm.status)){
			signBtn.setText("已确定");
			signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
			signBtn.setEnabled(false);
		}else if(STATUS_CODE_SIX.equals(adm.status)){
			signBtn.setText("已签到");
			signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
			signBtn.setEnabled(false);
		}else if(STATUS_CODE_SEVEN.equals(adm.status)){
			signBtn.setText("报名截止");
			signBtn.setEnabled(false);
			signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
		}
		actTitleTv.setText(adm.name);
		actAddressTv.setText("活动地点：" + adm.address);
		actNumberTv.setText("名额" + adm.number);
		actDateTv.setText("时间" + adm.date);
		actseecountTv.setText("关注" + adm.hits);
		// comment_total must be a numeric string, because Integer.parseInt throws
		// NumberFormatException on anything else, including null.
		if(Integer.parseInt(adm.comment_total) > 0){
			commentV.setVisibility(View.VISIBLE);
			commentTotalTv.setText("评价(" + adm.comment_total + "个)");
			commentContentTv.setText(adm.comment_content);
			if(!StringUtil.empty(adm.comment_pic)){
	    		imageLoader.displayImage(NewImageHelper.getCompereHeadThumb(adm.comment_pic), commentAvatarIv);
			}
			commentNameTv.setText(adm.comment_userName);
			commentTimeTv.setText(adm.comment_time);
		}else{
			// With no comments the block is still shown, with a prompt in place of a review, so
			// the user can tap into the post to add one.
			commentV.setVisibility(View.VISIBLE);
			commentContentTv.setText("请在此评价");
		}
		
		mobileUser = AccountManager.getInstance().getUser();
		
		HashMap<String, String> urlParams = AHttpParams.getInstance();
		// adm.id is used as a string here, whereas the detail request sent the integer id taken
		// from the intent.
		urlParams.put("id", adm.id);
		urlParams.put("userId", "" + mobileUser.id);
		urlParams.put("uid", ""+mobileUser.id);
		mWebView.loadUrl(UrlProduce.getUrl("http://api.host.example:81//Activity/DetailNew/", urlParams));
	}
	
	/**
	 * The field is prefilled with the account's mobile number. A valid number is saved in phoneNO
	 * and submitted. An invalid one shows a toast and reopens the dialog, so the user keeps
	 * retrying until they cancel or enter a valid number.
	 */
	private void makeSureMobile() {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.accident_phone_dialog_v, null);
		final EditText phoneEt = (EditText) textEntryView.findViewById(R.id.apdv_phone_et);
		phoneEt.setText(mobileUser.mobile);
		phoneEt.setHint("你的手机号");
		new AlertDialog.Builder(this)
		.setTitle("你的联系方式")
		.setIcon(android.R.drawable.ic_dialog_info).setView(textEntryView)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				phoneNO = phoneEt.getText().toString();
				if (StringUtil.isMobile(phoneNO)) {
					toApply();
				} else {
					ToastFactory.toast(RadioActivityDetail.this, "手机号有误，请重新填写", "error");

					// The reopen is posted rather than called directly, so the new dialog is built
					// after the current one finishes handling the click and dismisses itself.
					handler.post(new Runnable() {
						@Override
						public void run() {
							makeSureMobile();
						}
					});
				}
			}
		}).setNegativeButton("取消", null).show();

	}
	private void toApply(){
		// With no connection nothing is sent; the isConnected call is passed null for its second
		// argument.
		if(NetUtil.isConnected(this,null)){
			mobileUser = AccountManager.getInstance().getUser();
			Map<String,String> params = AHttpParams.getInstance();
			params.put("id", adm.id);
			params.put("userId", ""+mobileUser.id);
			params.put("mobile",""+phoneNO);
			Log.d(TAG, " params is :"+params.toString());
			Log.d(TAG, "---活动报名 is :"+postUrl);
			
			postDataPgb.show();
			getDataResponse = new NewGsonRequest<JsonHolder<String>>(1, postUrl,
					new TypeToken<JsonHolder<String>>() {
			}, new Response.Listener<JsonHolder<String>>() {
				@Override
				public void onResponse(JsonHolder<String> response) {
					postDataPgb.dismiss();
					// Replies without data are dropped silently. A state of 200 means enrolled and
					// 300 means the server refused with a message in data. Any other state shows
					// nothing.
					if(null != response && null != response.data){
						if (response.state == 200) {
							if(!StringUtil.empty(response.data)){
								// The server's text is used as the success message when present;
								// otherwise the default success message is shown.
								actMsg = response.data;
							}else{
								actMsg = "报名成功";
							}
							ToastFactory.toast(RadioActivityDetail.this,actMsg,"success");
							signBtn.setText("取消报名");
							signBtn.setBackgroundColor(getResources().getColor(R.color.v3_font_l_content));
							// Moving to state 2 makes the next tap offer cancellation through
							// postRequest.
							adm.status = STATUS_CODE_TWO;
						}else if(response.state == 300){
							ToastFactory.toast(RadioActivityDetail.this,response.data,"error");
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					postDataPgb.dismiss();
					ToastFactory.toast(RadioActivityDetail.this, "请求失败", "error");
				}
			}, params);
			getDataResponse.setShouldCache(false);
			AHttp.getRequestQueue().add(getDataResponse);
		}
		
	}
	
	/**
	 * An empty list gets one blank ImageInfoModel, so the pager still has a page. This adds to the
	 * list passed in, which is adm.pic itself. The indicator is hidden when there are fewer than
	 * two pages, so a single picture shows no dots.
	 */
	protected void setTopView(ArrayList<ImageInfoModel> pic){
		ViewGroup.LayoutParams lParams = advVP.getLayoutParams();
		Log.i(TAG, "-----lParams----"+"(lParams.width:"+lParams.width+",lParams.height:"+lParams.height);
		if(pic.size() == 0){
			pic.add(new ImageInfoModel());
		}
		mAdvAdapter = new AdvAdapter(this,advVP,pic);
		advVP.setAdapter(mAdvAdapter);
		indicator.setViewPager(advVP,0);
		if(pic.size() < 2){
			indicator.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 初始化WebView
	 */
	public void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript is enabled, and pages may open windows on their own; links are routed through
		// DefaultWebViewClient below.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		// Wide viewport together with overview mode scales the page to the view's width.
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebViewClient(new DefaultWebViewClient());
	}
	
	/**
	 * 计算报名栏悬浮的滚动位置
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The threshold is derived from the screen width: a 1080-pixel-wide screen gives 1080
			// * 5 / 8 = 675. It is recomputed each time focus returns, for example after a
			// rotation changes the width.
			searchLayoutTop = ScreenUtil.getScreenWidth(this) * 5 / 8;
		}
	}
	
	/**
	 * Moves the sign bar between its inline container and the pinned one as scrolling crosses the
	 * threshold. A view can have only one parent, so it must be removed before being added
	 * elsewhere, or addView throws IllegalStateException.
	 */
	@Override
	public void onScroll(int scrollY) {
		if (scrollY >= searchLayoutTop) {
			// The bar is pinned only while the button is enabled, so states 4 to 7 never float it.
			// An already pinned bar still returns inline when scrolling goes back up.
			if (hoverBodyV.getParent() != hover2 && signBtn.isEnabled()) {
				hover1.removeView(hoverBodyV);
				hover2.addView(hoverBodyV);
			}
		} else {
			if (hoverBodyV.getParent() != hover1) {
				hover2.removeView(hoverBodyV);
				hover1.addView(hoverBodyV);
			}
		}
	}
	@Override
	protected void leftBtnClick(View v) {
		exit();
	}
	
	private void exit(){
		// When no MainActivity exists in the task, it is started first, so leaving this screen
		// does not exit the app entirely.
		if (!ActivityTaskManager.isContainActivity(MainActivity.class)) {
			Intent it = new Intent(this,MainActivity.class);
			startActivity(it);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs exit, and the event is then still passed to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	final class DefaultWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: link opens the dialer with the number filled in, without placing the call.
            // Web links load inside the same view. Returning true means the WebView never loads
            // any scheme itself, so every other scheme is ignored.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                RadioActivityDetail.this.startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            }
            return true;
        }
	}

	@Override
	public void finish() {
		super.finish();
	}

}

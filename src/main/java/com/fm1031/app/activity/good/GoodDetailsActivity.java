/*
 * Shows one product's details and offers either a buy button or, when opened with an order id, a
 * refund action. Loading runs through the handler: initData asks for a location with message 201,
 * and when 201 or 203 arrives the location is parsed and initGetDate posts the detail request. A
 * successful reply stores gpd, queues INIT_SHARE so the share model is built, and calls
 * initPrizeInfo to fill the views, set the button and load the description page. gpd is read by
 * the share, display and click code and is set only by that reply.
 */
package com.fm1031.app.activity.good;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.http.UrlProduce;
import com.telbefen.app.image.NewImageHelper;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.adapter.AdvAdapter;
import com.fm1031.app.model.GuessProductDetails;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.locataion.LocationHelper;
import com.fm1031.app.util.locataion.LocationUtil;
import com.fm1031.app.widget.HoverScrollView;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.countdown.CountdownView;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.manager.ActivityTaskManager;

public class GoodDetailsActivity extends MyActivity implements View.OnClickListener {
	public static final String TAG = GoodDetailsActivity.class.getSimpleName();
	/**
	 * Message id that the detail reply queues on the handler so the share model is built from the
	 * freshly stored gpd.
	 */
	private static final int	INIT_SHARE = 101;
	private ProgressBar loadingPb;// 进度条
	private HoverScrollView mHoverScrollView;
	private ViewPager advVP;
	private CirclePageIndicator indicator;
	private TextView priceTV,oldpriceTV,nowbuy;
	private TextView prizeNameTv,surplusCountTv,totalCountTv,goldCountTv;

	/**
	 * productId comes from the suggestId extra and selects the product to load; idCord is the
	 * order id sent with a refund, and its presence decides flagWhere.
	 */
	private String productId,idCord;

	private WebView mWebView;
	
	/**
	 * Product returned by the detail request; null until a reply with state 200 and non-null data
	 * arrives.
	 */
	private GuessProductDetails gpd;
	/**
	 * Stays null until INIT_SHARE is handled, and rightBtnClick ignores taps until then.
	 */
	public ShareModel shareModel;
	private CountdownView countdownView;
	private int userId;//用户id
	private  boolean flagWhere  = true; //true 从本布局进入    false 从我的订单进入
	/**
	 * NOBUY and PURCHASED are compared with gpd.state only on the order path and BUYNOW and
	 * CONSUMPTION only on the product path; the waiting state 1 is matched as a literal.
	 */
	private static final int NOBUY = 0;	//申请退款    从我的订单进入
	private static final int PURCHASED = 1; 	//已消费    从我的订单进入
	private static final int BUYNOW = 2;	//可购买 （立即购买）本布局进入
	private static final int CONSUMPTION = 3;	//已售完 不可购买  本布局进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation and sent as the user id with the detail, refund and content
		// requests.
		userId = AccountManager.getInstance().getUserId();
		setContentView(R.layout.productdetail_activity);
	}

	@Override
	public void doGetBundleData() {
		super.doGetBundleData();
		Intent intent = getIntent();
		productId = intent.getStringExtra("suggestId");
		idCord = intent.getStringExtra("idCord");
		// An empty idCord gives true and the product path; an order id such as "88" gives false
		// and the refund path in initPrizeInfo and onClick.
		flagWhere = StringUtil.empty(idCord);
	}

	@Override
	public void initUi() {
		super.initUi();
		navRightBtn.setText(getString(R.string.ic_share));
		loadingPb = (ProgressBar) findViewById(R.id.pa_loading_pb);
        mHoverScrollView = (HoverScrollView) findViewById(R.id.pa_scroll_v);
        advVP = (ViewPager) findViewById(R.id.pa_adv_vp);
        indicator = (CirclePageIndicator) findViewById(R.id.pa_pic_indicator_v);
        priceTV = (TextView) findViewById(R.id.pa_price_lab_tv);
        oldpriceTV = (TextView) findViewById(R.id.pa_oldprice_tv);
        // Strikes through the old price so it reads as the price before the discount.
        oldpriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
        nowbuy=(TextView) findViewById(R.id.pa_buy_btn);
        countdownView = (CountdownView) findViewById(R.id.cdv_count_view);
        nowbuy.setOnClickListener(this);
        prizeNameTv = (TextView) findViewById(R.id.pa_prize_name);
        surplusCountTv = (TextView) findViewById(R.id.pa_surplus_count_tv);
        totalCountTv = (TextView) findViewById(R.id.pa_total_count_tv);
        goldCountTv = (TextView) findViewById(R.id.pa_gold_count_tv);
        mWebView = (WebView) findViewById(R.id.pa_webview);
        initWebView();
	}

	@Override
	public void initData() {
		super.initData();
		nowbuy.setTextColor(getResources().getColor(R.color.white)); 
				// The location result comes back to the handler as message 201, so the detail
				// request is sent only after a location is parsed.
				LocationHelper.quickRequestLocation(handler, 201);
	}
	
	@Override
    protected void leftBtnClick(View v) {
        super.leftBtnClick(v);
        // If no MainActivity is in the task, one is started before this screen finishes, so
        // leaving does not end on an empty back stack.
        if (!ActivityTaskManager.isContainActivity(MainActivity.class)) {
        	startActivity(new Intent(this, MainActivity.class)); 
        }
		finish();        
	}
	
	
	private Handler handler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// INIT_SHARE is queued only from a successful detail reply, so gpd is set when
			// initShareModel reads it.
			if(msg.what == INIT_SHARE){
				initShareModel();
			}
			// Either location message parses the location first, so initGetDate can read the
			// coordinates through LocationUtil.
			if(msg.what == 201 ||msg.what == 203){
				LocationHelper.parseLocation();
				initGetDate();
			}
			
		}
	};


    //初始化分享的字段
    private void initShareModel() {
        // Builds the share from gpd: a link carrying the product id and the current user id, the
        // name as both title and text, and the first picture when there is one.
        shareModel = new ShareModel();
        HashMap<String,String> shareParams = AHttpParams.getShareUrlParams();
        shareParams.put("id",gpd.id);
        shareParams.put("uid",""+AccountManager.getInstance().getUserId());
        shareModel.url = UrlProduce.getUrl("http://api.shop-server.example:81//Shop/Share/",shareParams,true);
        shareModel.title = gpd.name;
        shareModel.content = gpd.name;
        if(gpd.pic != null && gpd.pic.size() > 0){
            shareModel.imgUrl = NewImageHelper.getUsualPicUrl(gpd.pic.get(0).pic_url);
        }
        shareModel.type = ShareHelper.ShareType.SHARE_URL;

    }
    
    
    @Override
    protected void rightBtnClick(View v) {
        super.rightBtnClick(v);
        // Sharing starts only once the model exists and has a non-blank title, which means the
        // detail reply has been handled.
        if(shareModel != null && !StringUtil.emptyAll(shareModel.title)){
            ShareHelper.begin(this,shareModel);
        };
    }

    public void 	initWebView(){
    	
    	
    	WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//JS支持  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口  
        webSettings.setSupportZoom(false);//缩放 
        webSettings.setUseWideViewPort(true);//wiewport   
        webSettings.setLoadWithOverviewMode(true);//true 完全可视  
        
        
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//设置滚动条样式  
        mWebView.setVerticalScrollBarEnabled(false);//滚动条不显示  
        // All link clicks in the page go through DefaultWebViewClient, which decides whether to
        // dial, load in place or open another app.
        mWebView.setWebViewClient(new DefaultWebViewClient());
    	
    }
    
    @Override
    public void initListener() {
        super.initListener();
        navTitleTv.setText("详情");
        // A user who is not logged in is sent to Login, while this screen still goes on to load
        // the details.
        if (!AccountManager.getInstance().isLogin()) {
        	Intent it = new Intent(GoodDetailsActivity.this,
        			Login.class);
        	startActivity(it);
        } 
    }
    

    public void initGetDate(){

    	// Sends the product id, the user id and the current coordinates; the values are
    	// string-concatenated, so a null productId is sent as the text "null".
    	HashMap<String, String> params = AHttpParams.getInstance();
    	params.put("id", ""+productId);
    	params.put("userId", ""+userId);
    	params.put("longitude", ""+LocationUtil.getLongitude(this));
    	params.put("latitude", ""+ LocationUtil.getLatitude(this));
    	
		Log.e(TAG, "-------------------------产品详情参数---------------"+params);
		
		getDataResponse = new NewGsonRequest<JsonHolder<GuessProductDetails>>(1,
				"http://api.shop-server.example:81//Shop/Detail",
	               new TypeToken<JsonHolder<GuessProductDetails>>() {},
	               new Response.Listener<JsonHolder<GuessProductDetails>>() {
	                   @Override
	                   public void onResponse(JsonHolder<GuessProductDetails> response) {
	                	   Log.i(TAG,"----onResponse---:"+ response);
		           			loadingPb.setVisibility(View.GONE);
	                       // A reply with null data or a state other than 200 only hides the
	                       // progress bar, leaving the scroll view in whatever visibility it had.
	                       if (response != null && response.data != null) {
	                    	   if(response.state==200){
			                	    gpd = response.data;
			                	    loadingPb.setVisibility(View.GONE);
			       	    			mHoverScrollView.setVisibility(View.VISIBLE);
			       	    			handler.sendEmptyMessage(INIT_SHARE);
	                    	   
	                        	initPrizeInfo();
	                    	   }
	                       }
	                   }
	               }, new Response.ErrorListener() {
	                   @Override
	                   public void onErrorResponse(VolleyError error) {
	       	    	       loadingPb.setVisibility(View.GONE);
	                       ToastFactory.toast(GoodDetailsActivity.this,"加载出错", "error");
	                   }
	               },
				   params);

		// Both requests use tag 1001 and skip the cache, so each opening fetches fresh data from
		// the server.
		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
    }
    
    /**
     *   我的订单  去退款
     */                                                     
    
    
    public void refundNow(){
    	// Posts the order id in idCord and the user id to the refund endpoint; the outcome is
    	// shown in a dialog that returns to the order list.
    	navTitleTv.setText("详情");
    	HashMap<String, String> params = AHttpParams.getInstance();
    	params.put("id", idCord);//id
    	params.put("userId", ""+userId);
    	
		Log.e(TAG, "-------------------------退款参数---------------"+params);
		
		getDataResponse = new NewGsonRequest<JsonHolder<String>>(1,
				"http://api.shop-server.example:81//Shop/DrawBack",
	               new TypeToken<JsonHolder<String>>() {},
	               new Response.Listener<JsonHolder<String>>() {
	                   @Override
	                   public void onResponse(JsonHolder<String> response) {
	                	   Log.i(TAG,"----onResponse---:"+ response);
		           			loadingPb.setVisibility(View.GONE);
	                       if (response != null ) {
	                    	   if(response.state==200){
	                    		   
	                    		   
	                    		   // A default success text is used unless the server sends its
	                    		   // own message, which takes its place.
	                    		   String a = "退款成功";
			                	    if(!StringUtil.empty(response.msg)){
			                	    	a = response.msg;
			                	    }
			                	    
			            			new AlertDialog.Builder(
											GoodDetailsActivity.this)
											.setMessage(""+a)
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int which) {
															
															
															// Any open order lists are finished before a new one
															// starts, so the new list is the only copy and
															// reloads with the refunded order.
															ActivityTaskManager.finishActivities(MyOrderListActivity.class);
															
																Intent intent = new Intent();
																intent.setClass(
																		GoodDetailsActivity.this,
																	 MyOrderListActivity.class);
																startActivity(intent);
															finish();
														}
													}).show();
			                	    
	                    	   }else{
	                    		   
	                    		   // A failed refund shows the server message when present,
	                    		   // otherwise a default, and then opens the order list without
	                    		   // finishing existing ones.
	                    		   String a = "该订单无法退款";
	                    		   if(!StringUtil.empty(response.msg)){
	                    			   a = response.msg;
	                    		   }
	                    		   
			            			new AlertDialog.Builder(
											GoodDetailsActivity.this)
											.setMessage(""+a)
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int which) {
															
															
															
															
																Intent intent = new Intent();
																intent.setClass(
																		GoodDetailsActivity.this,
																	 MyOrderListActivity.class);
																startActivity(intent);
															finish();
														}
													}).show();
			       	    			
	                    	   }
	                       }
	                   }
	               }, new Response.ErrorListener() {
	                   @Override
	                   public void onErrorResponse(VolleyError error) {
	       	    	       loadingPb.setVisibility(View.GONE);
	                       ToastFactory.toast(GoodDetailsActivity.this,"加载出错", "error");
	                   }
	               },
				   params);

		getDataResponse.setTag(1001);
		getDataResponse.setShouldCache(false);
		AHttp.getRequestQueue().add(getDataResponse);
    }
    
    /**
     * Fills every view from gpd, chooses the buy button's text and enabled state by gpd.state and
     * flagWhere, and loads the description page.
     */
    protected void initPrizeInfo() {
    	Log.e(TAG, "--initPrizeInfo--"+gpd.comment_content+gpd.comment_userName);
    	
    	
        if(gpd.pic != null){
            setTopView(gpd.pic);
        }
        // Scrolls back to the top in case the scroll view was moved before the data arrived.
        mHoverScrollView.smoothScrollTo(0, 0);
        priceTV.setText(gpd.current_price);
        oldpriceTV.setText(gpd.original_price+"元");
        prizeNameTv.setText(gpd.name);
		surplusCountTv.setText("已售"+gpd.surplus+"份");
		// A total of 0 hides the total label with INVISIBLE, which keeps its space in the layout.
		if(gpd.total==0){
			totalCountTv.setVisibility(View.INVISIBLE);
		}else{

			totalCountTv.setText("共"+gpd.total+"份");
		}
		goldCountTv.setText("浏览"+gpd.hits+"次"); 	
 
		
		if(flagWhere){
		
		switch (gpd.state) {
		
		case 1:
			countdownView.setVisibility(View.VISIBLE);
			nowbuy.setVisibility(View.GONE); //等待开始    不可购买

			
			// interval is in seconds and is multiplied to milliseconds; 90 becomes a 90000 ms
			// countdown, while 0 or less skips the countdown and shows the disabled button at
			// once.
			if(gpd.interval>0){
				
				countdownView.start(gpd.interval*1000L);	
				countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
				    @Override
				    public void onEnd(CountdownView cv) {
						// Marks the product as BUYNOW when the countdown ends, so a later click
						// passes the state check in onClick.
						gpd.state = 2;
				    	nowbuy.setVisibility(View.VISIBLE);//可购买
				    	countdownView.setVisibility(View.GONE);
						nowbuy.setText("立即购买");
						nowbuy.setEnabled(true);
				    	
				    }
				});
			}else{
				countdownView.setVisibility(View.GONE);
				nowbuy.setVisibility(View.VISIBLE);
				}
				// Set after both branches: in the countdown case the button is hidden, and onEnd
				// later replaces this text and enables the button.
				nowbuy.setText("即将开始");
				nowbuy.setEnabled(false);
			
			break;

		case BUYNOW:
			nowbuy.setText("立即购买");
			nowbuy.setEnabled(true);
			try {
				// The sold count is compared with the total, so surplus "10" with total 10 gives
				// the sold-out label; a value that fails to parse is caught and the button stays
				// enabled.
				if(Integer.valueOf(gpd.surplus)>=Integer.valueOf(gpd.total)){
					nowbuy.setText("卖光了");
					nowbuy.setEnabled(false);				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			break;
		case CONSUMPTION:
			nowbuy.setText("卖光了");
			nowbuy.setEnabled(false);
			break;
		default:
			nowbuy.setText("暂不能买");
			nowbuy.setEnabled(false);
		
			break;
		}
		}else{
			
			
			
			
    		// Order path: only state NOBUY leaves the button enabled, and its click asks to
    		// confirm a refund.
    		switch (gpd.state) {
    		case NOBUY:
				nowbuy.setText("申请退款");
				nowbuy.setEnabled(true);
				
				break;
    		case PURCHASED:
				nowbuy.setText("已消费");
				nowbuy.setEnabled(false);
				
				break;
    		default:
				nowbuy.setText("联系客服");
				nowbuy.setEnabled(false);
				break;
			}
		}
		
		
        // The description page is loaded after the button is set up, with the product id and user
        // id as URL parameters.
        HashMap<String,String> urlParams = AHttpParams.getInstance();
        urlParams.put("id",gpd.id);
        urlParams.put("uid",""+userId);
		mWebView.loadUrl(UrlProduce.getUrl("http://api.shop-server.example:81//Shop/Content",urlParams));  
		
    }


    /**
     * 设置顶部滚动图片
     */
    protected void setTopView(ArrayList<ImageInfoModel> pic) {
        // An empty list gets one blank entry so the pager has a page. It goes into a list of its
        // own, so gpd.pic stays empty and the share has no picture.
        if(pic.size() == 0){
            pic = new ArrayList<ImageInfoModel>();
            pic.add(new ImageInfoModel());
        }
        advVP.setAdapter(new AdvAdapter(this, advVP, pic));
        indicator.setViewPager(advVP, 0);
        // The indicator is hidden when there is only one page, including the blank page used for
        // an empty list.
        if (pic.size() < 2) {
            indicator.setVisibility(View.GONE);
        }

    }
    
    /**
     * Returns true for every URL, so the WebView never navigates on its own and a URL matching
     * none of the three prefixes is ignored.
     */
    final class DefaultWebViewClient extends WebViewClient {
    	 
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links open the dialer with the number filled in and do not place the call.
            if (url.startsWith("tel:"))// 拨打电话
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }
            else if (url.startsWith("http:") || url.startsWith("https:"))// 网络链接
            {
                // Web links are loaded inside this same WebView and do not open a browser.
                loadUrl(view, url);
            }
            else if (url.startsWith(getResources().getString(
                    R.string.out_protocol)))// 第三方应用
            {
                // URLs that start with the out_protocol string are passed to whichever app handles
                // them.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }
    }
    
    private void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pa_buy_btn://抢购
			// Buying goes ahead only on the product path with state BUYNOW, a non-blank name, a
			// logged-in user and both prices present; checkLoginWithUi must return true for it to
			// continue.
			if(gpd.state==BUYNOW&&flagWhere){
			if (!StringUtil.empty(gpd.name)) {

				if (AccountManager.getInstance().checkLoginWithUi(this)) {
					if (!StringUtil.empty(gpd.original_price)
							&& !StringUtil.empty(gpd.current_price)) {
						Intent intent = new Intent();

						// CommitOrderActivity receives the product id as orderId, along with the
						// name and the current price.
						intent.putExtra("orderId", "" + gpd.id);
						intent.putExtra("orderTitle", gpd.name);
						
						intent.putExtra("orderPrice",gpd.current_price);
						intent.setClass(GoodDetailsActivity.this,
								CommitOrderActivity.class);
						
						startActivity(intent);
					}
				}
			}
			}else if(gpd.state==NOBUY&&!flagWhere){
				 // On the order path with state NOBUY, refundNow is sent only after the user
				 // confirms; choosing no just closes the dialog.
				 new AlertDialog.Builder(GoodDetailsActivity.this).setMessage("确定要退款？").setPositiveButton("是",
			                new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									refundNow();
				
								}
			                }).setNegativeButton("否", null).show();
			}
		
			break;
	

		default:
			break;
		}
	
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the back key goes down, MainActivity is started first if it is absent, and super
		// then handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!ActivityTaskManager.isContainActivity(MainActivity.class)) {
					startActivity(new Intent(this, MainActivity.class));
				}
		}
		return super.onKeyDown(keyCode, event);
	}
}

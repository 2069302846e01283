/*
 * Hosts a JavaScript-bridge web page and answers the page's requests for Alipay or WeChat payment,
 * link sharing and image upload. Page requests arrive through the BridgeHandler fields that
 * initWebView registers. Payment requests are parsed into the shared RWPayModel field, which
 * getShareToken fills with a token before doPay builds a PayModel and starts the payment. Payment
 * outcomes come back as Handler message 1 and are reposted as PayResultEvent on EventBus, so
 * onEventMainThread can send the order back to the page. The close button, the top-left button and
 * the back key (once history is used up) all leave through exitCurActivity, which tears down the
 * web view.
 */
package com.fm1031.app.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.config.CityConstant;
import com.fm1031.app.event.PayResultEvent;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.PayModel;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.webview.RWPayModel;
import com.fm1031.app.model.webview.RwUploadImageRsp;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.pay.alipay.Pay;
import com.fm1031.app.util.pay.alipay.Result;
import com.fm1031.app.util.pay.wxpay.WXPayHelper;
import com.fm1031.app.util.upload.ImageUploader;
import com.fm1031.app.util.upload.UploadImageHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.jsbridge.BridgeHandler;
import com.fm1031.app.widget.jsbridge.BridgeWebView;
import com.fm1031.app.widget.jsbridge.CallBackFunction;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import lx.af.manager.ActivityTaskManager;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.ImageSelectorLauncher;

public class RichWebActivity extends MyActivity {

    public static final String TAG = RichWebActivity.class.getSimpleName();

    /**
     * Intent extra keys read in doGetBundleData: the page title, the URL to load and a serialized
     * ShareModel, whose presence decides whether the share button is shown.
     */
    public static String WEB_TITLE_INDEX = "title";
    public static String WEB_URL_STR_INDEX = "cur_url";
    public static String WEB_SHARE_INFO_INDEX = "shareModel";

    //支付宝支付与微信支付
    public static final String REQUEST_PAY_BY_ZFB = "AliPayRequest";
    /**
     * Handler names shared with the page: the two request names are registered in initWebView for
     * the page to call, while AppPayResult names a page-side handler that onEventMainThread calls
     * after a successful payment.
     */
    public static final String REQUEST_PAY_BY_WX = "WeiXinPayRequest";
    public static final String RESPONSE_PAY_RESULT = "AppPayResult";

    //分享接口
    public static final String REQUEST_SHARE = "ShareRequest";
    //上传图片接口
    public static final String REQUEST_UPLOAD_IMAGE = "UploadImageRequest";
    /**
     * Page-side handler that receives the uploaded picture together with token, userId and any
     * extra echoed from the request.
     */
    public static final String RESPONSE_UPLOAD_IMAGE = "UploadImageResult";

    /* 连接地址 */
    public String mUrl;
    /**
     * Bridge-enabled web view; page requests reach the BridgeHandler fields below only after
     * initWebView registers them on it.
     */
    protected BridgeWebView mWebView;

    protected RelativeLayout webParent;

    /* 页面加载时的进度条 */
    protected ProgressBar proBar;

    /*关闭按钮*/
    private TextView navCloseBtn;

    /* 标题 */
    public String titleStr;

    /* 分享 */
    public ShareModel shareModel;

    /* handler 事件 */
    protected final int PROGRESS_GONE = 2;
    /**
     * Message codes for the handler field; they must stay distinct from 1 and 101, which the same
     * switch treats as a payment result and a payment retry.
     */
    protected final int PROGRESS_SHOW = 3;

    //支付请求解析
    private RWPayModel RWPayModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide nav_left_two_btn, web_parent_rl, bwv_webview and
        // telbefen_webview_pb, which initUi looks up by id.
        setContentView(R.layout.webview_jsbridge_one);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        mUrl = getIntent().getStringExtra(WEB_URL_STR_INDEX);
        titleStr = getIntent().getStringExtra(WEB_TITLE_INDEX);
        // Null when the launcher passes no share info; initUi and rightBtnClick both check for
        // that.
        shareModel = (ShareModel) getIntent().getSerializableExtra(WEB_SHARE_INFO_INDEX);
    }

    @Override
    public void initUi() {
        super.initUi();
        navCloseBtn = (TextView) findViewById(R.id.nav_left_two_btn);
        webParent = (RelativeLayout) findViewById(R.id.web_parent_rl);
        mWebView = (BridgeWebView) findViewById(R.id.bwv_webview);
        proBar = (ProgressBar) findViewById(R.id.telbefen_webview_pb);

        // Reads shareModel, so doGetBundleData must already have run; without share info the right
        // nav button is hidden.
        if (shareModel != null){
            navRightBtn.setText(getString(R.string.ic_share));
        }else{
            navRightBtn.setVisibility(View.GONE);
        }
        initWebView();
    }

    @Override
    public void initListener() {
        super.initListener();
        navCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitCurActivity();
            }
        });
    }

    @Override
    protected void rightBtnClick(View v) {
        super.rightBtnClick(v);
        if (shareModel != null){
            ShareHelper.begin(RichWebActivity.this, shareModel);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (!StringUtil.empty(titleStr)) {
            navTitleTv.setText(titleStr);
        }
        // The check keeps a repeated initData call from registering this activity a second time,
        // which EventBus reports as an error.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 支付宝支付接口响应
     */
    private BridgeHandler zfbHandler = new BridgeHandler() {

        // Parses the page's JSON into the shared RWPayModel field, sets type 1 so doPay takes the
        // Alipay branch, and fetches a share token before paying. A null parse result starts
        // nothing, and no reply is ever sent through function.
        @Override
        public void handler(String data, CallBackFunction function){
            Log.e(TAG, "handler = submitFromWeb, data from web = " + data);
            //将支付相应json对象转化成java对象
            RWPayModel = (RWPayModel) GsonUtil.json2Object(data, RWPayModel.class);
            if (RWPayModel != null){
                //支付类型是支付宝支付
                RWPayModel.type = 1;
                Log.e(TAG, "---:" + RWPayModel.toString());
                getShareToken();
            }
        }
    };

    /**
     * Same flow as zfbHandler but with type 2 for WeChat; unlike it, this handler always replies
     * to the page with a fixed string, even when parsing yields null.
     */
    private BridgeHandler wxHander = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e(TAG, "handler = submitFromWeb, data from web = " + data);
            //将支付相应json对象转化成java对象
            RWPayModel = (RWPayModel) GsonUtil.json2Object(data, RWPayModel.class);
            if (RWPayModel != null){
                //支付类型是微信支付
                RWPayModel.type = 2;
                getShareToken();
            }
            //C->H5的回传数据
            function.onCallBack("submitFromWeb exe, response data from Java");

        }

    };

    /**
     * Turns the page's JSON into a URL share: UrlProduce appends the standard share parameters,
     * the current user's uid and an empty shortToken to the page-supplied url before ShareHelper
     * opens. Nothing is sent back to the page.
     */
    private BridgeHandler shareHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e(TAG, "handler = shareHandler, data from web = " + data);
            ShareModel sm = (ShareModel) GsonUtil.json2Object(data, ShareModel.class);
            if (sm!=null){
                sm.type = ShareHelper.ShareType.SHARE_URL;
                HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
                shareParams.put("uid", AccountManager.getInstance().getUserId() + "");
                shareParams.put("shortToken", "");
                sm.url = UrlProduce.getUrl(sm.url, shareParams, true);
                ShareHelper.begin(RichWebActivity.this, sm);
            }
        }
    };


    private BridgeHandler uploadImageHandler = new BridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            // Without a logged-in user and a non-empty token the request is dropped and the page
            // gets no answer.
            if (!AccountManager.getInstance().isLogin() || StringUtil.emptyAll(AccountManager.getInstance().getToken())){
                return;
            }
            Log.e(TAG, "handler = uploadImageHandler, data from web = " + data);
            // A fresh response object is built instead of reusing the parsed one, so only extra is
            // carried over from the page; token and userId always come from AccountManager.
            final RwUploadImageRsp rwUploadImageRsp = new RwUploadImageRsp();
            RwUploadImageRsp tmpRwUploadImageRsp = (RwUploadImageRsp) GsonUtil.json2Object(data, RwUploadImageRsp.class);
            if (tmpRwUploadImageRsp != null && !StringUtil.empty(tmpRwUploadImageRsp.extra)){
                rwUploadImageRsp.extra = tmpRwUploadImageRsp.extra;
            }
            rwUploadImageRsp.token = AccountManager.getInstance().getToken();
            rwUploadImageRsp.userId = AccountManager.getInstance().getUserId() + "";
            ImageSelectorLauncher.of(RichWebActivity.this)
                    .singleSelect()//单选模式
                    .start(new ActivityResultCallback<ArrayList<String>>() {

                        @Override
                        public void onActivityResult(int resultCode, @NonNull ArrayList<String> result) {
                            // An empty selection skips the upload without showing a dialog; in
                            // single-select mode only the first path is uploaded.
                            if (result.size() != 0) {
                                showLoadingDialog("正在上传图片");

                                UploadImageHelper.UploadOptions options = new UploadImageHelper.UploadOptions();
                                options.quality = 100;
                                new ImageUploader(TAG).upload(result.get(0), UploadImageHelper.Type.INTERACT, new UploadListener() {
                                    @Override
                                    public void onUploadComplete(UploadResponse response) {
                                        dismissLoadingDialog();
                                        // The page is called back only when the upload succeeds
                                        // and yields a picture; the success toast is shown
                                        // whenever the upload reports success.
                                        if(response.isSuccess()){
                                            rwUploadImageRsp.pic = (ImageInfoModel) response.getResult();

                                            if (rwUploadImageRsp != null && rwUploadImageRsp.pic != null && !StringUtil.emptyAll(rwUploadImageRsp.token)) {

                                                /**C->h5的返回接口*/
                                                mWebView.callHandler(RESPONSE_UPLOAD_IMAGE, GsonUtil.objectToJson(rwUploadImageRsp), new CallBackFunction() {
                                                    @Override
                                                    public void onCallBack(String data) {
                                                    }

                                                });
                                            }
                                            ToastFactory.toast(RichWebActivity.this, "上传图片成功", "success");
                                        } else {
                                            ToastFactory.toast(RichWebActivity.this, "上传图片异常", "error");
                                        }
                                    }
                                }, options);
                            }
                        }
                    });



        }
    };

    public void initWebView() {
        /*设置属性*/
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are needed for the bridge page to run; wide viewport with
        // overview mode fits the page width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Downloads go to whatever app handles an ACTION_VIEW intent for the URL instead of being
        // fetched inside the web view.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条贴边显示
        mWebView.setVerticalScrollBarEnabled(false);  //不显示垂直滚动条

        mWebView.setWebChromeClient(new DefaultWebChromeClient());

        /**h5->C端相关请求注册反射*/
        mWebView.registerHandler(REQUEST_PAY_BY_WX,wxHander);
        mWebView.registerHandler(REQUEST_PAY_BY_ZFB,zfbHandler);
        mWebView.registerHandler(REQUEST_SHARE,shareHandler);
        mWebView.registerHandler(REQUEST_UPLOAD_IMAGE,uploadImageHandler);
        mWebView.initDefaultHandler(this);
        // The bridge reports a click depth; from 2 onward the separate close button appears, so
        // the user can leave without stepping back through every page.
        mWebView.setWebClickDeepth(new BridgeWebView.WebClickDeepth() {
            @Override
            public void onClick(int num) {
                Log.e(TAG,"----" + num);
                if (num >= 2){
                    navCloseBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        /*装载连接*/
        loadurl(mWebView, mUrl);

    }

    protected boolean loadurl(WebView view, String url) {
        // With a connection, shows the progress bar through the handler and loads the URL with the
        // app's extra headers; offline, the bundled error page loads instead and the bar's
        // visibility is left as it was. The return value is always false.
        if (NetUtil.isConnected(this))/*有网*/ {
            handler.sendEmptyMessage(PROGRESS_SHOW);
            view.loadUrl(url, AHttpParams.getWebViewHeader());
        } else {
            view.loadUrl("file:///android_asset/error_page/error.htm");
        }
        return false;
    }

    public void getShareToken() {
        //获取分享token
        ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback() {
            @Override
            public void onGetShareToken(String token) {
                // A null token aborts the payment with a toast; otherwise it is stored on
                // RWPayModel, where onEventMainThread later requires it before reporting success
                // to the page.
                if(token != null){
                    RWPayModel.token = token;
                    doPay();
                }else{
                    ToastFactory.toast(BaseApp.mApp, "请求失败", "error");
                }
            }
        });
    }

    /**
     * Builds one PayModel from the shared RWPayModel and dispatches on its type; types other than
     * 1 and 2 do nothing. Handler message 101 also re-enters here and uses whatever RWPayModel
     * holds at that moment.
     */
    public void doPay() {
        PayModel paymodel = new PayModel();
        paymodel.userId = AccountManager.getInstance().getUserId();
        paymodel.orderTitle = RWPayModel.title;
        paymodel.orderPrice = RWPayModel.fee;
        paymodel.num = 1;
        paymodel.orderid = RWPayModel.orderNo;
        paymodel.originType = 1;

        if (RWPayModel.type == 1) {
            // Alipay gets fee divided by 100, so a fee of "1250" becomes 12.5 and sum "12.5". A
            // fee string that is not a number makes the BigDecimal constructor throw.
            BigDecimal orderPriceAdd=new BigDecimal(RWPayModel.fee);
            BigDecimal orderNumAdd=new BigDecimal(100);
            paymodel.sum = "" + orderPriceAdd.divide(orderNumAdd).floatValue();
            paymodel.orderCode = RWPayModel.orderNo;
            Pay.readyAliPay(RichWebActivity.this, paymodel, handler);
        } else if (RWPayModel.type == 2) {
            if (WXPayHelper.getInstance(this).isWxInstall()) {
                // WeChat gets the fee string unchanged: "1250" stays "1250".
                paymodel.sum = RWPayModel.fee;
                paymodel.orderCode = RWPayModel.orderNo;
                // With PARTNER_ID empty, Pay.getWXchatKey is called instead of payWX, so no
                // payment starts in this call.
                if (StringUtil.emptyAll(CityConstant.PARTNER_ID)){
                    Pay.getWXchatKey(RichWebActivity.this, handler);
                }else {
                    Pay.payWX(RichWebActivity.this, paymodel, handler);
                }
            } else {
                ToastFactory.toast(this, "你还没有安装微信客户端", "info");
            }
        }
    }

    /**
     * Runs on the thread that created the activity and serves both page progress and payment
     * results; this is the Handler object doPay passes to the Pay calls.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case 1:
                    // msg.obj holds the raw result string. The Result instance is discarded, and
                    // the static resultStatus and memo are read after constructing it. Only status
                    // "9000" counts as success; any other or null status posts a failure with
                    // memo, or a default text when memo is empty.
                    String strRet = (String) msg.obj;
                    new Result(strRet);
                    //判断支付状态
                    String resultCode=Result.resultStatus;
                    if(resultCode != null && resultCode.equals("9000")){
                        EventBus.getDefault().post(new PayResultEvent(true));
                    }else{
                        EventBus.getDefault().post(new PayResultEvent(false, StringUtil.getRealStr(Result.memo, "支付失败")));
                    }
                    break;
                case PROGRESS_GONE:
                    proBar.setVisibility(View.GONE);
                    break;
                case PROGRESS_SHOW:
                    proBar.setVisibility(View.VISIBLE);
                    break;
                //重新发起支付
                case 101:
                    doPay();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the main thread for each PayResultEvent on the default bus, including those posted
     * by Handler message 1. Success reaches the page only when RWPayModel still has an order
     * number and a token, and the whole model, with type and token, is sent as JSON. A failure
     * only shows the event's error text.
     */
    public void onEventMainThread(PayResultEvent event){
        if (event != null){
            if (event.getIsSuccess()){
                /**如果返回参数合法则请求支付结果H5*/
                if (RWPayModel != null && !StringUtil.emptyAll(RWPayModel.orderNo) && !StringUtil.emptyAll(RWPayModel.token)){
                    /**C->h5的返回接口*/
                    mWebView.callHandler(RESPONSE_PAY_RESULT, GsonUtil.objectToJson(RWPayModel), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.e(TAG, "----: " + data);
                        }
                    });
                }
            }else{
                ToastFactory.toast(this, event.getErrorStr(), "error");
            }
        }

    }

    protected void clearWebView() {
        // Detaches the web view, drops session cookies and cached files, then destroys it, so
        // mWebView can't be used afterwards; exitCurActivity calls this just before finishing.
        webParent.removeView(mWebView);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        // 移除cookie
        CookieManager.getInstance().removeSessionCookie();
        mWebView.clearCache(true);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void leftBtnClick(View v) {
        // Steps back through page history first; only a page with no history leaves the activity.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            exitCurActivity();
        }
    }

    public void exitCurActivity() {
        clearWebView();
        // Starts MainActivity when it isn't among the tracked activities, so leaving this page
        // still lands on the main screen.
        if(!ActivityTaskManager.isContainActivity(MainActivity.class)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }


    /*****************    WebChromeClient   *************/

    public class DefaultWebChromeClient extends WebChromeClient {
        /* 调整进度条 */
        @Override
        public void  onProgressChanged(WebView view, int newProgress) {
            proBar.setProgress(newProgress);
            // At 100 the bar is hidden through the handler, the same path loadurl uses to show it.
            if (newProgress == 100) {
                handler.sendEmptyMessage(PROGRESS_GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title keeps the current header text; a page title fills in a missing share
            // title but never replaces one that was given.
            if (!StringUtil.emptyAll(title)){
                navTitleTv.setText(title);
                if (shareModel != null && StringUtil.emptyAll(shareModel.title)){
                    shareModel.title = title;
                }
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events posted after the activity is gone no longer reach it.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back with page history goes back in the web view and consumes the key. Back without
        // history exits through exitCurActivity and still passes the key to the superclass. Other
        // keys go straight to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {//在js的history里返回上一页面
            mWebView.goBack();
            result = true;
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK)){
                exitCurActivity();
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

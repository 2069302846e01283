/*
 * Turns a tapped discover-page entry (a DiscoverModel) into navigation. doDiscoverAction first
 * posts a read record for the entry to the server. For native entries it then matches the model's
 * url string against the ACTION_ constants to pick a private launcher; for every other type it
 * opens that url as a web page. Many launchers require a logged-in user through AccountManager and
 * start nothing when that check fails. Several build a RichWebActivity intent whose page address
 * UrlProduce assembles from a parameter map. All members are static and the class keeps no state
 * of its own.
 */
package com.fm1031.app.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.NewGsonRequest;
import com.telbefen.app.http.UrlProduce;
import com.czfw.app.R;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.abase.PublicFragmentActivity;
import com.fm1031.app.act.member.MyBalanceActivity;
import com.fm1031.app.activity.discover.activity.HzRadioActivityList;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.faq.CarFriendActivity;
import com.fm1031.app.activity.faq.CarFriendCircleActivity;
import com.fm1031.app.activity.faq.FocusInfoActivity;
import com.fm1031.app.activity.focus.complaint.SearchComplaintObject;
import com.fm1031.app.activity.good.MyGoodsListActivity;
import com.fm1031.app.activity.good.WashCarGoodsActivity;
import com.fm1031.app.activity.reputation.ReputationActivity;
import com.fm1031.app.activity.rout.RoutConditionActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.activity.web.WebWithDynamicActivity;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.DiscoverModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.util.ActivityLauncher.CompalintAddLancher;
import com.fm1031.app.util.DialogHelper;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.obrinex.lib_eco_im.ui.IMConversationListActivity;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;

import java.util.HashMap;

import lx.af.dialog.DialogFactory;
import lx.af.utils.ActivityLauncher.SimpleActivityLauncher;

/**
 * 发现页面事件帮助类
 */
public class DiscoverActionHelper {
    //TYPE是客户端分类，是用来做区分H5和native
    public static final int TYPE_WEB = 1;
    /**
     * Only this value is tested in doDiscoverAction; a model with TYPE_WEB, or with any other
     * number, takes the web branch.
     */
    public static final int TYPE_PROGRAM = 2;

    /**
     * When a model's type is TYPE_PROGRAM, these strings are compared with DiscoverModel.url, not
     * with its name. An entry whose url matches none of them is marked read and nothing else
     * happens.
     */
    public static final String ACTION_WM = "wemart";
    public static final String ACTION_SHOP = "business";//成为商家
    public static final String ACTION_WZCX = "peccancy";
    public static final String ACTION_FAQ = "dynamic_riders";
    public static final String ACTION_FOCUS_INFO = "rights_infomation";
    public static final String ACTION_ROUT = "roadcondition";
    public static final String ACTION_CXGM = "auto_insurance";
    public static final String ACTION_NJDB = "maintenance";
    public static final String ACTION_YYY = "shake";//摇一摇
    public static final String ACTION_PLAY_BACK = "wonderful_playback";//精彩回放
    public static final String ACTION_SFC = "hitch_hike";
    public static final String ACTION_ZMNZXD = "woodpecker";
    public static final String ACTION_WDYE = "lostMoney";
    public static final String ACTION_WDCY = "MyFriend";
    public static final String ACTION_XX = "myMessage";
    public static final String ACTION_COMPLAIN = "complain";
    public static final String ACTION_XYSDD = "flash_head_light";
    public static final String ACTION_JTZX = "announce";//交通资讯
    public static final String ACTION_DTHD = "activity";
    public static final String ACTION_DTZB = "broadcast";
    public static final String ACTION_GSLK = "freeway";
    public static final String ACTION_XCMR = "car_wash";
    public static final String ACTION_ZDL = "lost_property";
    public static final String ACTION_WZDF = "multiple_violation";
    public static final String ACTION_ZADJ = "designated_drive";
    public static final String ACTION_CAR_PRAISE = "reputation";
    public static final String ACTION_MORE = "more";
    public static final String ACTION_WDJP = "myPrize";
    //维修保养
    public static final String ACTION_ABM = "help";
    public static final String ACTION_WDXFQ = "coupon"; //我的消费券
    public static final String ACTION_XFJL = "consume";   //消费记录
    public static final String ACTION_XYX = "ascendent"; //幸运灯


    /**
     * Entry point for both the discover page and DiscoverMoreInternet. The read record is sent
     * before any branch is taken, so it is posted even when the login check later refuses or the
     * url matches no case. The call does not wait for the server's reply.
     */
    public static void doDiscoverAction(final Activity activity, final DiscoverModel discoverModel) {
        //标记已读
        markModelRead(discoverModel.id);
        // For a native entry, url holds an action key and not an address. For a web entry it is
        // the page address that goPulbicWebActivity decorates with query parameters.
        if (discoverModel.type == TYPE_PROGRAM) {//原生
            // A switch on a String throws NullPointerException when the value is null, so native
            // entries must carry a non-null url.
            switch (discoverModel.url) {
                case ACTION_WM:
                    //go wemart
                    goWemartHomeActivity(activity, discoverModel);
                    break;
                case ACTION_SHOP:
                    //great shop service
                    goFocusListActvity(activity, discoverModel);
                    break;
                case ACTION_WZCX:
                    //illegal activity
                    goIllegalActivity(activity, discoverModel);
                    break;
                case ACTION_FAQ:
                    //faq 分享圈
                    goFaqActivity(activity, discoverModel);
                    break;
                case ACTION_FOCUS_INFO:
                    //focus info
                    goFocusInfoActivity(activity, discoverModel);
                    break;
                case ACTION_CAR_PRAISE:
                    //车生活 车评
                    goCarPraiseActivity(activity, discoverModel);
                    break;
                case ACTION_ROUT:
                    //上报路况
                    goRoutActivity(activity, discoverModel);
                    break;
                case ACTION_COMPLAIN:
                    //投诉
                    goPubComplaintActivity(activity, discoverModel);
                    break;
                case ACTION_CXGM:
                    //车险
                    gooCarInsurance(activity, discoverModel);
                    break;
                case ACTION_NJDB:
                    //年检规范
                    goYearCheckActivity(activity, discoverModel);
                    break;
                case ACTION_YYY:
                    //摇一摇
                    getShakeActivity(activity, discoverModel);
                    break;
                case ACTION_SFC:
                    //顺风车
                    goFreeCarActivity(activity, discoverModel);
                    break;
                case ACTION_ZMNZXD:
                    //啄木鸟扎胎
                    goWoodPecker(activity, discoverModel);
                    break;
                case ACTION_WDYE:
                    //我的余额
                    goMyBalanceActivity(activity, discoverModel);
                    break;
                case ACTION_WDCY:
                    //我的车友
                    goMyFriendActivity(activity, discoverModel);
                    break;
                case ACTION_XX:
                    //消息
                    goImMsgListActivity(activity, discoverModel);
                    break;
                case ACTION_XYSDD:
                    // 幸运大放送
                    goLuckyLampActivity(activity, discoverModel);
                    break;
                case ACTION_JTZX:
                    // 交通资讯
                    goNoticeActivity(activity, discoverModel);
                    break;
                case ACTION_DTHD:
                    // 大厅活动
                    goActivityActivity(activity, discoverModel);
                    break;
                case ACTION_DTZB:
                    // 电台在播
                    goFmAliveActivity(activity, discoverModel);
                    break;
                case ACTION_GSLK:
                    // 高速路况
                    goGslkActivity(activity, discoverModel);
                    break;
                case ACTION_XCMR:
                    // 洗车美容
                    goCarWashAndBeautyActivity(activity, discoverModel);
                    break;
                case ACTION_ZDL:
                    // 找东零
                    geLostInfoActivity(activity, discoverModel);
                    break;
                case ACTION_WZDF:
                    // 违章代缴
                    goIllegalOffenActivity(activity, discoverModel);
                    break;
                case ACTION_ZADJ:
                    // 找安代驾
                    goCharserActivity(activity, discoverModel);
                    break;
                case ACTION_MORE:
                    // 更多
                    goMoreActivity(activity, discoverModel);
                    break;
                case ACTION_WDJP:
                    //我的奖品
                    goGoodListActivity(activity, discoverModel);
                    break;
                case ACTION_ABM:
                    //维修保养
                    goInfoHelpActivity(activity, discoverModel);
                    break;
                case ACTION_XFJL:
                    //消费记录
                    goConsumeListActivity(activity, discoverModel);
                    break;
                // ACTION_XYX and ACTION_XYSDD both route to goLuckyLampActivity, so two distinct
                // keys share one destination.
                case ACTION_XYX:
                    //幸运星
                    goLuckyLampActivity(activity, discoverModel);
                    break;
                // An unknown key is silently ignored here rather than falling back to the web
                // branch.
                default:
                    break;
            }
        } else {//webview
            // Every non-native type lands here, including unexpected type values.
            goPulbicWebActivity(activity, discoverModel);
        }
    }

    /**
     * 消费记录
     * @param activity
     * @param model
     */
    private static void goConsumeListActivity(Activity activity,DiscoverModel model) {

    }

    private static void goWemartHomeActivity(Activity activity, DiscoverModel pfm) {
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
        }
    }

    private static void goMoreActivity(Activity activity, DiscoverModel pfm) {
        // DiscoverMoreInternet picks up nav_title_str as its title; when the model name is empty
        // that screen shows its own default title instead.
        Intent intent = new Intent(activity, DiscoverMoreInternet.class);
        intent.putExtra("nav_title_str", pfm.name);
        activity.startActivity(intent);
    }

    /**
     * 交通资讯
     *
     * @param activity
     * @param pfm
     */
    private static void goNoticeActivity(Activity activity, DiscoverModel pfm) {
        Intent intent = new Intent(activity, PublicFragmentActivity.class);
        intent.putExtra("title", pfm.name);
        intent.putExtra("fragment_name", 2);
        activity.startActivity(intent);
    }

    /**
     * 高速路况
     *
     * @param activity
     * @param pfm
     */
    private static void goGslkActivity(Activity activity, DiscoverModel pfm) {
        // The page runs in RichWebActivity. Two URLs are prepared: a share link carried inside a
        // ShareModel extra, and the page itself under cur_url.
        Intent intent = new Intent(activity, RichWebActivity.class);
        intent.putExtra("nav_title_str", pfm.name);
        ShareModel shareInfo = new ShareModel();
        shareInfo.content = activity.getString(R.string.high_speed_rout_state_content);
        // The share link carries a fixed id of "0" plus the current user's uid, so each user
        // shares a link tied to their own id.
        HashMap<String, String> shareParams = AHttpParams.getShareUrlParams();
        shareParams.put("id", "0");
        shareParams.put("uid", "" + AccountManager.getInstance().getUserId());
        shareInfo.url = UrlProduce.getUrl("http://api.app-server.example:81//Freeway/conditionShare", shareParams, true);
        shareInfo.title = activity.getString(R.string.high_speed_rout_state_title);
        shareInfo.type = ShareHelper.ShareType.SHARE_URL;
        intent.putExtra("shareModel", shareInfo);
        // The displayed page uses only the base AHttpParams map, unlike the share link, which also
        // carries id and uid.
        intent.putExtra("cur_url",
                UrlProduce.getUrl("http://api.app-server.example:81//Freeway/condition", AHttpParams.getInstance()));
        intent.putExtra("title", "高速路况");
        activity.startActivity(intent);
    }

    /**
     * 洗车美容
     *
     * @param activity
     * @param pfm
     */
    private static void goCarWashAndBeautyActivity(Activity activity, DiscoverModel pfm) {
        Intent intent = new Intent(activity, WashCarGoodsActivity.class);
        intent.putExtra("nav_title_str", pfm.name);
        activity.startActivity(intent);
    }

    /**
     * 找东零
     *
     * @param activity
     * @param pfm
     */
    private static void geLostInfoActivity(Activity activity, DiscoverModel pfm) {

    }

    /**
     * 顺风车
     *
     * @param activity
     * @param pfm
     */
    private static void goFreeCarActivity(Activity activity, DiscoverModel pfm) {

    }

    /**
     * 确认商家
     */
    private static void goConfirmShop(Activity activity, DiscoverModel pfm) {

    }

    /**
     * 年检
     *
     * @param activity
     * @param pfm
     */
    private static void goYearCheckActivity(Activity activity, DiscoverModel pfm) {
        Intent intent = new Intent(activity, RichWebActivity.class);
        intent.putExtra("nav_title_str", pfm.name);
        // Adds the user id under the key "uid". goCarInsurance uses the key "userId" instead, so
        // each server endpoint receives the spelling it reads.
        HashMap<String, String> paramsmap = AHttpParams.getInstance();
        paramsmap.put("uid", "" + AccountManager.getInstance().getUserId());
        intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX,
                UrlProduce.getUrl("http://api.app-server.example:81//Driver/AnnualCheckDetail", paramsmap));
        intent.putExtra(RichWebActivity.WEB_TITLE_INDEX, activity.getString(R.string.year_inspection_title));
        activity.startActivity(intent);
    }

    //车险
    private static void gooCarInsurance(Activity activity, DiscoverModel pfm) {
        Intent intent = new Intent(activity, RichWebActivity.class);
        HashMap<String, String> paramsmap = AHttpParams.getInstance();
        // The title extra comes from the entry's name, not from a string resource as on the
        // annual-check page.
        paramsmap.put("userId", "" + AccountManager.getInstance().getUserId());
        intent.putExtra(RichWebActivity.WEB_TITLE_INDEX, pfm.name);
        intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX,
                UrlProduce.getUrl("http://api.app-server.example:81//CarSecure/index/", paramsmap));
        activity.startActivity(intent);
    }

    /**
     * 查询违章web
     *
     * @param activity
     * @param pfm
     */
    private static void goIllegalActivity(Activity activity, DiscoverModel pfm) {
        // Launches WebWithDynamicActivity while using RichWebActivity's extra-key constants, so
        // the target has to read those same keys. The address is fixed and carries no user
        // parameters.
        Intent intent = new Intent(activity, WebWithDynamicActivity.class);
        intent.putExtra(RichWebActivity.WEB_URL_STR_INDEX, "http://api.app-server.example:81//RoadCondition/Url");
        intent.putExtra(RichWebActivity.WEB_TITLE_INDEX, pfm.name);
        activity.startActivity(intent);
    }

    //维修保养
    private static void goInfoHelpActivity(Activity activity, DiscoverModel pfm) {

    }

    //代缴违章
    private static void goIllegalOffenActivity(Activity activity, DiscoverModel pfm) {

    }

    //幸运
    private static void goLuckyLampActivity(Activity activity, DiscoverModel pfm) {

    }

    //啄木鸟
    private static void goWoodPecker(Activity activity, DiscoverModel pfm) {

    }

    //代驾
    private static void goCharserActivity(Activity activity, DiscoverModel pfm) {

    }

    //查看大厅活动
    private static void goActivityActivity(Activity activity, DiscoverModel pfm) {
        Intent intent = new Intent(activity, HzRadioActivityList.class);
        activity.startActivity(intent);
    }

    //电台在播
    private static void goFmAliveActivity(Activity activity, DiscoverModel pfm) {
        // The radio dialog is opened only when Wi-Fi is active; on any other connection, or with
        // none, the Wi-Fi dialog is shown instead.
        if (NetUtil.checkIsWifiActive(activity)) {
            DialogHelper.getFm(activity);
        } else {
            DialogHelper.showWifiDialog(activity);
        }
    }

    /**
     * 去摇一摇
     */
    private static void getShakeActivity(Activity activity, DiscoverModel pfm) {
        // This gate appears in nine launchers (shake, prizes, messages, balance, friends, circle,
        // road report, complaint, web pages). When checkLoginWithUi returns false, no screen is
        // started from here.
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            Intent intent = new Intent(activity, ShakeActivity.class);
            intent.putExtra("nav_title_str", pfm.name);
            activity.startActivity(intent);
        }
    }

    //我的奖品
    private static void goGoodListActivity(Activity activity, DiscoverModel pfm) {
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            Intent intent = new Intent(activity, MyGoodsListActivity.class);
            intent.putExtra("nav_title_str", pfm.name);
            activity.startActivity(intent);
        }
    }

    //消息列表
    private static void goImMsgListActivity(Activity activity, DiscoverModel pfm) {
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            activity.startActivity(new Intent(activity, IMConversationListActivity.class));
        }
    }

    /**
     * 我的余额
     *
     * @param activity
     * @param discoverModel
     */
    private static void goMyBalanceActivity(Activity activity, DiscoverModel discoverModel) {
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            activity.startActivity(new Intent(activity, MyBalanceActivity.class));
        }
    }

    /**
     * 我的车友
     */
    private static void goMyFriendActivity(Activity activity, DiscoverModel pfm) {
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            Intent intent = new Intent(activity, CarFriendActivity.class);
            intent.putExtra("nav_title_str", pfm.name);
            activity.startActivity(intent);
        }
    }

    /**
     * 大厅一点通
     *
     * @param activity
     * @param pfm
     */
    private static void goFaqActivity(Activity activity, DiscoverModel pfm) {
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            Intent intent = new Intent(activity, CarFriendCircleActivity.class);
            intent.putExtra("nav_title_str", pfm.name);
            activity.startActivity(intent);
        }
    }

    /**
     * 上报路况
     *
     * @param activity
     * @param pfm
     */
    private static void goRoutActivity(Activity activity, DiscoverModel pfm) {
        // Road reporting needs both a logged-in user and the GPS provider switched on. The report
        // screen opens only when both hold.
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            try {
                // The cast relies on Context.LOCATION_SERVICE returning a LocationManager, as the
                // Android platform defines.
                LocationManager manager = (LocationManager) activity
                        .getSystemService(Context.LOCATION_SERVICE);
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    SimpleActivityLauncher.of(activity, RoutConditionActivity.class)
                            .putExtra(BaseActivity.TITLE_INDEX, pfm.name)
                            .start();
                } else {
                    // With GPS off, a toast asks the user to enable it and the system location
                    // settings open. The report screen is not launched, so the user has to tap the
                    // entry again after turning GPS on.
                    ToastFactory.toast(activity.getApplicationContext(), "请开启GPS导航", "info");
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            } catch (SecurityException e) {
                // A SecurityException from the location check ends in an explanatory dialog
                // instead of a crash, and nothing is launched.
                DialogFactory.showMessageDialog(activity, "只有开启GPS定位服务才能正常使用路况上报功能。");
            }
        }
    }


    /**
     * 发现投诉
     *
     * @param activity
     * @param pfm
     */
    private static void goPubComplaintActivity(Activity activity, DiscoverModel pfm) {
        // Opens the complaint-entry screen through its dedicated launcher. The model is not passed
        // on, so the entry's name does not become that screen's title.
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            CompalintAddLancher.of(activity).start();
        }
    }

    /**
     * car remark
     *
     * @param activity
     * @param pfm
     */
    private static void goCarPraiseActivity(Activity activity, DiscoverModel pfm) {
        // Starts the reputation screen with no extras; unlike goFocusInfoActivity, no title is
        // forwarded.
        SimpleActivityLauncher.of(activity, ReputationActivity.class).start();
    }

    /**
     * focus info promotion
     *
     * @param activity
     * @param pfm
     */
    private static void goFocusInfoActivity(Activity activity, DiscoverModel pfm) {
        SimpleActivityLauncher.of(activity, FocusInfoActivity.class)
                .putExtra(BaseActivity.TITLE_INDEX, pfm.name)
                .start();
    }


    /**
     * 成为商家列表
     *
     * @param activity
     * @param pfm
     */
    private static void goFocusListActvity(Activity activity, DiscoverModel pfm) {
        SimpleActivityLauncher.of(activity, SearchComplaintObject.class).start();
    }

    /**
     * @param activity
     * @param pfm
     */
    private static void goPulbicWebActivity(final Activity activity, final DiscoverModel pfm) {
        // Web entries need login because the page address is built with the user id and a share
        // token.
        if (AccountManager.getInstance().checkLoginWithUi(activity)) {
            // The token arrives asynchronously through the callback, so the activity starts only
            // after ShareTokenPool answers. The captured activity is the one used to launch it.
            ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback() {
                @Override
                public void onGetShareToken(String token) {
                    // A null token means the request failed. No page is opened and an error toast
                    // is shown through the application-wide context BaseApp.mApp.
                    if (token != null) {
                        Intent intent = new Intent(activity, RichWebActivity.class);
                        HashMap<String, String> paramsmap = new HashMap<>();
                        paramsmap.put("userId", "" + AccountManager.getInstance().getUserId());
                        paramsmap.put("token", token);
                        // The query map is built fresh here and holds only userId and token; the
                        // AHttpParams defaults used elsewhere are not added. The model's url
                        // serves as the base address.
                        intent.putExtra("cur_url", UrlProduce.getUrl(pfm.url, paramsmap));
                        intent.putExtra("nav_title_str", pfm.name);
                        activity.startActivity(intent);
                    } else {
                        ToastFactory.toast(BaseApp.mApp, "请求失败", "error");
                    }
                }
            });
        }
    }

    //mark model have read
    private static void markModelRead(String mid) {
        // appId is the entry's id. Together with userId it tells the server which entry this user
        // has opened.
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("userId", AccountManager.getInstance().getUserId() + "");
        params.put("appId", mid);
        // method 1 = POST
        NewGsonRequest<?> request = new NewGsonRequest<JsonHolder>(1,
                "http://api.app-server.example:81//Discovery/Record",
                new TypeToken<JsonHolder>() {
                }, new Response.Listener<JsonHolder>() {

            @Override
            public void onResponse(JsonHolder response) {
                Log.e("onResponse", "--response:" + response);
            }
        }, null, params);
        // Caching is turned off so that every tap sends a fresh POST instead of being answered
        // from a stored response.
        request.setShouldCache(false);
        // Adding the request to the shared AHttp queue sends it in the background. The listener
        // above only logs the parsed JsonHolder.
        AHttp.getRequestQueue().add(request);
    }

}

/*
 * Shows the detail page for one shake prize and counts down to its draw. initData reads the prize
 * id from the launching intent and requests the detail from the server. A successful reply is
 * stored in spd, and initPrizeInfo then fills the views and loads the prize list into the WebView.
 * A worker thread takes one second off countdownTime every second and sends TO_SETTIME to handler,
 * which redraws timeTv on the UI thread. onPause stops that loop, and onResume works out the
 * remaining time again from loadTime and countdownStar before restarting it. While the page
 * scrolls, onScroll moves hoverBodyV between the two hover containers.
 */
package com.fm1031.app.activity.discover.shake;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.fm1031.app.activity.faq.CarFriendPostDetailActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.adapter.AdvAdapter;
import com.fm1031.app.model.ImageInfoModel;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShakePrizeDetail;
import com.fm1031.app.util.IntentFactory;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.MyTime;
import com.fm1031.app.util.ScreenUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.HoverScrollView;
import com.fm1031.app.widget.ToastFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.zm.telbefen.AHttp;
import com.zm.telbefen.http.Response;
import com.zm.telbefen.http.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 摇奖秘籍页面.
 * <p>使用HoverScrollView为可滑动的控件.</p>
 */
public class ShakeCheats extends MyActivity implements HoverScrollView.OnScrollListener {

    /**
     * Log tag used by every log line in this activity.
     */
    public static final String TAG = ShakeCheats.class.getSimpleName();

    private HoverScrollView mHoverScrollView;

    private View hoverBodyV;
    /**
     * hoverBodyV always sits in exactly one of these two containers; onScroll moves it from one to
     * the other.
     */
    private LinearLayout hover1, hover2;

    /**
     * Scroll offset at which hoverBodyV moves to hover2. It is 0 until onWindowFocusChanged sets
     * it, so before then any scroll position counts as past the threshold.
     */
    private int searchLayoutTop;

    private View scrollTopV;

    private LinearLayout scvGoldLv;

    private ProgressBar loadingPb;

    /**
     * 主题图片页
     */
    private ViewPager advVP;
    private CirclePageIndicator indicator;

    private TextView timeTv;// 倒数时间
    private Button setAlertBtn;// 参与摇一摇
    private TextView prizeNameTv;// 奖品名称
    private TextView surplusCountTv;// 剩余份数
    private TextView totalCountTv;// 共多少份数
    private TextView goldCountTv;// 需要多少金币
    private TextView goldInfoTv; // 赚金币
    private TextView scHits;// 关注
    private View sponsorV; // 赞助商
    private ImageView sponsorLogoIv; // 赞助商
    private TextView sponsorNameTv; // 赞助商
    private TextView sponsorAddressTv; // 赞助商地址
    private ImageView sponsorPhoneIv; // 赞助商
    private View commentV; // 评论
    private TextView commentTotalTv;// 评论总数
    private EmotionTextView commentContentTv; // 评论内容
    private ImageView commentAvatarIv; // 评论者头像
    private TextView commentNameTv;// 评论者名字
    private TextView commentTimeTv;// 时间

    /**
     * Prize detail from the server, set only after a reply with state 200. The click handlers that
     * read it expect it to be set already.
     */
    private ShakePrizeDetail spd;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The what code the countdown thread sends and handler checks for.
     */
    public static final int TO_SETTIME = 101;

    /**
     * Remaining time at any moment is countdownStar + loadTime - currentTime, which
     * setCountdownTime computes.
     */
    private long currentTime; // 计算剩余时间时系统的当前时间
    private long loadTime; // 该页面开始数倒时系统的当前时间
    private boolean ableCountdown; // 是否可以进行倒数
    private long countdownStar; // 该页面开始数倒时的毫秒数
    /**
     * The worker thread writes this value and the UI thread reads it in handleMessage and in the
     * alarm click handler.
     */
    private long countdownTime; // 剩余的倒数时间(毫秒)


    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi looks up its views in this layout.
        setContentView(R.layout.shake_cheats_v);
    }

    @Override
    public void initUi() {
        super.initUi();

        navRightBtn.setVisibility(View.GONE);

        loadingPb = (ProgressBar) findViewById(R.id.loading_pb);

        mHoverScrollView = (HoverScrollView) findViewById(R.id.scroll_v);
        scrollTopV = findViewById(R.id.scroll_top_v);
        hover1 = (LinearLayout) findViewById(R.id.hover1_v);
        hover2 = (LinearLayout) findViewById(R.id.hover2_v);
        hoverBodyV = findViewById(R.id.hover_body_v);

        advVP = (ViewPager) findViewById(R.id.adv_vp);
        indicator = (CirclePageIndicator) findViewById(R.id.pic_indicator_v);
        timeTv = (TextView) findViewById(R.id.time_tv);
        setAlertBtn = (Button) findViewById(R.id.set_alert_btn);
        prizeNameTv = (TextView) findViewById(R.id.shake_prize_name);
        surplusCountTv = (TextView) findViewById(R.id.surplus_count_tv);
        totalCountTv = (TextView) findViewById(R.id.total_count_tv);
        goldCountTv = (TextView) findViewById(R.id.gold_count_tv);
        goldInfoTv = (TextView) findViewById(R.id.gold_info_tv);
        scHits = (TextView) findViewById(R.id.sc_gold_count_tv); // 关注/评论

        sponsorV = findViewById(R.id.sponsor_v);
        sponsorLogoIv = (ImageView) findViewById(R.id.sponsor_log_iv);
        sponsorNameTv = (TextView) findViewById(R.id.sponsor_name_tv);
        sponsorAddressTv = (TextView) findViewById(R.id.sponsor_address_tv);
        sponsorPhoneIv = (ImageView) findViewById(R.id.sponsor_phone_iv);

        commentV = findViewById(R.id.comment_v);
        commentTotalTv = (TextView) findViewById(R.id.comment_count_tv);
        commentContentTv = (EmotionTextView) findViewById(R.id.comment_content_tv);
        commentAvatarIv = (ImageView) findViewById(R.id.comment_avatar_iv);
        commentNameTv = (TextView) findViewById(R.id.comment_name_tv);
        commentTimeTv = (TextView) findViewById(R.id.comment_time_tv);

        scvGoldLv = (LinearLayout) findViewById(R.id.scv_gold_Lv);

        mWebView = (WebView) findViewById(R.id.webview);
        // Must run after mWebView is looked up, because initWebView configures that view.
        initWebView();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void initListener() {
        super.initListener();

        // 设置闹钟提醒
        timeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 24 * 60 * 60 * 1000 = 86,400,000 ms. Countdowns longer than a day are refused
                // because the alarm below carries only a day of the week, an hour and a minute.
                if (countdownTime > 24 * 60 * 60 * 1000) {
                    ToastFactory.toast(ShakeCheats.this, "提醒时间不可提前24小时", "error");
                    return;
                }
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTimeInMillis(60 * 60 * 1000);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Log.e(TAG, "-------------时间-------------" + format.format(gc.getTime()));

                Calendar calendar = Calendar.getInstance();
                long time = System.currentTimeMillis();
                // The alarm is set five minutes (300,000 ms) before the draw. For example,
                // 7,200,000 ms remaining puts it 6,900,000 ms, or 1 h 55 min, from now.
                time += countdownTime - (5 * 60 * 1000);// 提前五分钟提醒
                Date date = new Date(time);
                calendar.setTime(date);
                Date date2 = new Date(60 * 60 * 1000);

                Log.i(TAG, "calendar.get(Calendar.DAY_OF_WEEK):" + calendar.get(Calendar.DAY_OF_WEEK));

                Intent intent = null;

                // If building the alarm intent throws, the user sees an "unsupported" toast and
                // nothing is started.
                try {
                    intent = new Intent(AlarmClock.ACTION_SET_ALARM)
                            .putExtra(AlarmClock.EXTRA_MESSAGE, "1031摇奖:" + spd.name)
                            .putExtra(AlarmClock.EXTRA_DAYS, calendar.get(Calendar.DAY_OF_WEEK))
                            .putExtra(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY))
                            .putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE));
                } catch (Exception e) {
                    ToastFactory.toast(ShakeCheats.this, "暂不支持该功能", "info");
                    return;
                }

                // The alarm intent is started only if some installed app handles ACTION_SET_ALARM;
                // otherwise the tap does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            }
        });

        // 参与摇一摇
        setAlertBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "-------onClick-------");
                Intent intent = new Intent(ShakeCheats.this, ShakeActivity.class);
                startActivity(intent);
                // Finishing here means Back from ShakeActivity does not return to this page.
                finish();

            }
        });

        mHoverScrollView.setOnScrollListener(this);

        goldInfoTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ShakeCheats.this, RichWebActivity.class);

                HashMap<String, String> params = AHttpParams.getInstance();
                // The earn-coins page is always asked for id "0", together with the current user's
                // id.
                params.put("id", "0");
                params.put("uid", "" + AccountManager.getInstance().getUserId());

                String url = UrlProduce.getUrl("http://api.v1-3.prize-app.example:81//Shakeprize/EarnCoins", params);
                Log.i(TAG, url);
                intent.putExtra("cur_url", url);
                startActivity(intent);
            }
        });

        sponsorV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShakeCheats.this, RichWebActivity.class);
                HashMap<String, String> urlParams = AHttpParams.getInstance();
                // Sends the sponsor id from the loaded prize detail to the sponsor page.
                urlParams.put("id", spd.sponsorId);
                intent.putExtra("title", "赞助商详情");
                intent.putExtra("cur_url", UrlProduce.getUrl("http://api.v1-3.prize-app.example:81//ShakePrize/SponsorDetail", urlParams));
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

        navTitleTv.setText("摇奖秘籍");

        // The id falls back to 0 when the launching intent has no "id" extra.
        int id = getIntent().getIntExtra("id", 0);
        HashMap<String, String> params = AHttpParams.getInstance();
        params.put("id", id + "");

        Log.i(TAG, "----params----" + params + "\n----url----" + "http://api.v1-3.prize-app.example:81//ShakePrize/Detail/");

        getDataResponse = new NewGsonRequest<JsonHolder<ShakePrizeDetail>>(1, "http://api.v1-3.prize-app.example:81//ShakePrize/Detail/",
                new TypeToken<JsonHolder<ShakePrizeDetail>>() {
                }, new Response.Listener<JsonHolder<ShakePrizeDetail>>() {
            @Override
            public void onResponse(JsonHolder<ShakePrizeDetail> response) {
                Log.i(TAG, "----onResponse---:" + response);

                // The spinner is hidden for every reply, including empty ones.
                loadingPb.setVisibility(View.GONE);

                // A null reply, null data or a state other than 200 leaves the page unfilled, with
                // no message shown.
                if (response == null || response.data == null) {
                    return;
                }

                if (response.state == 200) {
                    spd = response.data;

                    // The zero-delay post runs initPrizeInfo on handler's looper after this
                    // callback has returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initPrizeInfo();
                        }
                    }, 0);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingPb.setVisibility(View.GONE);
                ToastFactory.toast(ShakeCheats.this, "加载出错", "error");
            }
        }, params);
        // The tag marks this request in the queue, and caching is off, so every open fetches fresh
        // detail data.
        getDataResponse.setTag(1001);
        getDataResponse.setShouldCache(false);
        AHttp.getRequestQueue().add(getDataResponse);
    }

    /**
     * handler处理倒数时间的刷新显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (TO_SETTIME == msg.what) {
                // Reads the field as it is when the message is handled, not as it was when the
                // message was sent.
                setTime(countdownTime);
            }
        }
    };

    private void setTime(long countdownTime) {
        // parseShakeTime returns markup, which Html.fromHtml turns into styled text.
        String mTime = MyTime.parseShakeTime(countdownTime);
        timeTv.setText(Html.fromHtml(mTime));
    }

    /**
     * 初始化 摇奖信息
     */
    @SuppressWarnings("deprecation")
    protected void initPrizeInfo() {
        Log.i(TAG, "------initPrizeInfo-------");
        // 主题图片页
        if (spd.pic != null)
            setTopView(spd.pic);

        mHoverScrollView.smoothScrollTo(0, 0);

        // spd.time is in seconds and becomes milliseconds, so "90" gives 90,000. Long.parseLong
        // throws if the text is not a number. A negative value means the draw has passed: it is
        // clamped to 0 and spd.time is rewritten to "0".
        countdownStar = Long.parseLong(spd.time) * 1000;
        if (countdownStar < 0) { // 已经过去
            countdownStar = 0;
            spd.time = "0";
        }
        Log.i(TAG, "------spd.time:" + spd.time);
        countdownTime = countdownStar;
        Log.i(TAG, "-----countdownTime:" + countdownTime);
        // The starting point that onResume uses to work out how much time has passed since
        // loading.
        loadTime = System.currentTimeMillis();
        setTime(countdownTime);

        // Does nothing when countdownStar is 0, so timeTv keeps showing the value from setTime
        // above.
        startCountdown();

        // 奖品名称
        prizeNameTv.setText(spd.name);

        // 剩余份数
        surplusCountTv.setText("剩余" + spd.surplus + "份");

        // 共多少份数
        totalCountTv.setText("共" + spd.total + "份");

        // 需要多少金币
        goldCountTv.setText("需要金币" + spd.coin + "个");
        // A prize that costs "0" coins hides the whole coin row.
        if (spd.coin.equals("0")) {
            scvGoldLv.setVisibility(View.GONE);

        }

        scHits.setText("关注" + spd.hits);

        // 赚金币
        SpannableString spanableInfo = new SpannableString(getString(R.string.gold_info_text, spd.coin));
        // The span covers the last three characters of the formatted string. With a length of 20
        // it covers indexes 17 to 20.
        int start = spanableInfo.length() - 3;
        int end = spanableInfo.length();
        spanableInfo.setSpan(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "---onClick---");
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goldInfoTv.setClickable(true);

        // The text is joined as a plain string with a blue "赚金币" font tag and then parsed as HTML.
        String info = spanableInfo + "<font color='blue'>赚金币</font>";
        goldInfoTv.setText(Html.fromHtml(info));
        goldInfoTv.setMovementMethod(LinkMovementMethod.getInstance());

        // 赞助商
        if (!StringUtil.empty(spd.sponsorName)) {
            // The sponsor block is shown only when a sponsor name exists; the logo and the phone
            // action are each added only if their own field is set.
            sponsorV.setVisibility(View.VISIBLE);
            sponsorNameTv.setText(spd.sponsorName);
            sponsorAddressTv.setText(spd.sponsor_address);

            if (!StringUtil.empty(spd.sponsorPic)) {
                // The logo URL is built by appending spd.sponsorPic as the id query value.
                imageLoader.displayImage("http://media.prize-app.example/get.php?id=" + spd.sponsorPic, sponsorLogoIv);
            }

            if (!StringUtil.empty(spd.sponsor_telephone)) {
                sponsorPhoneIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = IntentFactory.getDialIntent(spd.sponsor_telephone);
                        startActivity(intent);
                    }
                });
            }

        }

        // 评论信息
        if (Integer.parseInt(spd.comment_total) > 0) { // 有评论
            // Both branches show commentV and open the post detail for spd.questionId on tap. This
            // branch also fills in the count, author, avatar and time of the latest comment.
            commentV.setVisibility(View.VISIBLE);
            commentTotalTv.setText("评价(" + spd.comment_total + "个)");
            commentContentTv.setText(spd.comment_content);

            if (!StringUtil.empty(spd.comment_pic)) {
                imageLoader.displayImage(NewImageHelper.getCompereHeadThumb(spd.comment_pic), commentAvatarIv);
            }

            commentNameTv.setText(spd.comment_userName);
            commentTimeTv.setText(spd.comment_time);

            commentV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ShakeCheats.this, CarFriendPostDetailActivity.class);
                    intent.putExtra("post_id", spd.questionId);
                    startActivity(intent);
                }
            });

        } else {
            // 暂无评论
            commentV.setVisibility(View.VISIBLE);
            // With no comments, only a prompt to comment is shown, and the count, author and time
            // views are left as the layout has them.
            commentContentTv.setText("请在此评价");
            commentV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShakeCheats.this, CarFriendPostDetailActivity.class);
                    intent.putExtra("post_id", spd.questionId);
                    startActivity(intent);
                }
            });
        }

        HashMap<String, String> urlParams = AHttpParams.getInstance();
        urlParams.put("id", spd.id);
        urlParams.put("uid", "" + AccountManager.getInstance().getUserId());

        // The prize list page gets the prize id and the current user id as query parameters.
        mWebView.loadUrl(UrlProduce.getUrl("http://api.v1-3.prize-app.example:81//ShakePrize/GetPrizeList", urlParams));

    }

    /**
     * 开始倒数时
     */
    private void startCountdown() {
        Log.i(TAG, "----startCountdown-----");
        // Starts a new worker thread each time it is called, and only while countdownStar is
        // positive.
        if (countdownStar > 0) {
            ableCountdown = true;
        } else {
            return;
        }

        // Each pass sleeps one second, then takes 1000 ms off while more than 1000 ms remain, and
        // sends a redraw. At 1000 ms or less the loop ends without a final redraw. For example,
        // 2,500 ms shows 1,500 and then 500, and the thread stops on the next pass.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "------run----");
                // Checked once per second, so clearing ableCountdown in onPause ends the thread
                // within about a second. An interrupt is logged and the loop carries on.
                while (ableCountdown) {
                    try {
                        Log.i(TAG, "-----while-run----");
                        sleep(1000);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "-----catch----");
                    }

                    if (countdownTime > 1000) {
                        // 大于1秒就减
                        countdownTime -= 1000;
                    } else if (countdownTime <= 1000) {
                        Log.i(TAG, "ableCountdown = false");
                        ableCountdown = false;
                        break;
                    }

                    Log.i(TAG, "-------setTime-------");
                    // 刷新显示的时间
                    handler.sendEmptyMessage(TO_SETTIME);
                }
            }
        };
        thread.start();
    }

    /**
     * 设置倒数时间
     */
    private void setCountdownTime() {
        // For example, countdownStar 600,000 ms, loaded at T and resumed at T + 120,000 gives
        // 480,000 ms. If the draw has passed, the result is 0 or negative, and the thread stops on
        // its first pass.
        currentTime = System.currentTimeMillis(); // 当前时间
        // 剩余的时间
        countdownTime = countdownStar + loadTime - currentTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadTime is positive only after initPrizeInfo has run, so an onResume before the data
        // arrives does nothing here.
        if (loadTime > 0 && countdownStar > 0) {
            setCountdownTime(); // 设置倒数时间
            startCountdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the countdown thread leave its loop on its next check.
        ableCountdown = false;
    }

    /**
     * 主题图片页
     *
     * @param pic 图片
     */
    protected void setTopView(ArrayList<ImageInfoModel> pic) {
        // An empty list gets one blank ImageInfoModel so the pager has a page. This changes the
        // list passed in, which is spd.pic.
        if (pic.size() == 0) {
            pic.add(new ImageInfoModel());
        }
        advVP.setAdapter(new AdvAdapter(ShakeCheats.this, advVP, pic));
        indicator.setViewPager(advVP, 0);

        // A single page needs no indicator.
        if (pic.size() < 2) {
            indicator.setVisibility(View.GONE);
        }

        // The scroll view becomes visible only here, and initPrizeInfo calls this only when
        // spd.pic is non-null.
        loadingPb.setVisibility(View.GONE);
        mHoverScrollView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // 搜索布局的顶部
            searchLayoutTop = ScreenUtil.getScreenWidth(ShakeCheats.this) * 5 / 8;
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // The parent checks keep the view from being re-added on every scroll event. Android's
        // addView throws if the child already has a parent, so it is removed first.
        if (scrollY >= searchLayoutTop) { // 向下越过它的顶部
            if (hoverBodyV.getParent() != hover2) {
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

    @SuppressWarnings({"unused"})
    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // The prize list page may run scripts and open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true); // 设置支持javaScript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false); // 设置不支持缩放
        webSettings.setUseWideViewPort(true); // 大视图模式
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);

        // Links in the page are routed through DefaultWebViewClient below.
        mWebView.setWebViewClient(new DefaultWebViewClient());

    }

    private void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }

    final class DefaultWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "tel:" links open the dialer, and http and https links load in this same WebView.
            // Because the method always returns true, any other scheme is neither loaded by the
            // WebView nor handled.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                loadUrl(view, url);
            }

            return true;
        }
    }

}

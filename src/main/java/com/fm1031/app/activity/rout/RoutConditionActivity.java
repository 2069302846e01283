/*
 * Shows a map with the traffic layer and the device location, cycles through announcement titles
 * fetched from the server, and lets the user record a voice road report that is uploaded and then
 * posted with the current coordinates. onCreate prepares the voice and sound helpers, binds the
 * views and creates the map, configures the map (which drives activate/deactivate for location),
 * and then requests the announcement list. The ticker is driven by UPDATE_SHOW messages on
 * mHandler plus an out/in animation pair, and clicking the current title opens a web detail page
 * once a share token arrives. A finished recording flows through sendVoiceMsg, the audio upload
 * and postAddRoad, with one loading dialog spanning the whole chain. The map view needs every
 * lifecycle callback (create, resume, pause, destroy, save state) forwarded to it.
 */
package com.fm1031.app.activity.rout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telbefen.app.http.UrlProduce;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.CoverFrameLayout;
import com.obrinex.lib_eco_im.voice.Record;
import com.obrinex.lib_eco_im.voice.VoiceManager;
import com.fm1031.app.abase.BaseApp;
import com.fm1031.app.activity.discover.activity.RadioActivityDetailWeb;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.AudioInfo;
import com.fm1031.app.model.ForeShowInfo;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.ShareModel;
import com.fm1031.app.model.User;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.ShareHelper;
import com.fm1031.app.util.ShareTokenPool;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.locataion.LocationUtil;
import com.fm1031.app.util.net.GsonUtil;
import com.fm1031.app.util.request.ErrorHandler.ErrorHandlerFactory;
import com.fm1031.app.util.request.RequestFactory;
import com.fm1031.app.util.upload.UploadAudioHelper;
import com.fm1031.app.util.upload.UploadListener;
import com.fm1031.app.util.upload.UploadResponse;
import com.fm1031.app.widget.IconFontTextView;
import com.fm1031.app.widget.ToastFactory;
import com.fm1031.app.widget.road.RoadVoiceRecordView;

import java.util.ArrayList;
import java.util.HashMap;

import lx.af.dialog.DialogFactory;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;
import lx.af.utils.ActivityLauncher.SimpleStringLauncher;
import lx.af.utils.SoundEffectHelper;

/**
 * 路况播报
 */
public class RoutConditionActivity extends BaseActivity implements LocationSource, AMapLocationListener, ActionBar.Default.Callback, View.OnClickListener, Handler.Callback {
    /**
     * Receives the activity lifecycle calls forwarded below; the map itself is obtained from it in
     * setupMap.
     */
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Handed in by the map through activate and cleared in deactivate; onLocationChanged only
     * forwards fixes while it is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, and destroyed and nulled in deactivate, so a later activate
     * builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private TextView routInfoTv;
    private View routInfoV;
    private String title;
    /**
     * Stays null until the announcement request succeeds with a non-empty list.
     */
    private ArrayList<ForeShowInfo> foreShowInfos;
    /**
     * Index into foreShowInfos of the shown title; it wraps back to 0 after the last item.
     */
    private int showPosition;
    /**
     * The click handler reads this at the moment the share token arrives, so the opened page
     * follows whatever the ticker shows then.
     */
    private ForeShowInfo foreShowInfo;
    private Animation inAnimation;
    private Animation outAnimation;
    public static final int UPDATE_SHOW=101;
    /**
     * Time the current title was put on screen; handleMessage rotates only once updateTime has
     * passed since this value.
     */
    private long showTime;
    /**
     * Rotation interval in milliseconds.
     */
    private final long updateTime=5000;
    /**
     * Built with this activity as callback, so UPDATE_SHOW messages land in handleMessage on the
     * thread that created the activity.
     */
    private Handler mHandler=new Handler(this);


    /**
     * Holds two asset sounds under keys "0" and "1"; only "1" is played in this class.
     */
    private SoundEffectHelper mSoundEffectHelper;
    private VoiceManager mVoiceManager = VoiceManager.getInstance();

    /**
     * Preference key that records whether the first-time result dialog from AddRoad has been
     * shown.
     */
    public static final String ROUT_CONDITION_HINT = "rout_condition_hint";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied to the action bar in onActionBarCreated, and only when it is non-empty.
        title = getIntent().getStringExtra(TITLE_INDEX);
        setContentView(R.layout.activity_rout_condition);
        // Must run before initView, which hands this manager to the record view.
        mVoiceManager.init(this);
        mSoundEffectHelper = SoundEffectHelper.newInstance(this).addSoundFromAsset("0", "sound/voice_send.mp3")
                .addSoundFromAsset("1", "sound/talkroom_press.mp3").init();
        // Order matters: initView assigns and creates mMapView, which setupMap reads, and the
        // request callback writes into routInfoTv, which initView binds.
        initView(savedInstanceState);
        setupMap();
        getRoutData();
    }


    private void getRoutData() {
        RequestFactory.Index.foreshow().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull datahull) {
                Log.i(TAG,"-----datahull"+ datahull);
                // A failed request goes to the shared error handler; a successful one with null or
                // empty data does nothing, so the title view is never made visible.
                if(datahull.isRequestSuccess()){
                    JsonHolder<ArrayList<ForeShowInfo>> jsonHolder= (JsonHolder<ArrayList<ForeShowInfo>>) datahull.getParsedData();
                    if(jsonHolder.data!=null && jsonHolder.data.size()>0){
                        foreShowInfos=jsonHolder.data;
                        // Always restarts the ticker at the first item of the new list.
                        showPosition = 0;
                        foreShowInfo = foreShowInfos.get(showPosition);
                        routInfoTv.setText(foreShowInfo.title);
                        showTime=System.currentTimeMillis();
                        // The animations are loaded only on this path, and handleMessage can only
                        // run after the message scheduled here.
                        outAnimation = AnimationUtils.loadAnimation(RoutConditionActivity.this, R.anim.textview_left_out);
                        inAnimation = AnimationUtils.loadAnimation(RoutConditionActivity.this, R.anim.textview_left_in);
                        // Schedules the first rotation check 5000 ms after the first title
                        // appears.
                        mHandler.sendEmptyMessageDelayed(UPDATE_SHOW,updateTime);
                        routInfoTv.setVisibility(View.VISIBLE);
                        routInfoTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Nothing further happens unless the login check passes.
                                if (AccountManager.getInstance().checkLoginWithUi(RoutConditionActivity.this)) {
                                    if (null == foreShowInfo) {
                                        return;
                                    }
                                  // The token arrives asynchronously, and foreShowInfo is read
                                  // inside the callback rather than captured at click time.
                                  ShareTokenPool.getShareToken(new ShareTokenPool.ShareTokenCallback() {
                                      @Override
                                      public void onGetShareToken(String shareToken) {
                                          if (shareToken != null) {
                                              HashMap<String, String> params = new HashMap<>();
                                              // The user id and share token are merged into both
                                              // the page URL and the share URL by UrlProduce.
                                              params.put("userId", AccountManager.getInstance().getUserId() + "");
                                              params.put("token", shareToken);
                                              Intent intent = new Intent(RoutConditionActivity.this, RadioActivityDetailWeb.class);
                                          /*url 用于页面加载*/
                                              intent.putExtra("cur_url", UrlProduce.getUrl(foreShowInfo.url, params));
                                          /* share_url 用于分享跳转，需要带分享参数*/
                                              if (!StringUtil.emptyAll(foreShowInfo.share_url)) {
                                                  ShareModel shareInfo = new ShareModel();
                                                  shareInfo.title = foreShowInfo.title;
                                                  shareInfo.url = UrlProduce.getUrl(foreShowInfo.share_url, params, true);
                                                  shareInfo.type = ShareHelper.ShareType.SHARE_URL;
                                                  intent.putExtra("shareInfo", shareInfo);
                                              }
                                              intent.putExtra("title", foreShowInfo.title);
                                              startActivity(intent);
                                          } else {
                                              // A null token means no page is opened and only an
                                              // error toast is shown.
                                              ToastFactory.toast(BaseApp.mApp, "请求失败", "error");
                                          }
                                      }
                                  });
                                }
                            }
                        });
                    }
                }else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(datahull);
                }
            }
        });
    }


    @Override
    public void onActionBarCreated(View actionBarRoot, IconFontTextView btnBack, TextView tv, IconFontTextView btnRight) {
        // The plus button routes to onClick, which opens the AddRoad screen.
        btnRight.setText(R.string.ic_plus);
        btnRight.setOnClickListener(this);
        if (!StringUtil.empty(title)) {
            tv.setText(title);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Re-applies zoom level 15 on every resume, overriding any zoom the user set before
        // pausing.
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        // The info strip is visible only while the activity is in the foreground; onPause hides it
        // again.
        routInfoV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an upload's loading dialog when leaving; the upload callbacks still call dismiss
        // later when they finish.
        dismissLoadingDialog();
        mMapView.onPause();
        routInfoV.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on window flag before tearing down the voice, sound and map
        // resources.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVoiceManager.release(this);
        mSoundEffectHelper.release();
        mMapView.onDestroy();
        // deactivate may already have destroyed and nulled the client, hence the null check.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (mAMap != null) {
            mAMap.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets the map store its state in the bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case UPDATE_SHOW:
                Log.i(TAG,"---UPDATE_SHOW");
                // Only acts when a full interval has passed since showTime. Example: showTime
                // 10,000 ms with updateTime 5,000 ms means a message handled at 15,000 ms or later
                // proceeds, while an earlier one is ignored.
                if(showTime+updateTime <= System.currentTimeMillis()){
                    Log.i(TAG,"---foreShowInfos.size:"+foreShowInfos.size());
                        // With a single item nothing rotates and no new message is scheduled, so
                        // the check does not repeat.
                        if (foreShowInfos.size() > 1) {
                            // A new listener is attached on each rotation, replacing the previous
                            // one on the shared out animation.
                            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // showTime is reset when the swap happens, so the next
                                    // interval counts from the new title, not from when the
                                    // message arrived.
                                    showTime=System.currentTimeMillis();
                                    showPosition++;
                                    // Wraps the index. With three items, position 2 increments to
                                    // 3, which equals the size, so it resets to 0.
                                    if(showPosition >= foreShowInfos.size()){
                                        showPosition = 0;
                                    }
                                    Log.i(TAG,"-----showPosition:"+showPosition);
                                    foreShowInfo = foreShowInfos.get(showPosition);
                                    routInfoTv.setText(foreShowInfo.title);
                                    routInfoTv.startAnimation(inAnimation);
                                    // This is the only place a later rotation is scheduled, so at
                                    // most one UPDATE_SHOW chain is active.
                                    mHandler.sendEmptyMessageDelayed(UPDATE_SHOW,updateTime);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            routInfoTv.startAnimation(outAnimation);
                        }
                }
                break;
        }
        // Returns true for every message, including unknown codes, marking them as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_btn_right:
                // Starts AddRoad and receives its String result in the callback below.
                SimpleStringLauncher.of(this, AddRoad.class, "msg")
                        .start(new ActivityResultCallback<String>() {
                            @Override
                            public void onActivityResult(int resultCode, @NonNull String str) {
                                // Non-OK results are ignored. The first OK result shows a dialog
                                // and sets the hint flag, and every later one shows only a long
                                // toast.
                                if (Activity.RESULT_OK == resultCode) {
                                    boolean has = KV.getBoolean(ROUT_CONDITION_HINT, false);
                                    if (!has) {
                                        DialogFactory.showMessageDialog(RoutConditionActivity.this, str);
                                        KV.put(ROUT_CONDITION_HINT, true);
                                    } else {
                                        toastLong(str);
                                    }
                                }
                            }
                        });
                break;
        }
    }

    private void initView(Bundle savedInstanceState) {
        routInfoV = findViewById(R.id.activity_road_info_v);
        routInfoTv = (TextView) findViewById(R.id.activity_road_info_tv);
        CoverFrameLayout coverFrameLayout = (CoverFrameLayout) findViewById(R.id.activity_road_condition_cover_layout);
        RoadVoiceRecordView recordView = (RoadVoiceRecordView) findViewById(R.id.activity_road_condition_record_view);
        // The record view shares the voice manager that onCreate initialised and onDestroy
        // releases.
        recordView.setVoiceManager(mVoiceManager);
        recordView.setRecordCompleteListener(new RoadVoiceRecordView.RecordListener() {
            @Override
            public void onRecordBegin() {
                // Plays the press sound at the start of recording; sendVoiceMsg plays the same
                // sound again on completion.
                mSoundEffectHelper.play("1");
            }

            @Override
            public void onRecordComplete(Record record) {
                sendVoiceMsg(record);
            }
        });
        // Touches the cover layout recognises as triggered are passed to the record view, which
        // acts as that listener.
        coverFrameLayout.setOnTriggeredTouchListener(recordView);

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.activity_road_condition_map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
    }

    private void setupMap() {
        mAMap = mMapView.getMap();
        // If the map is unavailable, no location source, traffic layer or compass logic is set up.
        if (mAMap != null) {
            mAMap.getUiSettings().setZoomControlsEnabled(true);
            mAMap.getUiSettings().setRotateGesturesEnabled(true);
            // Together with setMyLocationEnabled(true), this makes the map call activate and
            // deactivate on this activity.
            mAMap.setLocationSource(this);
            mAMap.setMyLocationType(4);
            mAMap.setTrafficEnabled(true);                //开启路况图层
            mAMap.setMyLocationEnabled(true);
            // The compass appears as soon as the camera bearing leaves 0 and is hidden only when a
            // camera move finishes at bearing 0.
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (cameraPosition.bearing > 0f) {
                        mAMap.getUiSettings().setCompassEnabled(true);
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (cameraPosition.bearing == 0f) {
                        mAMap.getUiSettings().setCompassEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes arriving after deactivate are dropped because mListener is null then.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Zooms only while the client reports no last known location.
                if (mlocationClient.getLastKnownLocation() == null) {
                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
                mListener.onLocationChanged(amapLocation);// 显示系统箭头
            } else {
                // A non-zero error code is logged and shown to the user with its code and message,
                // and the fix is not forwarded to the map.
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                toastShort(errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the client is built and started only when
        // none exists.
        mListener = listener;
        Log.i(TAG,"------定位回调");
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // High-accuracy mode is set on the option before it is applied to the client and
            // before location starts.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
            Log.i(TAG,"-----startLocation");
        }
    }

    @Override
    public void deactivate() {
        Log.i(TAG,"-----deactivate");
        // Clearing the listener first makes any late callback a no-op in onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 发送语音消息
     *
     * @param record
     */
    private void sendVoiceMsg(Record record) {
        // The loading dialog shown next stays up until the upload fails or the addRoad request
        // completes.
        mSoundEffectHelper.play("1");
        showLoadingDialog("正在上传...");
        UploadAudioHelper.upload(record.getFilePath(), new UploadListener() {
            @Override
            public void onUploadComplete(UploadResponse response) {
                if (response.isSuccess()) {
                    String url = (String) response.getResult();
                    // Integer division truncates the value from getDurance(), so 4,700 becomes 4,
                    // and the result is sent as a string.
                    int duration = (int) (record.getDurance() / 1000L);
                    AudioInfo audioInfo = new AudioInfo(url, "" + duration);
                    postAddRoad(audioInfo);
                } else {
                    /* 上传语音失败*/
                    Log.e(TAG, "send voice msg fail, upload fail. " + response);
                    dismissLoadingDialog();
                    ToastFactory.toast(RoutConditionActivity.this, "发送失败", "info");
                }
                // The local recording is deleted after both success and failure; on success the
                // addRoad request has already been started asynchronously.
                record.deleteFile();// 删除录音文件
            }
        });
    }

    /**
     * 调用API成功后，去发消息
     *
     * @param audioInfo
     */
    private void postAddRoad(AudioInfo audioInfo) {
        if ( null == audioInfo){
            return;
        }
        // The audio URL and duration are serialised into one JSON string and sent as a single
        // "audio" parameter.
        String audioStr = GsonUtil.objectToJson(audioInfo);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("audio", audioStr);
        // Coordinates come from LocationUtil, not from the fixes this activity receives from its
        // location client.
        hashMap.put("longitude", "" + LocationUtil.getLongitude(this));
        hashMap.put("latitude", "" + LocationUtil.getLatitude(this));
        // A logged-in user sends their id with is_interact "1"; a guest sends userId "0" and
        // is_interact is overwritten to "0".
        hashMap.put("is_interact","1");
        if(AccountManager.getInstance().isLogin()){
            User user = AccountManager.getInstance().getUser();
            hashMap.put("userId",""+ user.id);
        }else{
            hashMap.put("userId","0");
            hashMap.put("is_interact","0");
        }
        // The street field is always sent as an empty string.
        hashMap.put("street","");
        Log.e(TAG, "上传路况参数: " + hashMap.toString());
        RequestFactory.RoadCondition.addRoad(hashMap).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                // The loading dialog from sendVoiceMsg is closed here whether the request
                // succeeded or failed.
                dismissLoadingDialog();
                if (d.isRequestSuccess()) {
                    toastShort("路况发布成功");
                } else {
                    ErrorHandlerFactory.typeJsonHolder().handleError(d);
                }
            }
        });
    }
}

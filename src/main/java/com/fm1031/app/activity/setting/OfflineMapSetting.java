/*
 * Shows the total size of the downloaded offline maps, links to the downloaded-city and city-list
 * screens, and offers to remove every downloaded map. Each onResume sums the sizes on a pool
 * thread, stores the city list in the citys field, and posts the total to mHandler, which writes
 * it to the size label on the main thread. cleanCache later removes exactly the cities in that
 * stored list.
 */
package com.fm1031.app.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.GlobalThreadManager;

public class OfflineMapSetting extends MyActivity implements View.OnClickListener {
    public static final String TAG = OfflineMapSetting.class.getSimpleName();
    public static final int REFRESH_OFFLINE_MAPE_SIZE_SIGN = 101;
    private TextView cacheCityTv;
    private TextView cacheSizeTv;
    private TextView cityListTv;
    private RelativeLayout cleanCacheBtn;
    private TextView cleanCacheTag;
    private OfflineMapManager offlineMapManager;
    /**
     * Written by the background refresh and read by the background removal; it reflects the
     * downloaded cities as of the last onResume.
     */
    private List<OfflineMapCity> citys = new ArrayList<>();

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on that
     * thread's looper and may update the size label.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_OFFLINE_MAPE_SIZE_SIGN:
                    // The boxed Integer in msg.obj is unboxed, and StringUtil.byte2Mb formats the
                    // total for the label.
                    int size = (int) msg.obj;
                    cacheSizeTv.setText(StringUtil.byte2Mb(size));
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map_setting_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        cacheCityTv = (TextView) findViewById(R.id.oms_cached_city_tv);
        cityListTv = (TextView) findViewById(R.id.oms_citys_tv);
        cleanCacheBtn = (RelativeLayout) findViewById(R.id.oms_clear_cache_rl);
        cleanCacheTag = (TextView) findViewById(R.id.oms_cache_tag_tv);
        cacheSizeTv = (TextView) findViewById(R.id.oms_cache_size_tv);
    }

    @Override
    public void initListener() {
        super.initListener();
        cacheCityTv.setOnClickListener(this);
        cityListTv.setOnClickListener(this);
        cleanCacheBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cacheCityTv) {
            Intent intent = new Intent(this, CachedMapCityList.class);
            startActivity(intent);
        } else if (v == cityListTv) {
            Intent intent = new Intent(this, OfflineMapCityList.class);
            startActivity(intent);
        } else if (v == cleanCacheBtn) {
            cleanCache();
        }
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("离线地图");
        navRightBtn.setVisibility(View.GONE);
        initOffLineMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size is recomputed each time the user returns from CachedMapCityList or
        // OfflineMapCityList; this relies on initOffLineMap having created the manager.
        refreshCacheCitySize();
    }

    private void initOffLineMap() {
        // The listener ignores every callback; this manager is only used to query the downloaded
        // cities and remove them.
        offlineMapManager = new OfflineMapManager(getApplicationContext(),
                new OfflineMapManager.OfflineMapDownloadListener() {
                    @Override
                    public void onDownload(int status, int completeCode, String downName) {
                    }

                    @Override
                    public void onCheckUpdate(boolean b, String s) {

                    }

                    @Override
                    public void onRemove(boolean b, String s, String s1) {

                    }
                });
    }

    /**
     * 刷新缓存大小
     */
    private void refreshCacheCitySize() {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                citys = offlineMapManager.getDownloadOfflineMapCityList();
                // The sum is kept in an int; a null or empty list yields 0, which is still posted
                // so the label shows zero.
                int totalSize = 0;
                if (null != citys && citys.size() > 0) {
                    for (OfflineMapCity curCity : citys) {
                        totalSize += curCity.getSize();
                    }
                }
                Message msg = new Message();
                msg.what = REFRESH_OFFLINE_MAPE_SIZE_SIGN;
                msg.obj = totalSize;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void cleanCache() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("清空所有离线地图")
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal runs by city name on a pool thread and is not awaited: the label
                        // is set to 0.00M and the success toast is shown right away.
                        GlobalThreadManager.runInThreadPool(new Runnable() {
                            @Override
                            public void run() {

                                if (null != citys && citys.size() > 0) {
                                    for (OfflineMapCity curCity : citys) {
                                        offlineMapManager.remove(curCity.getCity());
                                    }
                                }
                                Log.e(TAG, "------------删除成功--------------");
                            }
                        });
                        cacheSizeTv.setText("0.00M");
                        dialog.dismiss();
                        ToastFactory.toast(OfflineMapSetting.this, R.string.setting_clear_cache_success, "success",false);
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        // From here on the dialog can only be closed through its two buttons.
        dialog.setCancelable(false);
    }
}

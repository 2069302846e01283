/*
 * Lists offline map cities grouped by province in an expandable list and starts a download for a
 * city the user taps. When initData runs, the map manager's province list is copied into a
 * pinyin-keyed map of city lists, which the adapter reads for child rows. Download callbacks
 * update those same city objects and refresh the list. Starting a download first checks the
 * manager's downloading list and asks for confirmation when Wi-Fi is not active. After a short
 * delay the screen switches to CachedMapCityList once any city is downloading.
 */
package com.fm1031.app.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.czfw.app.R;
import com.fm1031.app.abase.MyActivity;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.ViewUtils;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lx.af.manager.GlobalThreadManager;
import lx.af.utils.ViewInject.ViewInject;

public class OfflineMapCityList extends MyActivity {
    public static final String TAG = OfflineMapCityList.class.getSimpleName();
    public static final int REFRESH_DATA_SIGN = 101;
    private OfflineMapManager offlineMapManager;
    private OfflineMapListAdapter adapter;
    private ArrayList<OfflineMapProvince> provinces;
    /**
     * Keyed by each province's pinyin; keys must differ between provinces, since every group finds
     * its cities through this lookup and a repeated key would make two groups show one list.
     */
    private HashMap<String, ArrayList<OfflineMapCity>> citys;

    @ViewInject(id = R.id.clv_list_lv)
    ExpandableListView compereEbLv;
    @ViewInject(id = R.id.clv_loading_pb, click = "btnClick")
    ProgressBar loadingProBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the manager cleared, a still-pending checkLoadingList runnable sees null and does
        // not open the next screen.
        offlineMapManager = null;
    }

    public OfflineMapCityList() {
        citys = new HashMap<String, ArrayList<OfflineMapCity>>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compere_list_map_v);
    }

    @Override
    public void initData() {
        super.initData();
        navTitleTv.setText("城市列表");
        navRightBtn.setVisibility(View.GONE);
        initOffLineMap();
    }

    private void initOffLineMap() {
        offlineMapManager = new OfflineMapManager(getApplicationContext(),
                new OfflineMapManager.OfflineMapDownloadListener() {
                    @Override
                    public void onDownload(int status, int completeCode, String downName) {
                        // Scans every province until a city with the reported name is found,
                        // writes the status and progress into that shared object, and stops at the
                        // first match through the labelled break; an unknown name changes nothing
                        // and triggers no refresh.
                        loop:for (String str : citys.keySet()) {
                            ArrayList<OfflineMapCity> porviceCitys = citys.get(str);
                            for (OfflineMapCity city : porviceCitys) {
                                if (city.getCity().equals(downName)) {
                                    city.setState(status);
                                    city.setCompleteCode(completeCode);
                                    adapter.notifyDataSetChanged(); //刷新UI
                                    break loop;
                                }
                            }

                        }
                    }

                    @Override
                    public void onCheckUpdate(boolean b, String s) {

                    }

                    @Override
                    public void onRemove(boolean b, String s, String s1) {

                    }
                });
        // Group positions follow the order of this list, while child lookups go through the map
        // filled below, so the two must stay in step.
        provinces = offlineMapManager.getOfflineMapProvinceList();
        for (OfflineMapProvince province : provinces) {
            ArrayList<OfflineMapCity> curCitys = province.getCityList();
            citys.put(province.getPinyin(), curCitys);
        }
        ViewUtils.setGone(false,compereEbLv);
        ViewUtils.setGone(true,loadingProBar);
        adapter = new OfflineMapListAdapter();
        compereEbLv.setAdapter(adapter);
    }

    /**
     * adapter
     */
    public class OfflineMapListAdapter extends BaseExpandableListAdapter {

        /**
         * Holds only the holder of the row bound most recently; it is reassigned on every
         * getChildView call.
         */
        private ViewHolder itemHolder;

        private class ViewHolder {
            TextView cityNameTv;
            TextView sizeTv;
            TextView stateTv;
        }

        @Override
        public int getGroupCount() {
            return provinces.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group index leads to the province pinyin, which leads to the city list; for example,
            // group 2 reads the list stored under provinces.get(2).getPinyin().
            String provinceName=provinces.get(groupPosition).getPinyin();
            return citys.get(provinceName).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return provinces.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String provinceName=provinces.get(groupPosition).getPinyin();
            return citys.get(provinceName).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positional and repeat across groups, and hasStableIds returns false
            // accordingly.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new group view is inflated on every call; convertView is not reused for groups.
            View groupView = getLayoutInflater().inflate(R.layout.compere_group_map_item, null);
            TextView groupTitleTv = (TextView) groupView.findViewById(R.id.cgi_title_tv);
            groupTitleTv.setText("" + provinces.get(groupPosition).getProvinceName());
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, a recycled view
            // returns its holder from the tag, and every field is rebound below.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.eb_offline_map_lv_item_v, null);
                itemHolder = new ViewHolder();
                view.setTag(itemHolder);
                itemHolder.cityNameTv = (TextView) view.findViewById(R.id.eoml_name_tv);
                itemHolder.sizeTv = (TextView) view.findViewById(R.id.eoml_size_tv);
                itemHolder.stateTv = (TextView) view.findViewById(R.id.eoml_state_tv);
            } else {
                itemHolder = (ViewHolder) view.getTag();
            }
            String provinceName=provinces.get(groupPosition).getPinyin();
            // city is final so that the click listener below downloads the city of this row, not
            // whichever city the recycled view shows later.
            final OfflineMapCity city = citys.get(provinceName).get(childPosition);
            if (city != null) {
                itemHolder.cityNameTv.setText("" + city.getCity());
                itemHolder.sizeTv.setText("  (" + StringUtil.byte2Mb(city.getSize()) + " )");
                // a recycled row must not keep the download listener of another city
                itemHolder.stateTv.setOnClickListener(null);
                // Only state 6 gets a click listener; rows in states 4 and -1 just show a label.
                // Any other state shows an empty label.
                itemHolder.stateTv.setText("");
                if (city.getState() == 4) {
                    itemHolder.stateTv.setText("已下载");
                } else if (city.getState() == 6) {
                    itemHolder.stateTv.setText("下载");
                    itemHolder.stateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "---------开始下载-------" + city.getCity() + city.toString());
                            Log.e(TAG, "-----city.getState():" + city.getState());
                            // When Wi-Fi is active the download starts at once; otherwise a
                            // confirmation dialog decides.
                            if (NetUtil.checkIsWifiActive(OfflineMapCityList.this)) {
                                beginaDownload(city.getCity());
                            } else {
                                showWifiDialog(city.getCity());
                            }
                        }
                    });
                } else if (city.getState() == -1) {
                    itemHolder.stateTv.setText("下载出错");
                }
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Starts a download only if the manager's downloading list has no city of that name, so a
     * second tap does not request it twice; checkLoadingList runs either way, so an
     * already-downloading city still leads to the cached-city screen.
     */
    private void beginaDownload(String cityName) {

        boolean isLoaded = false;
        List<OfflineMapCity> loadingCitys = offlineMapManager.getDownloadingCityList();
        for (OfflineMapCity city : loadingCitys) {
            if (city.getCity().equals(cityName)) {
                isLoaded = true;
                break;
            }
        }

        if (!isLoaded) {
            downloadMap(cityName);
        }
        checkLoadingList();
    }

    /**
     * 检查下载列表
     */
    private void checkLoadingList() {
        // Checks 200 ms later on the UI thread; if the downloading list is non-empty the
        // cached-city screen opens and this one finishes, otherwise the user stays on the list.
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (offlineMapManager != null && offlineMapManager.getDownloadingCityList() != null && offlineMapManager.getDownloadingCityList().size() > 0) {
                    startActivity(CachedMapCityList.class);
                    finish();
                }
            }
        }, 200);
    }

    private void showWifiDialog(final String cityName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(R.string.dialog_info_fm_tag_iswifi);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                beginaDownload(cityName);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        // Back and outside touches cannot close the dialog, so the user must pick one of the two
        // buttons; confirming takes the same path as the Wi-Fi case.
        builder.setCancelable(false).create().show();
    }

    /**
     * Any exception from the manager is caught and shown as a toast; the caller still runs
     * checkLoadingList afterwards, which only moves on if some city is downloading.
     */
    private void downloadMap(String city) {
        try {
            offlineMapManager.downloadByCityName(city);
        } catch (Exception e) {
            e.printStackTrace();
            ToastFactory.toast(this, "开启下载失败，请检查网络是否开启！","info");
        }
    }
}

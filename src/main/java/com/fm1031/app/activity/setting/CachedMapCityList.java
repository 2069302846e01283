/*
 * Lists offline map cities that are downloading or already downloaded, using an OfflineMapManager
 * created in configListView whose download callbacks update matching rows in citys. initCitys
 * fills citys with downloading cities first, then downloaded ones, and loadData resets hasUpdate
 * to one false flag per city before calling updateOfflineCityByName on a pool thread for each
 * finished city, with answers arriving through onCheckUpdate. hasUpdate is kept index-aligned with
 * citys, so removals take the same index from both lists. Rows show status, progress and size, and
 * offer delete and, when flagged, an update that asks for confirmation off Wi-Fi.
 */
package com.fm1031.app.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbefen.app.view.LoadingFooter;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.NetUtil;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;

/**
 * 已下载及正在下载的离线地图城市列表
 */
public class CachedMapCityList extends AListActivity {

	public static final String TAG = CachedMapCityList.class.getSimpleName();
	private OfflineMapManager offlineMapManager;// 离线地图下载控制器
	private List<OfflineMapCity> citys = new ArrayList<OfflineMapCity>();// 离线地图城市列表
	/**
	 * One flag per entry of citys at the same index; only onCheckUpdate sets a flag to true.
	 */
	private List<Boolean>hasUpdate  = new ArrayList<Boolean>();// 用以记录已下载地图是否有更新

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_list_usual_v);
    }

	@Override
	public void configListView() {
		super.configListView();
		// The manager is created here and initCitys runs right after, because initCitys reads the
		// manager's download lists.
		offlineMapManager = new OfflineMapManager(getApplicationContext(),
				new OfflineMapManager.OfflineMapDownloadListener() {

					@Override
					public void onDownload(int status, int completeCode,
                                           String downName) {
						// 在下载完成的列表中，更新状态
						OfflineMapCity city = null;
						// Matches by city name; the first match gets the new state and percentage
						// and the list redraws, while a name not in citys is only logged.
						for (int i = 0; i < citys.size(); i++) {
							if (citys.get(i).getCity().equals(downName)) {
								city = citys.get(i);
								city.setState(status);
								city.setCompleteCode(completeCode);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
						if (city == null) {
							Log.i(TAG, "----有新的下载");
						}
					}

					@Override
					public void onCheckUpdate(boolean hasNew, String name) {
						if (hasNew){
							for (int i = 0;i<citys.size();i++){
								// The flag is set at the matching index of citys, which relies on
								// hasUpdate having been sized by loadData.
								if (name.equals(citys.get(i).getCity())){
									hasUpdate.set(i,true);
                                    mAdapter.notifyDataSetChanged();//ui刷新
									break;
								}
							}
						}

					}

					@Override
					public void onRemove(boolean success, String name,
                                         String describe) {
					}

				});
		initCitys();
	}

	@Override
	protected void setCurAdapter() {
		mAdapter = new CachedCityMapLvAdapter();
	}

	@Override
	public void initData() {
		super.initData();
		navTitleTv.setText("离线地图");
		navRightBtn.setVisibility(View.GONE);

	}

	/**
	 * 初始化所有城市列表
	 */
	private void initCitys() {
		//获取已经下载的城市列表
		List<OfflineMapCity> loadedCitys = offlineMapManager.getDownloadOfflineMapCityList();

		//获取正在下载的城市列表
		List<OfflineMapCity> loadCitys = offlineMapManager.getDownloadingCityList();

		//获取所有城市列表
		if (citys.size() > 0) {
			citys.clear();
		}
		// Downloading cities are placed before downloaded ones, and the list is rebuilt from the
		// manager on each call rather than merged.
		citys.addAll(loadCitys);
		citys.addAll(loadedCitys);
	}

	@Override
	public void onRefresh() {
		initCitys();
        super.onRefresh();
	}

	@Override
	protected void loadData(int next) {
		// All cities are held in memory at once, so paging is pinned to the first page and the
		// footer is set to the end state below.
		mPage = 1;
		final int cityListSize = citys.size();
		// The background loop works on this copy and a size taken now, so removals from citys
		// during the check do not change what it iterates.
		final List<OfflineMapCity> checkCitys = new ArrayList<OfflineMapCity>(citys);
		// 遍历，检测是否已下载的地图有更新
		hasUpdate.clear();
		for (int i = 0;i<cityListSize;i++){
			hasUpdate.add(false);
		}

		mSwipeLayout.setRefreshing(false);
		mListView.setState(LoadingFooter.State.TheEnd);
		mAdapter.notifyDataSetChanged();


		GlobalThreadManager.runInThreadPool(new Runnable() {
			@Override
			public void run() {
				for (int i = 0;i<cityListSize;i++){
					try {
						String curCity = checkCitys.get(i).getCity();

						// 4：下载成功
						if (checkCitys.get(i).getState() == 4){
							offlineMapManager.updateOfflineCityByName(curCity);
						}
					}catch (AMapException ee){
						// A failed check leaves that city's flag false, so no update button
						// appears for it.
						hasUpdate.set(i,false);
						ee.printStackTrace();
					}
				}


			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    		/*
    		 * 退出前销毁
    		 */
		offlineMapManager = null;

	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// position - 1 maps the tapped row to its index in citys; entries with an empty
				// city name open no dialog.
				if (citys.size() >= position&&!StringUtil.empty(citys.get(position - 1).getCity())) {
					showDelDialog(position - 1);
				}
			}
		});
	}

	/**
	 * Shown when updating off Wi-Fi; confirming starts the update for the given city.
	 */
	private void showWifiDialog(final String cityName){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.dialog_info_fm_tag_iswifi);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateMap(cityName);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false).create().show();
	}
	private void showDelDialog(final int position) {
		// curCity is captured when the dialog opens; its name is what the manager removes on
		// confirm.
		final OfflineMapCity curCity = citys.get(position);
		if (StringUtil.empty(curCity.getCity())){
			return;
		}
		final String cityName = curCity.getCity();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定要将" + cityName + "的离线地图删除吗?").setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						offlineMapManager.remove(curCity.getCity());
						// The same index is dropped from citys and hasUpdate so the two lists stay
						// aligned.
						citys.remove(position);
						hasUpdate.remove(position);
						mAdapter.notifyDataSetChanged();
						dialog.dismiss();
						//如果默认地图被删除了，需要置标志位
						if (curCity.getCity().equals(getString(R.string.city_name))){
							KV.put("defaultMapDeleted",true);
						}
					}
				}).setCancelable(false).create().show();
	}
	
	/**
	 * 更新地图
	 */
	private void updateMap(String city) {
		try {
			// AMapException gets its own invalid-argument toast, while any other failure shows a
			// hint to check the network.
			offlineMapManager.updateOfflineCityByName(city);
		} catch (AMapException e) {
			ToastFactory.toast(CachedMapCityList.this,"无效的参数异常","info");
		}catch (Exception e){
			e.printStackTrace();
			ToastFactory.toast(CachedMapCityList.this,"开启更新失败，请检查网络是否开启！","info");
		}
	}
	
	

	/**
	 * Draws one row per entry in citys, reading its status from getState and its update flag from
	 * hasUpdate at the same position.
	 */
	public class CachedCityMapLvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view = convertView;
			ViewHolder itemHolder;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.cached_map_city_list_item, null);
				itemHolder = new ViewHolder();
				view.setTag(itemHolder);

				itemHolder.loadPrs = (ProgressBar) view
						.findViewById(R.id.pro_bar);
				itemHolder.delBtn = (TextView) view
						.findViewById(R.id.cmv_city_del_tv);
				itemHolder.nameTv = (TextView) view
						.findViewById(R.id.cmv_city_name_tv);
				itemHolder.sizeTv = (TextView) view
						.findViewById(R.id.cmv_city_size_tv);
				itemHolder.infoTv = (TextView) view.findViewById(R.id.cmv_info_tv);
				itemHolder.updateBtn = (TextView)view.findViewById(R.id.cmv_city_update_tv);

			} else {
				itemHolder = (ViewHolder) view.getTag();
			}
			
			final OfflineMapCity data = citys.get(position);
			final int curPosition = position;

			if (data != null) {
				// 城市列表添加下载状态描述信息
				switch (data.getState()){
					case -1:// 出错
						itemHolder.infoTv.setText("下载错误");
					    break;
					case 0:
						itemHolder.infoTv.setText("正在下载," + data.getcompleteCode() +"%");
					    break;
					case 1:
						itemHolder.infoTv.setText("正在解压");
					    break;
					case 2:
						itemHolder.infoTv.setText("正在等待");
					    break;
					case 3:
						itemHolder.infoTv.setText("暂停下载");
					    break;
					case 5:
						itemHolder.infoTv.setText("停止下载");
					    break;
					case 4:// 完成
						itemHolder.infoTv.setText("下载成功");
					    break;
				}

					// The progress bar is visible only in state 0 and hidden otherwise, since
					// recycled rows may have shown it.
					if (data.getState()==0){
						itemHolder.loadPrs.setVisibility(View.VISIBLE);
						itemHolder.loadPrs.setProgress(data.getcompleteCode());
					}else {
						itemHolder.loadPrs.setVisibility(View.GONE);
					}

				itemHolder.nameTv.setText("" + data.getCity());
				itemHolder.sizeTv.setText(""
						+ StringUtil.byte2Mb(data.getSize()));

				// A fresh click listener is set on each bind so a recycled row deletes the city it
				// now shows.
				itemHolder.delBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDelDialog(curPosition);
					}
				});

				/*
				** -----是否开启地图更新-----
				* 若有新的地图版本，则显示更新按钮，否则无按钮显示
				 */

				if (hasUpdate != null && hasUpdate.size()>position){
					if (hasUpdate.get(position)){
						itemHolder.updateBtn.setVisibility(View.VISIBLE);
						itemHolder.updateBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On Wi-Fi the update starts at once; otherwise the user is asked
								// to confirm first.
								if (NetUtil.checkIsWifiActive(CachedMapCityList.this)){
									updateMap(data.getCity());
								}else {
									showWifiDialog(data.getCity());
								}
							}
						});
					}else {
						itemHolder.updateBtn.setVisibility(View.GONE);
					}
				} else {
					itemHolder.updateBtn.setVisibility(View.GONE);
				}
			}


			return view;
		}

		private class ViewHolder {
			ProgressBar loadPrs;
			TextView delBtn;
			TextView nameTv;
			TextView sizeTv;
			TextView infoTv;
			TextView updateBtn;
		}
	}
}

/*
 * Picks an address near the device's current location and returns it to the caller as the
 * "address" result extra. On the first load it runs one asynchronous reverse geocode on the stored
 * coordinates, within a 200-meter range. It lists the points of interest first and the roads after
 * them, each with a distance when one is known. The header row returns a fixed label for the
 * current position instead. Both kinds of choice reuse the launching intent as the result and
 * close the screen.
 */
package com.fm1031.app.activity.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbefen.app.view.LoadingFooter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.czfw.app.R;
import com.fm1031.app.abase.AListActivity;
import com.fm1031.app.base.ActionBar;
import com.fm1031.app.util.StringUtil;
import com.fm1031.app.util.locataion.LocationUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lx.af.adapter.AbsViewHolder;
import lx.af.adapter.AbsViewHolderAdapter;
import lx.af.utils.ViewInject.ViewInject;

/**
 * 
 * @Description: 地址选择器
 */
public class SelectMyAdrress extends AListActivity implements ActionBar.Default, GeocodeSearch.OnGeocodeSearchListener
{
	public static final String TAG = "SelectMyAdrress";
	private ArrayList<AddressInfo> addresses = new ArrayList<AddressInfo>();

	//逆地理编码
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_selector);

	}

	@Override
	protected View initCurHeadView()
	{
		// The header row is the first list position; tapping its title returns a fixed label
		// instead of a looked-up address.
		View view = LayoutInflater.from(this).inflate(R.layout.clear_my_positon_v, null);
		TextView hName = (TextView) view.findViewById(R.id.cmpv_title_tv);
		hName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Reuses the launching intent, so any extras the caller sent come back with the
				// result.
				Intent it = getIntent();
				it.putExtra("address", "我的位置");
				setResult(RESULT_OK, it);
				SelectMyAdrress.this.finish();
			}
		});
		return view;
	}

	@Override
	protected void setCurAdapter()
	{
		mAdapter = new AddressAdapter(this, addresses);
	}

	@Override
	public void doBeforSetUI()
	{
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void initListener()
	{
		super.initListener();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions are shifted by one for the header, and the size check keeps position -
				// 1 inside the list.
				if (position > 0 && addresses.size() >= position && addresses.get(position - 1) != null)
				{
					Intent it = getIntent();
					String selectedAddressStr = addresses.get(position - 1).addressName;
					it.putExtra("address", selectedAddressStr);
					setResult(RESULT_OK, it);
					SelectMyAdrress.this.finish();
				}
			}

		});

	}

	/**
	 * The reverse geocode succeeds at most once per screen; a failed one is run again by the next
	 * load. After a success, later loads, such as pull-to-refresh, only stop the spinner and add nothing.
	 */
	private boolean isLoad = false;

	@Override
	protected void loadData(final int next)
	{
		if (!isLoad)
		{
			//显示刷新条
			mSwipeLayout.setRefreshing(true);
			//请求网络数据
			isLoad = true;
			if (!mSwipeLayout.isRefreshing())
			{
				if (1 == next)
				{
					mSwipeLayout.setRefreshing(true);
				}
			}
			//执行逆地址编码 ，获取数据
			startGeocode();
		}
		else
		{
			mSwipeLayout.setRefreshing(false);
		}

	}

	@Override
	public void initData()
	{
		super.initData();

	}

	private static class AddressAdapter extends AbsViewHolderAdapter<AddressInfo>
	{
		public AddressAdapter(Context ctx, List<AddressInfo> list)
		{
			super(ctx, list);
		}

		@Override
		public View createItemView(Context ctx)
		{
			return View.inflate(ctx, R.layout.usual_list_item, null);
		}

		@Override
		public AbsViewHolder<AddressInfo> createViewHolder(View root)
		{
			return new ViewHolder(root);
		}

		private static class ViewHolder extends AbsViewHolder<AddressInfo>
		{
			@ViewInject(id = R.id.uli_title_tv)
			TextView addressName;
			@ViewInject(id = R.id.uli_distance_tv)
			TextView addressDistance;

			public ViewHolder(View root)
			{
				super(root);
			}

			@Override
			public void setData(AddressInfo data)
			{
				addressName.setText(data.addressName);
				// A missing distance shows as blank; otherwise "m" is added after the number.
				addressDistance.setText(StringUtil.emptyAll(data.addressDitance) ? "" : data.addressDitance + "m");
			}
		}
	}

	/**
	 * 开始进行逆地理编码
	 */
	public void startGeocode()
	{
		/**
		 * 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型
		 */
		LatLonPoint latLonPoint = new LatLonPoint(LocationUtil.getLatitude(this), LocationUtil.getLongitude(this));
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个坐标点，第二参数表示范围多少米，第三个参数表示坐标类型
		/**
		 * 异步查询
		 */
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode)
	{

	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		// Only a result with rCode 0 and a formatted address fills the list; any other result stops
		// the spinner and lets the next load try again.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null)
		{
			// Points of interest are added before roads, which fixes the order of the rows.
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			//pois
			if (regeocodeAddress.getPois().size() > 0)
			{
				for (PoiItem poiItem : regeocodeAddress.getPois())
				{
					AddressInfo info = new AddressInfo();
					info.addressName = poiItem.getTitle();
					// A negative distance leaves addressDitance null, so the row shows no
					// distance.
					if (poiItem.getDistance() >= 0)
					{
						info.addressDitance = poiItem.getDistance() + "";
					}
					addresses.add(info);
				}

			}
			//road
			if (regeocodeAddress.getRoads().size() > 0)
			{
				for (RegeocodeRoad regeocodeRoad : result.getRegeocodeAddress().getRoads())
				{
					AddressInfo info = new AddressInfo();
					info.addressName = regeocodeRoad.getName();
					if (regeocodeRoad.getDistance() >= 0)
					{
						// Road distances get one decimal place; for example, 35.27 becomes "35.3".
						DecimalFormat df = new DecimalFormat("#0.0");
						info.addressDitance = df.format(regeocodeRoad.getDistance());
					}
					addresses.add(info);

				}
			}
			// The whole list comes in one batch, so the footer goes straight to TheEnd.
			mListView.setState(LoadingFooter.State.TheEnd);
			mAdapter.notifyDataSetChanged();
			mSwipeLayout.setRefreshing(false);

		}
		else
		{
			// Resetting the flag lets the next load, such as a pull-to-refresh, run the geocode
			// again.
			isLoad = false;
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * One row of the list: the place or road name, and its distance as text, which is null when
	 * unknown.
	 */
	class AddressInfo
	{
		String addressName;
		String addressDitance;
	}
}

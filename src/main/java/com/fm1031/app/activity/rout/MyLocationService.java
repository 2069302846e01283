/*
 * Bound service that gets one-shot AMap location fixes and reports them to a single listener. A
 * binder request records the requesting source in lastRequestSrc and starts the client with a
 * once-only, battery-saving option. On a fix, onLocationChanged stores the coordinates under lon
 * and lat in KV, keeps the fix, passes the source code to the listener, then resets the source and
 * destroys the client, so the next request creates a new one. Errors are reported as
 * LOCATION_FAILED only for sources other than DEFAULT_LOCATION, and onCreate starts one request
 * with that default source.
 */
package com.fm1031.app.activity.rout;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fm1031.app.util.Log;

import lx.af.manager.KV;

/** 
 * 定位服务 
 * 
 */
public class MyLocationService extends Service implements AMapLocationListener{

	/**
	 * Created lazily by requestOneLocation and set back to null after each successful fix or on
	 * destroy.
	 */
	public AMapLocationClient mLocationClient = null;
	public MyLocationListener mLocationListener;
	private Handler handler;
	private AMapLocation lastLocation;
	private MyLocationBinder binder = new MyLocationBinder();
	//定位请求来源，用于回调时区分
	private int lastRequestSrc = DEFAULT_LOCATION;
	public static final int REQUEST_LOCATION = 201;
	public static final int REQUEST_ADDROAD = 202;
	public static final int LOCATION_FAILED = 203;
	public static final int DEFAULT_LOCATION = 200;
	public static final int OPEN_GPS = 205;
	public static final String TAG = "MyLocationService";

	//上次获取到的卫星数目
	private byte sat = 0;
	//是否需要定时定位
	private boolean isAutoReport = false;

	/**
	 * In this class only sendLocationMsg(int) is called, with either the request source or
	 * LOCATION_FAILED.
	 */
	public interface MyLocationListener{
		public void sendLocationMsg(int source);
		public void sendLocationMsg(Message msg);
	}

	public class MyLocationBinder extends Binder{

		/**
		 * Replaces any pending source, so a request still running reports its result under this
		 * new source.
		 */
		public void binderQuickRequestLocation(int requestion){
			lastRequestSrc = requestion;
			requestOneLocation();
		}


		/**
		 * Sets the flag and stops any running request.
		 */
		public void setAutoReport(boolean isAuto){
			isAutoReport = isAuto;
			//切换后，关闭之前的定位请求
			stopLocation();
		}

		public byte getStarCount(){
			return sat;
		}

		public void binderStopLocation(){
			stopLocation();
		}


		public AMapLocation getLastLocation() {
			return lastLocation;
		}

		public void binderSetLocationListener(MyLocationListener listener){
			setLocationListener(listener);
		}
		/**
		 * After this call, fixes are still stored but no listener is told, and failures return
		 * early.
		 */
		public void binderRemoveLocationListener(){
			mLocationListener = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setLocationListener(MyLocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		requestOneLocation();
	}

	@Override
	public void onDestroy() {
		if (mLocationClient != null){
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * setOnceLocation(true) asks the client for a single fix per start.
	 */
	private AMapLocationClientOption getOneLocationOption(){
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位参数
		//设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置每次定位间隔时间 2000ms
		mLocationOption.setInterval(2000);
		return mLocationOption;
	}

	/**
	 * 快速请求定位
	 * 允许设置回调
	 */
	private void requestOneLocation(){
		// Reuses an existing client and sets its option again before each start.
		if(null == mLocationClient){
			mLocationClient = new AMapLocationClient(getApplicationContext());
			//设置定位回调监听
			mLocationClient.setLocationListener(this);
		}
		// 设置定位参数
		mLocationClient.setLocationOption(getOneLocationOption());
		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation(){
		// Stops without destroying, so requestOneLocation can restart the same client.
		if (mLocationClient != null){
			mLocationClient.stopLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				float geoLat = (float) amapLocation.getLatitude();
				float geoLng = (float) amapLocation.getLongitude();
				Log.i(TAG, "--------location-------("+geoLat+","+geoLng+")");
				KV.put("lon", geoLng);
				KV.put("lat", geoLat);
				this.lastLocation = amapLocation;
				if (mLocationListener != null) {
					mLocationListener.sendLocationMsg(lastRequestSrc);
				}
				// Reset so that a later fix nobody asked for is reported as DEFAULT_LOCATION.
				lastRequestSrc = DEFAULT_LOCATION;
				//定位结束后销毁资源
				mLocationClient.onDestroy();
				mLocationClient = null;
			} else if (lastRequestSrc != DEFAULT_LOCATION && amapLocation.getErrorCode() != 0){
				if (mLocationListener == null){
					return;
				}
				mLocationListener.sendLocationMsg(LOCATION_FAILED);
				lastRequestSrc = DEFAULT_LOCATION;
			}
		}
	}
}

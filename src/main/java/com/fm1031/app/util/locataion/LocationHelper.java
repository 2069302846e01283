/*
 * Wraps a binding to MyLocationService in static methods so any caller can request location. init
 * binds once from the Application; until onServiceConnected delivers the binder, requests do
 * nothing and the getters return null or 0. quickRequestLocation stores one caller Handler and
 * installs a listener that forwards the service's callbacks to it, so only the most recent caller
 * receives messages. parseLocation stops updates and drops that handler.
 */
package com.fm1031.app.util.locataion;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.fm1031.app.activity.rout.MyLocationService;

/**
 * 封装MyLocationService的绑定，供各处请求位置信息
 */
public class LocationHelper {
    /**
     * Shared by every caller; each quickRequestLocation overwrites it, and clearLocationData nulls
     * it.
     */
    private static Handler handler;
    private static MyLocationService.MyLocationBinder locationBinder;

    public static void init(Application application) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Any other binder type is ignored, leaving locationBinder null.
                if (service instanceof MyLocationService.MyLocationBinder) {
                    locationBinder = (MyLocationService.MyLocationBinder) service;
                }
            }

        };
        Intent intent = new Intent(application, MyLocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        application.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops location updates only when bound; otherwise nothing happens.
     */
    public static void parseLocation() {
        if (locationBinder != null)
            clearLocationData();
    }

    private static void clearLocationData() {
        locationBinder.binderStopLocation();
        locationBinder.binderRemoveLocationListener();
        handler = null;
    }

    public static void quickRequestLocation(Handler handler, int requestSrc) {
        if (locationBinder != null) {
            LocationHelper.handler = handler;
            // requestSrc is echoed back as msg.what through sendLocationMsg(int).
            locationBinder.binderQuickRequestLocation(requestSrc);
            // 设置监听器
            locationBinder.binderSetLocationListener(new SimpleLocationListener());
        }
    }

    public static AMapLocation getLastLocation() {
        if (locationBinder != null)
            return locationBinder.getLastLocation();

        return null;
    }

    public static byte getStarCount() {
        if (locationBinder != null)
            return locationBinder.getStarCount();

        return 0;
    }

    private static class SimpleLocationListener implements MyLocationService.MyLocationListener {

        @Override
        public void sendLocationMsg(int requestSrc) {
            // Callbacks arriving after clearLocationData are dropped because the handler is null.
            if (handler != null)
                handler.sendEmptyMessage(requestSrc);
        }

        @Override
        public void sendLocationMsg(Message msg) {
            if (handler != null)
                handler.sendMessage(msg);
        }
    }
}

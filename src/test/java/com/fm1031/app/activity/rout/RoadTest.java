/*
 * Checks MyLocationService and LocationHelper together. bindService() creates the service,
 * registers its binder with the application so that LocationHelper.init binds to it, and runs the
 * main looper to finish binding. fix() builds a successful AMapLocation. The test then requests a
 * location through a Handler and checks which messages arrive and which last location is kept.
 */
package com.fm1031.app.activity.rout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.czfw.app.AppTestBase;
import com.fm1031.app.util.locataion.LocationHelper;
import com.fm1031.app.util.locataion.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class RoadTest extends AppTestBase {

    /** the app's location service, bound as LocationHelper binds it */
    static MyLocationService bindService() {
        MyLocationService service = Robolectric.buildService(MyLocationService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // Without this registration Robolectric would not connect bindService to the created
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyLocationService.class), service.onBind(null));
        LocationHelper.init(app);
        // Idling runs the connection callback before any caller uses LocationHelper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return service;
    }

    static AMapLocation fix(double lat, double lng) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Error code 0 marks a good location.
        l.setErrorCode(0);
        return l;
    }

    @Test
    public void serviceHandsTheLastLocationToItsCallers() {
        MyLocationService service = bindService();
        final List<Integer> got = new ArrayList<>();
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        LocationHelper.quickRequestLocation(h, MyLocationService.REQUEST_LOCATION);
        // No location is known before the first one arrives.
        assertNull(LocationHelper.getLastLocation());
        service.onLocationChanged(fix(30.3, 120.2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The request gets exactly one message, carrying its request code.
        assertEquals("[" + MyLocationService.REQUEST_LOCATION + "]", got.toString());
        assertEquals(30.3, LocationHelper.getLastLocation().getLatitude(), 1e-6);
        // Returns the last location's longitude as a float, even with a null argument.
        assertEquals(120.2f, LocationUtil.getLongitude(null), 1e-4);

        // an error on a request: the caller hears LOCATION_FAILED, the last fix stays
        LocationHelper.quickRequestLocation(h, MyLocationService.REQUEST_LOCATION);
        AMapLocation bad = new AMapLocation("gps");
        bad.setErrorCode(12);
        service.onLocationChanged(bad);
        // an error on the service's own background fix tells nobody
        service.onLocationChanged(bad);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[" + MyLocationService.REQUEST_LOCATION + ", " + MyLocationService.LOCATION_FAILED + "]",
                got.toString());
        // The failed locations leave the last good latitude in place.
        assertEquals(30.3, LocationHelper.getLastLocation().getLatitude(), 1e-6);
    }
}

/*
 * Checks road condition reports of two kinds: a voice note held on the road screen, and a typed
 * report built on the add screen from a geocoded location and a pie-menu choice. openRout() logs
 * in, enables GPS and opens the road screen through the discover action. openAddRoad() goes one
 * step further through the action bar's right button. locatedAddRoad() also feeds a location and a
 * reverse-geocode result, so the place field is filled before picking. Reports are read back from
 * the backend's road list.
 */
package com.fm1031.app.activity.rout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.road.Crossroad;
import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.dynamic.DiscoverActionHelper;
import com.fm1031.app.base.BaseActivity;
import com.fm1031.app.model.DiscoverModel;
import com.fm1031.app.widget.RadialMenuWidget;
import com.fm1031.app.widget.road.RoadVoiceRecordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obrinex.lib_eco_im.voice.VoiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

public class RoadConditionTest extends AppTestBase {

    private RoutConditionActivity openRout() {
        login("13800000001", "secret1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DiscoverModel m = new DiscoverModel();
        // A program-type discover item carrying the road action is what opens
        // RoutConditionActivity, with the item name as its title extra.
        m.type = DiscoverActionHelper.TYPE_PROGRAM;
        m.url = DiscoverActionHelper.ACTION_ROUT;
        m.name = "路况";
        DiscoverActionHelper.doDiscoverAction(main, m);
        RoutConditionActivity rout = (RoutConditionActivity) follow(main);
        assertEquals("路况", rout.getIntent().getStringExtra(BaseActivity.TITLE_INDEX));
        return rout;
    }

    private AddRoad openAddRoad() {
        RoutConditionActivity rout = openRout();
        rout.findViewById(R.id.action_bar_btn_right).performClick();
        return (AddRoad) follow(rout);
    }

    private static void press(RoadVoiceRecordView v, int action) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        long t = SystemClock.uptimeMillis();
        // Calls onTriggeredTouch directly with the view's centre point, skipping touch dispatch.
        v.onTriggeredTouch(MotionEvent.obtain(t, t, action, loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f, 0));
    }

    @Test
    public void aVoiceNoteIsSentWithThePlace() throws Exception {
        // The location at 30.27, 120.16 is given before the screen opens, and it becomes the
        // report's latitude.
        RoadTest.bindService().onLocationChanged(RoadTest.fix(30.27, 120.16));
        RoutConditionActivity rout = openRout();
        RoadVoiceRecordView record = (RoadVoiceRecordView) rout.findViewById(R.id.activity_road_condition_record_view);
        // the recorder writes no sound here: the test puts the clip where VoiceManager records to
        press(record, MotionEvent.ACTION_DOWN);
        // Pressing down switches the button to its release prompt.
        assertEquals("松开发送", record.getText().toString());
        Field path = VoiceManager.class.getDeclaredField("mRecordPath");
        path.setAccessible(true);
        File clip = new File((String) path.get(VoiceManager.getInstance()));
        FileOutputStream out = new FileOutputStream(clip);
        // The bytes start with an AMR header line followed by a few payload bytes.
        out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        out.close();
        // A 2.5 second hold is reported as voiceLen "2", so the length is counted in whole seconds
        // with the fraction dropped.
        SystemClock.sleep(2500);
        press(record, MotionEvent.ACTION_UP);
        waitFor("voice report", new Callable<Boolean>() {
            public Boolean call() {
                return !backend.roads.reports().isEmpty();
            }
        });
        Map<String, Object> report = backend.roads.reports().get(0);
        assertEquals("2", ((Map<?, ?>) report.get("audio")).get("voiceLen"));
        assertEquals(30.27, (Double) report.get("latitude"), 1e-4);
        waitFor("sent toast", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("路况发布成功");
            }
        });
        // The clip file is removed once the report is sent.
        assertTrue(!clip.exists());
    }

    private static void touch(RadialMenuWidget w, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Each pick is a single ACTION_UP at the given point.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** AddRoad opened from the road screen, located and geocoded: its pie menu is up */
    private AddRoad locatedAddRoad() {
        MyLocationService service = RoadTest.bindService();
        final AddRoad add = openAddRoad();
        service.onLocationChanged(RoadTest.fix(30.25, 120.15));
        // Idling delivers the location to the add screen before the geocode answer.
        shadowOf(Looper.getMainLooper()).idle();
        // AMap's geocoder needs its servers: the test answers the callback AddRoad implements
        Crossroad cross = new Crossroad();
        cross.setFirstRoadName("延安路");
        cross.setSecondRoadName("庆春路");
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("浙江省杭州市延安路");
        address.setCrossroads(Arrays.asList(cross));
        add.onRegeocodeSearched(new RegeocodeResult(
                new RegeocodeQuery(new LatLonPoint(30.25, 120.15), 200, "autonavi"), address), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** picks direction 东 and state 非常拥堵 on the pie menu */
    private static void pick(AddRoad add) {
        ViewGroup parent = (ViewGroup) add.findViewById(R.id.add_road_parent);
        // The pie menu is the last child added to the parent.
        RadialMenuWidget menu = (RadialMenuWidget) parent.getChildAt(parent.getChildCount() - 1);
        // The radius is 90% of the smaller half-size: a 1000x1600 parent gives centre (500, 800)
        // and r 450.
        float cx = parent.getWidth() / 2f, cy = parent.getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        // A zero size would mean no layout yet, and both touches would land on the centre.
        assertTrue(r > 0);
        touch(menu, cx + r / 2, cy);          // inner ring, right: 东
        touch(menu, cx, cy - r * 5 / 6);      // outer ring, top: 非常拥堵
    }

    @Test
    public void addRoadSendsTypeAndPlaceFromTheLocation() {
        final AddRoad add = locatedAddRoad();
        // The place text joins the two crossing road names from the geocode result.
        assertEquals("延安路和庆春路路口", ((EditText) add.findViewById(R.id.aqv_msg_et)).getText().toString());
        pick(add);
        waitFor("report sent", new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        Map<String, Object> report = backend.roads.reports().get(0);
        // Content is place, direction and state joined by commas, ending with an exclamation mark.
        assertEquals("延安路和庆春路路口,东,非常拥堵!", report.get("content"));
        assertEquals(1, report.get("type"));
        assertEquals(30.25, (Double) report.get("latitude"), 1e-4);
    }

    @Test
    public void aTooShortOrEmptyPlaceIsNotSent() {
        AddRoad add = locatedAddRoad();
        EditText et = (EditText) add.findViewById(R.id.aqv_msg_et);
        et.setText("延安");
        pick(add);
        // A two-character place is refused with a dialog about the six-character minimum.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("路况地址不得少于6个字哦"));
        et.setText("");
        pick(add);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("路况地址不能为空"));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither attempt sends a report or closes the screen.
        assertTrue(backend.roads.reports().isEmpty());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aFailedLocationShowsLocatingFailed() {
        MyLocationService service = RoadTest.bindService();
        openAddRoad();
        com.amap.api.location.AMapLocation bad = new com.amap.api.location.AMapLocation("gps");
        // A nonzero error code marks the location as failed.
        bad.setErrorCode(4);
        service.onLocationChanged(bad);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("定位失败"));
    }
}

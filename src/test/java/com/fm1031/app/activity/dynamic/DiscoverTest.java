package com.fm1031.app.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.abase.PublicFragmentActivity;
import com.fm1031.app.act.member.MyBalanceActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.discover.activity.HzRadioActivityList;
import com.fm1031.app.activity.discover.shake.ShakeActivity;
import com.fm1031.app.activity.faq.CarFriendActivity;
import com.fm1031.app.activity.faq.CarFriendCircleActivity;
import com.fm1031.app.activity.faq.FocusInfoActivity;
import com.fm1031.app.activity.focus.complaint.PubComplaint;
import com.fm1031.app.activity.focus.complaint.SearchComplaintObject;
import com.fm1031.app.activity.good.MyGoodsListActivity;
import com.fm1031.app.activity.good.WashCarGoodsActivity;
import com.fm1031.app.activity.reputation.ReputationActivity;
import com.fm1031.app.activity.rout.RoutConditionActivity;
import com.fm1031.app.activity.web.RichWebActivity;
import com.fm1031.app.activity.web.WebWithDynamicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DiscoverTest extends AppTestBase {

    private static final Object[] CODES = {
            "business", SearchComplaintObject.class, "peccancy", WebWithDynamicActivity.class,
            "dynamic_riders", CarFriendCircleActivity.class, "rights_infomation", FocusInfoActivity.class,
            "reputation", ReputationActivity.class, "roadcondition", RoutConditionActivity.class,
            "complain", PubComplaint.class, "auto_insurance", RichWebActivity.class,
            "maintenance", RichWebActivity.class, "shake", ShakeActivity.class, "lostMoney", MyBalanceActivity.class,
            "MyFriend", CarFriendActivity.class, "announce", PublicFragmentActivity.class,
            "activity", HzRadioActivityList.class, "freeway", RichWebActivity.class,
            "car_wash", WashCarGoodsActivity.class, "myPrize", MyGoodsListActivity.class,
            "more", DiscoverMoreInternet.class};

    private static Intent next(final Activity a) {
        final Intent[] it = new Intent[1];
        waitFor("a screen from " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                it[0] = shadowOf(a).getNextStartedActivity();
                return it[0] != null;
            }
        });
        return it[0];
    }

    @Test
    public void everyCodeOpensItsScreen() {
        int me = login("13800000011", "secret").id;
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Map<String, Object>> entries = new ArrayList<>();
        for (int i = 0; i < CODES.length; i += 2) {
            entries.add(backend.activities.addDiscover("入口" + i, DiscoverActionHelper.TYPE_PROGRAM,
                    (String) CODES[i], "", null));
        }
        Map<String, Object> web = backend.activities.addDiscover("网页", DiscoverActionHelper.TYPE_WEB,
                "http://h5.example/game", "", "新");
        MainActivity main = open(MainActivity.class, new Intent());
        final Activity home = main.getLocalActivityManager().getActivity("home");
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        waitFor("discovery entries", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == CODES.length / 2 + 1;
            }
        });
        for (int i = 0; i < CODES.length / 2; i++) {
            grid.performItemClick(null, i, i);
            assertEquals((String) CODES[2 * i], ((Class<?>) CODES[2 * i + 1]).getName(),
                    next(main).getComponent().getClassName());
        }
        grid.performItemClick(null, CODES.length / 2, 0);
        Intent page = next(main);
        assertEquals(RichWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("cur_url").startsWith("http://h5.example/game?"));
        waitFor("taps recorded", new Callable<Boolean>() {
            public Boolean call() {
                return backend.activities.opened(me, String.valueOf(web.get("id")))
                        && backend.activities.opened(me, String.valueOf(entries.get(0).get("id")));
            }
        });
    }

    @Test
    public void moreListsTheExtraEntries() {
        int me = login("13800000012", "secret").id;
        backend.activities.addDiscover("更多", DiscoverActionHelper.TYPE_PROGRAM, "more", "", null);
        for (int i = 1; i < 7; i++) {
            backend.activities.addDiscover("入口" + i, DiscoverActionHelper.TYPE_PROGRAM, "reputation", "", null);
        }
        backend.activities.addDiscover("洗车美容", DiscoverActionHelper.TYPE_PROGRAM, "car_wash", "", null);
        Map<String, Object> prize = backend.activities.addDiscover("我的奖品", DiscoverActionHelper.TYPE_PROGRAM,
                "myPrize", "", "新");
        MainActivity main = open(MainActivity.class, new Intent());
        final GridView grid = (GridView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.gridview);
        waitFor("discovery entries", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 9;
            }
        });
        grid.performItemClick(null, 0, 0);
        Activity more = follow(main);
        ListView lv = (ListView) more.findViewById(R.id.telbefen_lv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String shown = texts(lv);
        assertTrue(shown, shown.equals("洗车美容\n我的奖品\n"));
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 1);
        assertEquals(MyGoodsListActivity.class.getName(), next(more).getComponent().getClassName());
        waitFor("tap recorded", new Callable<Boolean>() {
            public Boolean call() {
                return backend.activities.opened(me, String.valueOf(prize.get("id")));
            }
        });
    }

    @Test
    public void guestIsSentToLoginAndUnbuiltEntriesOpenNothing() {
        backend.activities.addDiscover("摇一摇", DiscoverActionHelper.TYPE_PROGRAM, "shake", "", null);
        backend.activities.addDiscover("顺风车", DiscoverActionHelper.TYPE_PROGRAM, "hitch_hike", "", null);
        MainActivity main = open(MainActivity.class, new Intent());
        final GridView grid = (GridView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.gridview);
        waitFor("discovery entries", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
            }
        });
        grid.performItemClick(null, 0, 0);
        assertEquals(com.fm1031.app.act.member.Login.class.getName(), next(main).getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}

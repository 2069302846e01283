/*
 * Checks that each discovery entry on the home grid opens the screen its action code names.
 * Entries are seeded in the backend, and the grid is awaited until it shows exactly the expected
 * count. Each cell is then tapped, and the started intent is compared with the class name built
 * from CODES. Taps must also be recorded per user in the backend. A guest is sent to Login, and a
 * code with no screen starts nothing.
 */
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
import com.fm1031.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DiscoverTest extends AppTestBase {

    /** action code, the screen it opens */
    private static final String[] CODES = {"business", "focus.complaint.SearchComplaintObject",
            "peccancy", "web.WebWithDynamicActivity", "dynamic_riders", "faq.CarFriendCircleActivity",
            "rights_infomation", "faq.FocusInfoActivity", "reputation", "reputation.ReputationActivity",
            "roadcondition", "rout.RoutConditionActivity", "complain", "focus.complaint.PubComplaint",
            "auto_insurance", "web.RichWebActivity", "maintenance", "web.RichWebActivity",
            "shake", "discover.shake.ShakeActivity", "lostMoney", "../act.member.MyBalanceActivity",
            "MyFriend", "faq.CarFriendActivity", "announce", "../abase.PublicFragmentActivity",
            "activity", "discover.activity.HzRadioActivityList", "freeway", "web.RichWebActivity",
            "car_wash", "good.WashCarGoodsActivity", "myPrize", "good.MyGoodsListActivity",
            "more", "dynamic.DiscoverMoreInternet"};

    private static String screen(String name) {
        // For example, web.RichWebActivity becomes com.fm1031.app.activity.web.RichWebActivity,
        // and ../act.member.Login becomes com.fm1031.app.act.member.Login.
        return name.startsWith("../") ? "com.fm1031.app." + name.substring(3) : "com.fm1031.app.activity." + name;
    }

    private static Intent next(final Activity a) {
        // A one-element array lets the anonymous Callable hand the found intent back to this
        // method.
        final Intent[] it = new Intent[1];
        waitFor("a screen from " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each tap's intent is
                // read once and the next call sees the following one.
                it[0] = shadowOf(a).getNextStartedActivity();
                return it[0] != null;
            }
        });
        return it[0];
    }

    /** the home screen's discovery grid, once it shows count entries */
    private static GridView grid(MainActivity main, final int count) {
        // The grid lives in the activity kept under the home tag of MainActivity's
        // LocalActivityManager, not in MainActivity's own views.
        final GridView grid = (GridView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.gridview);
        waitFor("discovery entries", new Callable<Boolean>() {
            public Boolean call() {
                // Uses equality rather than at least, so an extra or a missing entry makes the
                // wait fail.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
            }
        });
        return grid;
    }

    private Map<String, Object> entry(String name, String code) {
        return backend.activities.addDiscover(name, DiscoverActionHelper.TYPE_PROGRAM, code, "", null);
    }

    @Test
    public void everyCodeOpensItsScreen() {
        int me = login("13800000011", "secret").id;
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Map<String, Object>> entries = new ArrayList<>();
        // Steps by two to take only the codes: the 18 pairs give 18 program entries.
        for (int i = 0; i < CODES.length; i += 2) {
            entries.add(entry("入口" + i, CODES[i]));
        }
        Map<String, Object> web = backend.activities.addDiscover("网页", DiscoverActionHelper.TYPE_WEB,
                "http://h5.example/game", "", "新");
        MainActivity main = open(MainActivity.class, new Intent());
        // The 18 program entries plus the web entry make 19 cells.
        GridView grid = grid(main, CODES.length / 2 + 1);
        for (int i = 0; i < CODES.length / 2; i++) {
            // Cells follow the order the entries were added, so cell i must open the screen paired
            // with CODES[2 * i]. The code is also the assertion message, so a failure names it.
            grid.performItemClick(null, i, i);
            assertEquals(CODES[2 * i], screen(CODES[2 * i + 1]), next(main).getComponent().getClassName());
        }
        // The web entry is the last cell, at index 18.
        grid.performItemClick(null, CODES.length / 2, 0);
        Intent page = next(main);
        assertEquals(screen("web.RichWebActivity"), page.getComponent().getClassName());
        // Only the start up to the question mark is checked, since the opened address carries a
        // query after the configured one.
        assertTrue(page.getStringExtra("cur_url").startsWith("http://h5.example/game?"));
        // Recording a tap happens after the screen starts, so it is polled. Only the web entry and
        // the first program entry are checked.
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
        // The more entry is added first, so grid cell 0 opens the more screen.
        entry("更多", "more");
        for (int i = 1; i < 7; i++) {
            entry("入口" + i, "reputation");
        }
        entry("洗车美容", "car_wash");
        Map<String, Object> prize = backend.activities.addDiscover("我的奖品", DiscoverActionHelper.TYPE_PROGRAM,
                "myPrize", "", "新");
        MainActivity main = open(MainActivity.class, new Intent());
        // Nine entries are seeded: more, six reputation entries, car wash and my prize.
        grid(main, 9).performItemClick(null, 0, 0);
        Activity more = follow(main);
        ListView lv = (ListView) more.findViewById(R.id.telbefen_lv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String shown = texts(lv);
        // The more screen must list only the car wash and prize entries, in that order, and
        // nothing else.
        assertTrue(shown, shown.equals("洗车美容\n我的奖品\n"));
        // Skips the headers to the second row, the prize entry.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 1);
        assertEquals(screen("good.MyGoodsListActivity"), next(more).getComponent().getClassName());
        waitFor("tap recorded", new Callable<Boolean>() {
            public Boolean call() {
                return backend.activities.opened(me, String.valueOf(prize.get("id")));
            }
        });
    }

    @Test
    public void guestIsSentToLoginAndUnbuiltEntriesOpenNothing() {
        entry("摇一摇", "shake");
        // hitch_hike is not among CODES, and the test expects tapping it to start no screen.
        entry("顺风车", "hitch_hike");
        MainActivity main = open(MainActivity.class, new Intent());
        GridView grid = grid(main, 2);
        grid.performItemClick(null, 0, 0);
        assertEquals(screen("../act.member.Login"), next(main).getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        // Runs queued tasks first, so any screen the tap posted would already have been started
        // before checking that none was.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}

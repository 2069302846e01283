/*
 * Covers the car friend screens: the tabs of CarFriendActivity, the search screen and the search
 * fragment. Friends are added as backend users and given positions, questions and follows. The
 * test's own position reaches MyLocationService as an AMapLocation built from Robolectric's
 * simulated GPS fix, so distances can be checked. Each test logs in, opens a screen, and waits for
 * names with waitText. It then checks what is shown, what a tap starts, or what the backend
 * records after a follow.
 */
package com.fm1031.app.activity.faq;

import static com.czfw.app.Steps.find;
import static com.czfw.app.Steps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.common.UserDetailActivity;
import com.fm1031.app.activity.msg.SearchFriendActivity;
import com.fm1031.app.activity.msg.SearchFriendFragment;
import com.fm1031.app.activity.rout.MyLocationService;
import com.fm1031.app.util.account.AccountManager;
import com.obrinex.lib_eco_im.ui.IMConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.SessionApi;

public class CarFriendTest extends AppTestBase {

    /**
     * Returns the account object the backend holds, so setting its role afterwards changes what
     * the search lists, as the test that sets role 0 does.
     */
    private SessionApi.Account friend(String mobile, String name) {
        SessionApi.Account a = backend.sessions.addUser(mobile, "pw");
        a.userName = name;
        a.role = 1; // verified: the search's first list shows these
        return a;
    }

    @Test
    public void tabsListCarFriends() {
        login("13800000001", "secret1");
        SessionApi.Account wang = friend("13800000002", "老王"), li = friend("13800000003", "小李");
        // The first friend is 0.001 degrees of longitude east of the position set below. At
        // latitude 30.26 that is about 111 km × cos 30.26° × 0.001 ≈ 96 m, the distance the nearby
        // tab must show. The second friend is about 1.3 km away.
        backend.circle.locate(wang.userId, 30.2615, 120.172);
        backend.circle.locate(li.userId, 30.27, 120.18);
        backend.circle.addQuestion(wang.userId, 1, "哪里修车");
        backend.circle.addQuestion(li.userId, 1, "哪里洗车");
        // Both friends are followed so that every tab has both of them to list.
        backend.circle.follow(AccountManager.getInstance().getUserId(), wang.userId);
        backend.circle.follow(AccountManager.getInstance().getUserId(), li.userId);

        // the place the test sets through Android's location, handed to the app's location service as AMap would
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2615);
        here.setLongitude(120.171);
        shadowOf(lm).simulateLocation(here);
        // The service instance gets the Android fix wrapped as an AMapLocation through its own
        // callback, so the app's stored position becomes the simulated one.
        Robolectric.buildService(MyLocationService.class).create().get()
                .onLocationChanged(new AMapLocation(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)));

        Intent it = new Intent(RuntimeEnvironment.getApplication(), CarFriendActivity.class);
        it.putExtra("nav_title_str", "我的车友");
        CarFriendActivity main = open(CarFriendActivity.class, it);
        // Every fragment the activity holds must list both friends and never the logged-in user's
        // own number.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            waitText(f.getClass().getSimpleName(), f.getView(), "老王", "小李");
            String t = texts(f.getView());
            assertFalse(t.contains("13800000001"));
            if (f instanceof NearbyCarFriendFragment) {
                // The nearer friend comes first, and the km check confirms the farther one's
                // distance is given in kilometres.
                assertTrue(t, t.indexOf("老王") < t.indexOf("小李") && t.contains("距离96m") && t.contains("km"));
            }
        }
    }

    @Test
    public void searchFindsByNameAndFollows() {
        login("13800000001", "secret1");
        // Role 0 keeps this user out of the first list, which the assertFalse below relies on.
        friend("13800000004", "阿强").role = 0;
        SessionApi.Account wang = friend("13800000002", "老王");
        friend("13800000003", "小李");
        CarFriendActivity main = open(CarFriendActivity.class, new Intent());
        main.findViewById(R.id.nav_right_btn).performClick();
        final SearchFriendActivity search = (SearchFriendActivity) follow(main);
        final ListView list = (ListView) search.findViewById(R.id.telbefen_lv);
        waitText("car friends", list, "老王", "小李");
        assertFalse(texts(list).contains("阿强"));

        // A single character found only in the first friend's name must filter the list down to
        // that friend.
        search.searchEt.setText("老");
        waitFor("names", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("老王") && !texts(list).contains("小李");
            }
        });
        // The first row after the headers is the only match. Tapping the row itself starts a chat.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent chat = shadowOf(search).getNextStartedActivity();
        // The peer id extra must equal the friend's user id; 0 is the default returned when the
        // extra is missing.
        assertEquals(wang.userId, chat.getIntExtra(IMConversationActivity.EXTRA_PEER_ID, 0));

        search.searchEt.setText("");
        waitText("car friends again", list, "老王", "小李");
        // The avatar inside the row opens the user detail instead of the chat the row tap starts.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cfli_thum_iv).performClick();
        final UserDetailActivity detail = (UserDetailActivity) follow(search);
        waitText("user detail", detail.getWindow().getDecorView(), "关注");
        find(detail.getWindow().getDecorView(), "关注").performClick();
        // The follow reaches the backend asynchronously, so the follow list is polled.
        waitFor("follow", new Callable<Boolean>() {
            public Boolean call() {
                return backend.circle.follows(AccountManager.getInstance().getUserId()).contains(wang.userId);
            }
        });
    }

    @Test
    public void searchFragmentListsCarFriendsFindsByNameAndFollows() {
        login("13800000001", "secret1");
        final SessionApi.Account wang = friend("13800000002", "老王");
        friend("13800000003", "小李");
        // nothing in the app hosts the fragment: a plain screen does
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(
                android.support.v4.app.FragmentActivity.class).setup().get();
        final SearchFriendFragment f = new SearchFriendFragment();
        // commitNow attaches the fragment and creates its view at once, so getView is not null on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        final ListView list = (ListView) f.getView().findViewById(R.id.telbefen_lv);
        waitText("car friends", list, "老王", "小李");
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cfli_thum_iv).performClick();
        UserDetailActivity detail = (UserDetailActivity) follow(host);
        waitText("user detail", detail.getWindow().getDecorView(), "关注");
        find(detail.getWindow().getDecorView(), "关注").performClick();
        waitFor("follow", new Callable<Boolean>() {
            public Boolean call() {
                return backend.circle.follows(AccountManager.getInstance().getUserId()).contains(wang.userId);
            }
        });

        ((EditText) f.getView().findViewById(R.id.search_et)).setText("小");
        // A character found only in the second friend's name must leave the first friend out.
        waitFor("names", new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("小李") && !texts(list).contains("老王");
            }
        });
    }
}

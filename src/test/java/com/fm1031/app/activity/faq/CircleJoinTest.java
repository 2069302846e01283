/*
 * Checks that the two home grid entries with codes MyFriend and dynamic_riders open the car friend
 * list and the car friend circle. Each screen gets the entry's name as its title extra. The grid
 * is read from the activity under the home tag of MainActivity, and each started screen is
 * followed from that activity rather than from MainActivity.
 */
package com.fm1031.app.activity.faq;

import static com.czfw.app.Steps.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;

import org.junit.Test;

public class CircleJoinTest extends AppTestBase {

    @Test
    public void homeEntriesOpenCarFriendsAndTheCircle() {
        login("13800000001", "secret1");
        backend.activities.addDiscover("我的车友", 2, "MyFriend", null, null);
        backend.activities.addDiscover("车友圈", 2, "dynamic_riders", null, null);
        MainActivity main = open(MainActivity.class, new Intent());
        Activity home = main.getLocalActivityManager().getActivity("home");
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        waitText("home entries", grid, "我的车友", "车友圈");

        // Grid positions follow the order the entries were added.
        shadowOf(grid).performItemClick(0);
        Activity friends = follow(home);
        assertEquals(CarFriendActivity.class, friends.getClass());
        waitText("title", friends.getWindow().getDecorView(), "我的车友");

        shadowOf(grid).performItemClick(1);
        Activity circle = follow(home);
        assertEquals(CarFriendCircleActivity.class, circle.getClass());
        assertEquals("车友圈", circle.getIntent().getStringExtra("nav_title_str"));
    }
}

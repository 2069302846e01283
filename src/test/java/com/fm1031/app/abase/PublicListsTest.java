/*
 * Checks two list modes of PublicFragmentActivity against data placed in the backend. The activity
 * list is reached from MainActivity's entry, and the notice list is opened directly by fragment
 * type. Each test waits for the title and both items, taps one item, and checks which detail
 * screen is started and with which id.
 */
package com.fm1031.app.abase;

import static com.czfw.app.Steps.fromMain;
import static com.czfw.app.Steps.tapCard;
import static com.czfw.app.Steps.tapRow;
import static com.czfw.app.Steps.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.discover.activity.RadioActivityDetail;
import com.fm1031.app.activity.web.InfoDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class PublicListsTest extends AppTestBase {

    /**
     * fragment_name picks the list the screen shows, and the title passed here is later expected
     * among the shown texts.
     */
    private static PublicFragmentActivity open(int type, String title) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PublicFragmentActivity.class);
        it.putExtra("title", title);
        it.putExtra("fragment_name", type);
        return open(PublicFragmentActivity.class, it);
    }

    @Test
    public void typeOneListsActivitiesAndOpensOne() {
        login("13800000001", "secret1");
        backend.activities.addActivity("往期自驾游", "西湖", "2026-11-20", 10, 0);
        Map<String, Object> open = backend.activities.addActivity("周末自驾游", "西湖", "2026-12-20", 10, 1);
        Activity a = fromMain("活动列表");
        waitText("activities", a.getWindow().getDecorView(), "活动列表", "周末自驾游", "往期自驾游");
        // The activity list opens an item from the clickable card inside its row, so tapCard is
        // used; the notice list below takes a row click.
        tapCard((ListView) a.findViewById(R.id.telbefen_lv), "周末自驾游");
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(RadioActivityDetail.class.getName(), it.getComponent().getClassName());
        // Both sides go through String.valueOf, so the check holds whether the backend's id and
        // the extra are numbers or strings.
        assertEquals(String.valueOf(open.get("id")), String.valueOf(it.getExtras().get("id")));
    }

    @Test
    public void typeTwoListsNoticesAndOpensOne() {
        login("13800000001", "secret1");
        backend.activities.addNotice(0, "早高峰延误通知", "http://www.example.com/n1", "p1");
        Map<String, Object> n = backend.activities.addNotice(0, "道路施工通知", "http://www.example.com/n2", "p2");
        PublicFragmentActivity a = open(PublicFragmentActivity.FRAGMENT_NOTICE_LIST, "交通资讯");
        waitText("notices", a.getWindow().getDecorView(), "交通资讯", "道路施工通知", "早高峰延误通知");
        tapRow((ListView) a.findViewById(R.id.telbefen_lv), "道路施工通知");
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoDetail.class.getName(), it.getComponent().getClassName());
        assertEquals(n.get("id"), it.getStringExtra("id"));
    }
}

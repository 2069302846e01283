/*
 * Checks how a user's complaint lists page, using sixteen complaints posted to one store with
 * fifteen of them tagged. The same data is read through three screens that use different page
 * sizes. The static helpers read a list only through its adapter and count only ComplaintModel
 * items, so headers and other rows never change a count. Each check loads a first page, loads the
 * next one, and then asserts newest-first order by content.
 */
package com.fm1031.app.activity.focus.complaint;

import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.focus.FragmentComplaintListByTag;
import com.fm1031.app.activity.focus.model.ComplaintModel;
import com.telbefen.app.view.PageListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.ComplaintApi;

/**
 * Gives the test device a 2000dp tall screen, so a list lays out many rows at once.
 */
@Config(qualifiers = "h2000dp")
public class ComplaintListTest extends AppTestBase {

    /** rows the list's adapter holds, waiting until there are n */
    static void rows(final ListView lv, final int n) {
        // Waits for an exact count, not a minimum, so a page with too many rows fails as surely as
        // one with too few. The adapter test comes first, so items() never runs on a list that has
        // no adapter yet.
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && items(lv) == n;
            }
        });
    }

    static int items(ListView lv) {
        return contents(lv).size();
    }

    /**
     * Walks the adapter positions in order and keeps only complaint contents, so index 0 is the
     * first complaint row whatever sits above it.
     */
    static java.util.List<String> contents(ListView lv) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ComplaintModel) {
                list.add(((ComplaintModel) o).content);
            }
        }
        return list;
    }

    /**
     * Calls the list's own scroll callback as if only the last position were visible, as at the
     * bottom of the list. With 12 items it reports first visible 11, one visible and 12 in total.
     */
    static void scrollToEnd(PageListView lv) {
        int total = lv.getAdapter().getCount();
        lv.onScroll(lv, total - 1, 1, total);
    }

    @Test
    public void myComplaintsByTagAndByStorePage() {
        backend.members.addSeries("b1", "大众", "速腾", "s1");
        Map<String, Object> store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120);
        login("13800000001", "123456");
        String tagId = null;
        // Complaint 2 is the only one left untagged, so 15 complaints carry the tag; tagId ends up
        // holding the id returned for complaint 16.
        for (int i = 1; i <= 16; i++) {
            String id = post(store.get("id"), "第" + i + "条投诉");
            if (i != 2) {
                tagId = (String) backend.complaints.addTag(id, "异响").get("id");
            }
        }

        // my complaints from the main screen's entry: 12 a page
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().equals("我的投诉")) {
                shadowOf(entries).performItemClick(i);
            }
        }
        Activity mine = follow(main);
        PageListView lv = (PageListView) mine.findViewById(R.id.telbefen_lv);
        rows(lv, 12);
        assertEquals("第16条投诉", contents(lv).get(0));
        assertTrue(texts(lv).contains("第16条投诉"));
        assertTrue(texts(lv).contains("#速腾"));
        scrollToEnd(lv);
        rows(lv, 16);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) { // the untagged complaint, drawn twice: one series tag
            if (lv.getAdapter().getItem(i) instanceof ComplaintModel
                    && "第2条投诉".equals(((ComplaintModel) lv.getAdapter().getItem(i)).content)) {
                lv.getAdapter().getView(i, null, lv);
                String row = texts(lv.getAdapter().getView(i, null, lv));
                // indexOf equals lastIndexOf only when the tag appears at most once (both are -1
                // when it is absent), so building the row again must not add the tag a second
                // time.
                assertEquals(row, row.indexOf("#速腾"), row.lastIndexOf("#速腾"));
            }
        }
        assertEquals("第1条投诉", contents(lv).get(15));

        // a store's complaints with a tag, as its header opens them: 10 a page
        ComplaintTagListActivity byTag = open(ComplaintTagListActivity.class, new Intent()
                .putExtra(ComplaintTagListActivity.EXTRA_TAG_ORGID, (Integer) store.get("id"))
                .putExtra(ComplaintTagListActivity.EXTRA_TAG_NAME, "异响")
                .putExtra(ComplaintTagListActivity.EXTRA_TAG_CODE, tagId)
                .putExtra(ComplaintTagListActivity.EXTRA_DEFAULT_TYPE, 1));
        ListView tagged = byTag.findViewById(R.id.lv_listview);
        // The tag screen pages 10 at a time, and onLoadMore brings the other 5 tagged complaints.
        // Complaint 2 never appears, so complaint 1 ends at index 14.
        rows(tagged, 10);
        byTag.onLoadMore();
        rows(tagged, 15);
        assertEquals("第1条投诉", contents(tagged).get(14));

        // the same tag's complaints in the list fragment: 15 a page
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentComplaintListByTag fragment = new FragmentComplaintListByTag();
        // The tag is set before commitNow, which creates the fragment's view at once. With 15 a
        // page, the single page holds every tagged complaint.
        fragment.setRequestData(tagId);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        lv = (PageListView) fragment.getView().findViewById(R.id.telbefen_lv);
        rows(lv, 15);
        assertEquals("第1条投诉", contents(lv).get(14));
    }
}

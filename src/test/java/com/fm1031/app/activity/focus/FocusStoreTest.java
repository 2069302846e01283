/*
 * checks the store search screen. It lists stores by type and switches between the 4S and
 * insurance tabs. It opens a store's detail with its complaints and tag counts, opens one tag's
 * complaints at that store, and finds tags by part of their name in the tag tab. The first two
 * complaints are posted and tagged before the screen opens, so their counts are part of the first
 * load.
 */
package com.fm1031.app.activity.focus;

import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.post;
import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest;
import com.fm1031.app.activity.focus.complaint.SearchComplaintObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.ComplaintApi;

@Config(qualifiers = "h2000dp")
public class FocusStoreTest extends AppTestBase {

    @Test
    public void storesListTheirDetailsAndTags() {
        // the whole record is kept because its id is used for several posts.
        Map<String, Object> store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120);
        backend.complaints.addStore(ComplaintApi.FOUR_S, "远通丰田4S店", "b2", 30.1, 120);
        backend.complaints.addStore(ComplaintApi.INSURER, "平安车险", null, 30, 120);
        login("13800000001", "123456");
        // two complaints tagged 异响 give that tag a count of 2, shown as 异响 2 on the store detail
        // and 异响(2) on the tag screen.
        for (int i = 1; i <= 2; i++) {
            backend.complaints.addTag(post(store.get("id"), "第" + i + "条投诉"), "异响");
        }

        SearchComplaintObject list = open(SearchComplaintObject.class, new Intent());
        shows(list, "远通丰田4S店");
        assertTrue(texts(list.getWindow().getDecorView()).contains("宏达大众4S店"));
        // the insurer is missing until its tab is chosen, so the list opens on the 4S tab.
        assertFalse(texts(list.getWindow().getDecorView()).contains("平安车险"));
        list.findViewById(R.id.insurance_btn_tv).performClick();
        shows(list, "平安车险");
        list.findViewById(R.id.four_s_btn_tv).performClick();
        shows(list, "宏达大众4S店");
        View name = ComplaintDetailsActivityTest.find(list.getWindow().getDecorView(), TextView.class, "宏达大众4S店");
        // climbs from the matched name text to the row that is a direct child of the ListView,
        // since the click is taken there.
        while (!(name.getParent() instanceof ListView)) {
            name = (View) name.getParent();
        }
        name.performClick();
        Activity details = follow(list);
        shows(details, "第2条投诉");
        String header = texts(details.getWindow().getDecorView());
        // the header carries the store name on its own line, a 0% figure, and the list below it
        // includes the first complaint.
        assertTrue(header, header.contains("宏达大众4S店\n") && header.contains("0%") && header.contains("第1条投诉"));

        // its complaint tag opens that tag's complaints at this store
        View tag = ComplaintDetailsActivityTest.find(details.getWindow().getDecorView(), TextView.class, "异响 2");
        // climbs to the tag view that is a direct child of the FlowLayout, the view that takes the
        // click.
        while (!(tag.getParent() instanceof com.fm1031.app.widget.labeltag.FlowLayout)) {
            tag = (View) tag.getParent();
        }
        tag.performClick();
        Activity byTag = follow(details);
        shows(byTag, "第1条投诉");
        assertTrue(texts(byTag.getWindow().getDecorView()).contains("第2条投诉"));

        // the list's tag tab finds a tag by part of its name and opens its complaints
        backend.complaints.addTag(post(store.get("id"), "第3条投诉"), "漏油");
        ((EditText) list.findViewById(R.id.search_et)).setText("异");
        list.findViewById(R.id.tag_btn_tv).performClick();
        // idling the main looper lets the tab switch finish before the fragments are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<Fragment> shown = list.getSupportFragmentManager().getFragments();
        // the last fragment in the manager is taken as the tag tab that was just shown.
        final ListView tags = shown.get(shown.size() - 1).getView().findViewById(R.id.telbefen_lv);
        waitFor("tags", new Callable<Boolean>() {
            public Boolean call() {
                return texts(tags).contains("异响");
            }
        });
        assertFalse(texts(tags).contains("漏油"));
        shadowOf(tags).performItemClick(tags.getHeaderViewsCount());
        Activity tagged = follow(list);
        shows(tagged, "异响(2)");
        String rows = texts(tagged.getWindow().getDecorView());
        // only the two 异响 complaints appear, not the one tagged 漏油.
        assertTrue(rows, rows.contains("第1条投诉") && rows.contains("第2条投诉") && !rows.contains("第3条投诉"));
    }
}

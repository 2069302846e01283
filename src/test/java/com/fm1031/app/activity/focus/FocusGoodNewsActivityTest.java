/*
 * checks that the home marquee shows complaint news and that clicking it opens a screen counting
 * and listing only accepted complaints. Three complaints are posted at one store: two get a review
 * step that is then accepted through the app's own request, and one stays open. The news screen
 * must report two helped owners, list both accepted ids but not the open one, and open
 * ComplaintDetailsActivity when a row is tapped.
 */
package com.fm1031.app.activity.focus;

import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.post;
import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.faq.NewFirstActivity;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivity;
import com.fm1031.app.util.request.RequestFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.backend.ComplaintApi;

@Config(qualifiers = "h2000dp")
public class FocusGoodNewsActivityTest extends AppTestBase {

    @Test
    public void homeNewsOpensTheResolvedComplaints() {
        // addStore returns the store's record; only its id is kept, since every post is filed
        // against it.
        Object store = backend.complaints.addStore(ComplaintApi.FOUR_S, "宏达大众4S店", "b1", 30, 120).get("id");
        backend.home.addComplaintNews("张先生", "变速箱问题已解决");
        login("13800000001", "123456");
        String open = post(store, "还在处理的投诉");
        String[] solved = new String[2];
        for (int i = 0; i < solved.length; i++) {
            solved[i] = post(store, "已解决的投诉" + i);
            // a DEAL_REVIEW progress step gives the complaint a result to accept, and its id is
            // what accept below takes.
            Map<String, Object> step = backend.complaints.addProgress(solved[i], null, 2, ComplaintApi.DEAL_REVIEW, "已处理");
            assertTrue(RequestFactory.Complaint.accept(solved[i], (Integer) step.get("id"), 2, "满意", null)
                    .request().isRequestSuccess());
        }

        final NewFirstActivity home = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
        shows(home, "变速箱问题已解决");
        home.findViewById(R.id.marquee_v).performClick();
        Activity news = follow(home);
        shows(news, "已帮助 2 位车主成功维权");
        String shown = texts(news.getWindow().getDecorView());
        assertTrue(shown, shown.contains("投诉 " + solved[0]) && shown.contains("投诉 " + solved[1]));
        assertFalse(shown.contains("投诉 " + open));

        // a row opens its complaint
        ListView lv = com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.find(
                news.getWindow().getDecorView(), ListView.class, null);
        // the first data row opens the complaint posted last, so the list runs newest first.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        Activity detail = follow(news);
        assertEquals(ComplaintDetailsActivity.class, detail.getClass());
        shows(detail, "已解决的投诉1");
    }
}

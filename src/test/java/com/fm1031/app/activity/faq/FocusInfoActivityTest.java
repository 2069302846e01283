/*
 * checks that the focus info screen, opened with a title extra, lists an item the backend holds
 * and shows that title, and that a tap on its first row starts RadioActivityDetailWeb carrying the
 * item's title. The item is stored and the user logged in before the screen opens, so its first
 * load already sees them.
 */
package com.fm1031.app.activity.faq;

import static com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.fm1031.app.activity.discover.activity.RadioActivityDetailWeb;
import com.fm1031.app.activity.focus.complaint.ComplaintDetailsActivityTest;
import com.fm1031.app.base.BaseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * h2000dp sets a 2000dp screen height, so more list rows are laid out at once.
 */
@Config(qualifiers = "h2000dp")
public class FocusInfoActivityTest extends AppTestBase {

    @Test
    public void listsTheNewsTabAndOpensAnItem() {
        backend.activities.addFocusInfo(1, "车险新规解读", "http://example.com/a", "", "政策");
        login("13800000001", "123456");
        final FocusInfoActivity info = open(FocusInfoActivity.class,
                new Intent().putExtra(BaseActivity.TITLE_INDEX, "焦点资讯"));
        shows(info, "车险新规解读");
        assertTrue(texts(info.getWindow().getDecorView()).contains("焦点资讯"));

        // an item opens its page as the info lists open theirs
        ListView lv = ComplaintDetailsActivityTest.find(info.getWindow().getDecorView(), ListView.class, null);
        // adding the header count moves the click past any header views onto the first data row.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        // peek leaves the intent queued, so getNextStartedActivity below can still take it once
        // the wait ends.
        waitFor("item opened", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(info).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(RadioActivityDetailWeb.class.getName(), next.getComponent().getClassName());
        assertEquals("车险新规解读", next.getStringExtra("title"));
    }
}

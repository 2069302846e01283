/*
 * Checks the inbox screens reached from MainActivity's entry list: messages pushed through the
 * backend are listed newest first and marked read on the server, and system notices are listed and
 * counted. entry() clicks the row with the given title and follows the activity it starts. rows()
 * renders every data row behind the list's headers into one string. The two unread helpers ask the
 * server, or SystemMessageManager through a callback, for their counts.
 */
package com.fm1031.app.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.User;
import com.fm1031.app.util.MessageManager.SystemMessageManager;
import com.fm1031.app.util.request.RequestFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class MessageInboxTest extends AppTestBase {

    static Activity entry(String title) {
        // A fresh MainActivity is built on every call, so the second entry() in the test also
        // stands for reopening the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_lv);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Rows are matched by their toString; if no title matches, no click happens.
            if (entries.getAdapter().getItem(i).toString().equals(title)) {
                shadowOf(entries).performItemClick(i);
            }
        }
        return follow(main);
    }

    static String rows(ListView lv) {
        // The cast needs the list to wrap its adapter for header or footer views; getView is
        // called for every index, so rows scrolled off screen are rendered too.
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ad.getCount(); i++) {
            sb.append(texts(ad.getView(i, null, lv)));
        }
        return sb.toString();
    }

    private void message(User to, int type, String content) {
        Map<String, Object> q = new HashMap<>();
        // The id is the type followed by "00": type 3 gives "300", so each message gets a distinct
        // id.
        q.put("id", type + "00");
        q.put("content", content);
        // Creation time is in whole seconds.
        q.put("createtime", System.currentTimeMillis() / 1000);
        backend.messages.notify(to.id, type, type + "00", "7", q);
    }

    @Test
    public void unreadMessagesAreKeptAndListedNewestFirst() throws Exception {
        User me = login("13800000051", "secret1");
        message(me, 1, "车友帖回复");
        message(me, 3, "问答回复");
        // Sleeping past one second gives the second pair a later createtime than the first, so
        // order can be asserted between the pairs but not within a pair.
        Thread.sleep(1100);
        message(me, 2, "节目帖回复");
        message(me, 4, "口碑回复");

        final ListView lv = (ListView) entry("我的问答").findViewById(R.id.telbefen_lv);
        waitFor("messages", new Callable<Boolean>() {
            public Boolean call() {
                // Splitting on the suffix every message shares gives at most four parts while
                // fewer than four messages are rendered, so this passes only once all four are
                // shown.
                return rows(lv).split("回复").length > 4;
            }
        });
        String shown = rows(lv);
        // Each later-second message must appear before each earlier one; a missing text would give
        // -1 from indexOf, which the wait above rules out.
        assertTrue(shown, Math.max(shown.indexOf("节目帖回复"), shown.indexOf("口碑回复"))
                < Math.min(shown.indexOf("车友帖回复"), shown.indexOf("问答回复")));
        // Showing the list is expected to leave nothing unread on the server.
        assertEquals(0, unread());

        final ListView again = (ListView) entry("我的问答").findViewById(R.id.telbefen_lv);
        waitFor("messages after restart", new Callable<Boolean>() {
            public Boolean call() {
                return rows(again).split("回复").length > 4;
            }
        });
        assertEquals(0, unread());

        backend.messages.addSystemNotice(1, "系统通知", "今晚维护");
        final ListView notices = (ListView) entry("系统消息").findViewById(R.id.telbefen_lv);
        waitFor("system notice", new Callable<Boolean>() {
            public Boolean call() {
                return rows(notices).contains("今晚维护");
            }
        });
        // The count is zero right after the notice list is shown, and one notice added afterwards
        // raises it to exactly one.
        assertEquals(0, systemUnread());
        backend.messages.addSystemNotice(1, "系统通知", "明天限行");
        assertEquals(1, systemUnread());
    }

    private static int systemUnread() {
        // The array lets the anonymous callback write the count; -1 means no answer yet, and
        // waitFor polls until a count of zero or more arrives.
        final int[] n = {-1};
        SystemMessageManager.getUnreadCount(new SystemMessageManager.SystemUnreadCountCallback() {
            public void onGetSystemUnreadCount(int count) {
                n[0] = count;
            }
        });
        waitFor("system unread count", new Callable<Boolean>() {
            public Boolean call() {
                return n[0] >= 0;
            }
        });
        return n[0];
    }

    /** what the server still counts unread */
    private static int unread() {
        // The request blocks until the server answers; data holds the server's total unread
        // number.
        JsonHolder<Integer> n = RequestFactory.Message.totalUnreadNum().request().getParsedData();
        return n.data;
    }
}

/*
 * drives the home tab inside MainActivity against what the backend holds. openHome fetches the tab
 * activity registered as "home" and its notice list. notices unwraps the list's
 * HeaderViewListAdapter, so its counts leave out headers. waitForNotices waits until that count
 * matches and the swipe refresh has stopped. The tests then read the banner, marquee, grid and
 * notice rows, trigger refresh and paging, and follow taps to the screens they start. openHome
 * must run before the other helpers, which read the home and list fields it sets.
 */
package com.fm1031.app.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.discover.activity.RadioActivityDetailWeb;
import com.fm1031.app.activity.good.GoodDetailsActivity;
import com.fm1031.app.activity.web.InfoDetail;
import com.fm1031.app.model.ImageInfoModel;

import org.junit.Test;

import java.util.concurrent.Callable;

public class NewFirstActivityTest extends AppTestBase {

    private NewFirstActivity home;
    private ListView list;

    private void openHome() {
        MainActivity main = open(MainActivity.class, new Intent());
        // the home tab is found by its id "home" in MainActivity's LocalActivityManager, so
        // renaming that tab id breaks every test here.
        home = (NewFirstActivity) main.getLocalActivityManager().getActivity("home");
        list = (ListView) home.findViewById(R.id.telbefen_lv);
    }

    private ListAdapter notices() {
        // the cast holds because ListView wraps its adapter in a HeaderViewListAdapter once header
        // views are present.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void waitForNotices(final int count) {
        waitFor(count + " notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the refresh check matters because a count can already match before new data
                // lands: right after onRefresh the list still holds 10 rows, so on the count alone
                // the wait would end before the new notice loads.
                return notices().getCount() == count
                        && !((android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.telbefen_srl)).isRefreshing();
            }
        });
    }

    private String notice(int i) {
        // builds row i afresh from the adapter and joins its texts, so rows that are off screen
        // can be read as well.
        return texts(notices().getView(i, null, list));
    }

    @Test
    public void homeShowsRefreshesPagesAndOpensWhatTheBackendHolds() {
        backend.home.addRecommend("type", 1, "title", "洗车券", "pic", "p1");
        backend.home.addRecommend("type", 3, "title", "摇一摇", "pic", "p2");
        backend.home.addComplaintNews("张三", "投诉已解决");
        backend.home.addComplaintNews("李四", "退款到账");
        backend.activities.addDiscover("路况", 1, "http://api.example:81/road", "", null);
        backend.activities.addDiscover("活动", 1, "http://api.example:81/act", "", null);
        // twelve notices are more than the first page of ten, which leaves a second page for the
        // paging step.
        for (int i = 1; i <= 12; i++) {
            backend.home.addNotice("type", 0, "title", "公告" + i, "url", "http://api.example:81/notice/" + i);
        }
        openHome();
        waitForNotices(10);
        // newest first: the last one added, with the text 公告12, is row 0.
        assertTrue(notice(0).contains("公告12"));
        ViewPager banner = (ViewPager) home.findViewById(R.id.adv_vp);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("张三：投诉已解决", ((TextView) home.findViewById(R.id.marquee_tv)).getText().toString());
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(texts(grid).contains("路况\n活动"));

        // pull to refresh: the newest notice shows first
        backend.home.addNotice("type", 0, "title", "新公告", "url", "http://api.example:81/notice/new");
        home.onRefresh(); // what the SwipeRefreshLayout calls once pulled
        // the count is still 10 after the refresh because only the first page reloads, and it now
        // starts with the newest notice.
        waitForNotices(10);
        assertTrue(notice(0).contains("新公告"));

        // scrolling to the end loads the next page
        list.setSelection(list.getAdapter().getCount() - 1);
        // 13 rows are the first page of ten plus the remaining three of the thirteen stored
        // notices, so the oldest, 公告1, ends up at row 12.
        waitForNotices(13);
        // the trailing newline keeps 公告1 from also matching 公告10, 公告11 or 公告12.
        assertTrue(notice(12).contains("公告1\n"));

        // a tap on a notice opens it, a tap on a banner opens its good
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        Activity opened = follow(home);
        assertTrue(opened instanceof InfoDetail);
        // a query string is appended to the notice's url, so only the prefix up to the question
        // mark is compared.
        assertTrue(opened.getIntent().getStringExtra("cur_url").startsWith("http://api.example:81/notice/12?"));
        // banner children are picked by the index in their ImageInfoModel tag, not by their child
        // position, and the page with index 0 is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (((ImageInfoModel) banner.getChildAt(i).getTag()).index == 0) {
                banner.getChildAt(i).performClick();
            }
        }
        opened = follow(home);
        assertTrue(opened instanceof GoodDetailsActivity);
    }

    @Test
    public void anEmptyStoreShowsAnEmptyHome() {
        openHome();
        waitForNotices(0);
        assertEquals(null, ((ViewPager) home.findViewById(R.id.adv_vp)).getAdapter());
        assertEquals(0, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("", ((TextView) home.findViewById(R.id.marquee_tv)).getText().toString());
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForNotices(0);
    }

    /**
     * the type field decides what a tap opens: the type 1 notice goes to RadioActivityDetailWeb
     * and the type 5 recommend goes to Login for a guest.
     */
    @Test
    public void tapsOpenWhatTheirTypeSays() {
        backend.home.addRecommend("type", 5, "title", "会员专享", "url", "http://api.example:81/vip", "pic", "p");
        backend.home.addNotice("type", 1, "title", "活动报名", "url", "http://api.example:81/act/1");
        openHome();
        waitForNotices(1);

        // a web notice opens once the share token came (UrlProduce keeps only a session token in links)
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        waitFor("the notice's screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioActivityDetailWeb.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("cur_url");
        // no one is logged in during this test, so the link carries uid=0; url is passed as the
        // assertion message so it is printed on failure.
        assertTrue(url, url.startsWith("http://api.example:81/act/1?") && url.contains("uid=0"));

        // a members' banner sends a guest to the login
        ((ViewPager) home.findViewById(R.id.adv_vp)).getChildAt(0).performClick();
        // the Login start is read without a wait, unlike the notice above.
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

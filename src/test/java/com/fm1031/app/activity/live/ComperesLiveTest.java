/*
 * Tests two screens reached from the main screen: the compere list and the live page. The compere
 * list groups comperes by programme, puts the programme on air first and returns the picked
 * compere. The live test first expects a toast when no programme is live. It then sets up a live
 * programme whose topic carries the compere's details, and checks the page's two tabs, the praise
 * count stored by the server and playback of the stream through the player service.
 */
package com.fm1031.app.activity.live;

import static com.czfw.app.Steps.fromMain;
import static com.czfw.app.Steps.tapEntry;
import static com.czfw.app.Steps.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.faq.CompereList;
import com.fm1031.app.util.account.AccountManager;
import com.google.gson.Gson;
import com.obrinex.lib_eco_fm.fm.FM;
import com.obrinex.lib_eco_fm.service.FMPlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.SessionApi;

/**
 * A 360dp by 1600dp screen gives the pager and lists room to lay out their views.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class ComperesLiveTest extends AppTestBase {

    @Test
    public void compereListGroupsComperesByProgramAndReturnsThePick() {
        login("13800000001", "secret1");
        backend.circle.addCompere("31", 2, "小王", "早高峰", null);
        backend.circle.addCompere("32", 2, "阿丽", "晚高峰", null);
        backend.circle.addCompere("33", 1, "客服小张", "热线", null);
        // Putting the evening programme on air decides the order asserted below.
        backend.circle.onAir = "晚高峰";
        Activity list = fromMain("主持人");
        assertTrue(list instanceof CompereList);
        final View root = list.getWindow().getDecorView();
        waitText("comperes", root, "阿丽", "晚高峰", "小王", "早高峰", "客服小张");
        String t = texts(root);
        // The compere of the programme on air comes first, then the other compere added with 2,
        // then the one added with 1. The message shows the whole text if this order breaks.
        assertTrue(t, t.indexOf("阿丽") < t.indexOf("小王") && t.indexOf("小王") < t.indexOf("客服小张"));

        ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.clv_list_lv);
        // Converts group 1, child 0 to the flat position the list uses, which counts the group
        // rows and expanded children above it. By the order above, that child is the morning
        // programme's compere, whose name the result must carry.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The pick comes back as a serializable extra, which Gson writes as JSON so the name can
        // be searched without knowing the extra's class.
        assertTrue(String.valueOf(result.getSerializableExtra("pub_2_info")), new Gson()
                .toJson(result.getSerializableExtra("pub_2_info")).contains("小王"));
    }

    @Test
    public void livePageShowsTheCompereOnAirAndItsButtonsAct() {
        login("13800000001", "secret1");
        backend.topics.addProgram("name", "夜间节目", "is_live", 0);
        final MainActivity main = open(MainActivity.class, new Intent());
        tapEntry(main, "直播");
        waitFor("no programme on air", new Callable<Boolean>() {
            public Boolean call() {
                return "现在没有直播的节目".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // getNextStartedActivity consumes the record, so the later wait sees only what the second
        // tap starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        SessionApi.Account wang = backend.sessions.addUser("13800000002", "pw");
        wang.userName = "小王";
        final Map<String, Object> program = backend.topics.addProgram("name", "早高峰", "is_live", 1,
                "url", standin.backend.StreamApi.STREAM);
        // The live programme's topic is filled with the compere's user, greeting, star sign, a
        // praise count of 3 and a list of two comperes.
        Map<String, Object> topic = backend.topics.topic((String) program.get("topicId"));
        Map<String, Object> emcee = new java.util.HashMap<>();
        emcee.put("userId", wang.userId);
        emcee.put("userName", wang.userName);
        topic.put("emceeUserInfo", emcee);
        topic.put("emceeContent", "早上好，路上小心");
        topic.put("emceeConstellation", "白羊座");
        topic.put("favor", 3);
        List<Map<String, String>> emcees = new ArrayList<>();
        emcees.add(Collections.singletonMap("emceeName", "小王"));
        emcees.add(Collections.singletonMap("emceeName", "阿丽"));
        topic.put("emcee", emcees);

        tapEntry(main, "直播");
        waitFor("the live page started", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        final LiveMainActivity live = (LiveMainActivity) follow(main);
        final View root = live.getWindow().getDecorView();
        // The programme tab lists the comperes' names joined by a space.
        waitText("programme page", root, "主播:", "小王 阿丽", "赞");
        ViewPager pager = (ViewPager) live.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 is the compere tab, which shows the topic's compere fields.
        pager.setCurrentItem(1);
        waitText("compere page", root, "姓名:", "小王", "白羊座", "早上好，路上小心");
        TextView name = null; // the compere's name is laid out, not squeezed to 0 px
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView tv = (TextView) pager.getChildAt(i).findViewById(R.id.name_tv);
            name = "小王".contentEquals(tv.getText()) ? tv : name;
        }
        assertTrue(name.getHeight() > 0);
        pager.setCurrentItem(0);

        // Praising raises the count from 3 to 4 on screen, and the wait below requires the
        // server's topic to store 4 as well.
        live.findViewById(R.id.praise_tv).performClick();
        waitText("praised", root, "4");
        waitFor("favor stored", new Callable<Boolean>() {
            public Boolean call() {
                return (Integer) backend.topics.topic((String) program.get("topicId")).get("favor") == 4;
            }
        });

        // the player service binds as on a phone (Robolectric hands out no binder by itself)
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, FMPlayService.class);
        // The service is created but not started, and its binder is registered for its component,
        // so the play button's bind receives this instance.
        ServiceController<FMPlayService> player = Robolectric.buildService(FMPlayService.class, service).create();
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), player.get().onBind(service));
        live.findViewById(R.id.player_control_ib).performClick();
        // Playback is confirmed through the process-wide player, whose current URL must be the
        // live stream's.
        waitFor("live stream playing", new Callable<Boolean>() {
            public Boolean call() {
                return FM.getInstance().isThisUrl(standin.backend.StreamApi.STREAM);
            }
        });

        live.findViewById(R.id.hidden_ib).performClick();
        // The hide button closes the live page.
        assertTrue(live.isFinishing());
        FM.getInstance().stop(); // the player is shared by the process: the next test starts without this stream
        player.destroy();
    }
}

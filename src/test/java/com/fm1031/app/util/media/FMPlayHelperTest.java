/*
 * Robolectric tests that drive the programme media button on topic screens against an in-process
 * FMPlayService and the backend's programme data, checking how the button looks through play,
 * pause, playback errors, phone calls, an expired address and the notification's actions. Before
 * each test the provider's cached live url is cleared, and the service is created and registered
 * so that the app's bind to it gets this instance's binder. After each test the recorder listener
 * is removed, the player stopped and the service destroyed. Helpers open a topic screen directly
 * or through the home's live entry, wait for the button to stop spinning, and read its look
 * through the private mShowPause field.
 */
package com.fm1031.app.util.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.act.topic.TopicListActivity;
import com.fm1031.app.activity.MainActivity;
import com.fm1031.app.activity.dynamic.DiscoverActionHelper;
import com.fm1031.app.model.TopicModel;
import com.fm1031.app.util.data.FMProgramProvider;
import com.fm1031.app.widget.MediaPlayButton;
import com.google.gson.Gson;
import com.obrinex.lib_eco_fm.fm.FM;
import com.obrinex.lib_eco_fm.fm.FMPlayErrorListener;
import com.obrinex.lib_eco_fm.fm.FMStateChangeListener;
import com.obrinex.lib_eco_fm.service.FMPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.StreamApi;

public class FMPlayHelperTest extends AppTestBase {

    /**
     * Created in bindService; its onBind binder answers the app's bindService calls, and
     * stopPlayer destroys it after the player is stopped.
     */
    private ServiceController<FMPlayService> mService;
    /**
     * Looks of mWatched in the order of play-state changes, filled by mRecorder; playLive requires
     * "buffering" to come before "playing".
     */
    private final List<String> mLooks = new ArrayList<>();
    /**
     * The button mRecorder reads; playLive and unservableUrlEndsInErrorToast set it before
     * clicking.
     */
    private MediaPlayButton mWatched;
    /**
     * Only playLive registers this with FM, and stopPlayer removes it.
     */
    private final FMStateChangeListener mRecorder = new FMStateChangeListener() {
        @Override
        public void onPlayStateChanged(int oldState, int newState) {
            // Reads the button at the moment of the change, so it only sees the refreshed look if
            // the screen's listener ran first.
            mLooks.add(look(mWatched));
        }
    };

    @Before
    public void bindService() throws Exception {
        // the live url is kept for the app's lifetime; each test's app starts without one
        Field live = FMProgramProvider.class.getDeclaredField("mLiveUrl");
        live.setAccessible(true);
        live.set(FMProgramProvider.getInstance(), null);
        mService = Robolectric.buildService(FMPlayService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for an FMPlayService intent is answered with this service's binder, so
        // the app's player and the test drive one service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FMPlayService.class),
                new ComponentName(app, FMPlayService.class), mService.get().onBind(null));
    }

    @After
    public void stopPlayer() {
        FM.unregisterListener(mRecorder);
        FM.getInstance().stop();
        mService.destroy();
    }

    /** a programme the station airs, with its emcee */
    private Map<String, Object> program(Object... kv) {
        // addProgram takes alternating keys and values and returns the map the backend serves,
        // including topicId; the programme's topic then gets an emcee with a nickname.
        Map<String, Object> p = backend.topics.addProgram(kv);
        backend.topics.topic((String) p.get("topicId")).put("emceeUserInfo",
                Collections.singletonMap("nickname", "小李"));
        return p;
    }

    /** the programme's topic screen, opened as the home's programme header opens it; returns its media button */
    private MediaPlayButton openTopic(Map<String, Object> program) {
        Gson gson = new Gson();
        // The programme map goes through JSON so the TopicModel extra carries the same fields the
        // backend holds.
        TopicModel topic = gson.fromJson(gson.toJson(program), TopicModel.class);
        return mediaButton(open(TopicListActivity.class, new Intent().putExtra("topic", topic)));
    }

    /** the live programme's topic screen, opened from the home's "电台在播" entry (not on WiFi: confirmed) */
    private MediaPlayButton openLive() {
        // Exactly one discover entry, with action ACTION_DTZB, so the home grid's count reaches 1,
        // which the wait below checks.
        backend.activities.addDiscover("电台在播", DiscoverActionHelper.TYPE_PROGRAM, DiscoverActionHelper.ACTION_DTZB,
                "", null);
        MainActivity main = open(MainActivity.class, new Intent());
        // The home tab runs inside MainActivity's LocalActivityManager under the key "home".
        final Activity home = main.getLocalActivityManager().getActivity("home");
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        waitFor("home entries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        shadowOf(grid).performItemClick(0);
        // Accepts the confirmation the entry shows when not on WiFi.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("live topic opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the started intent in place for follow to consume.
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        return mediaButton(follow(home));
    }

    private static MediaPlayButton mediaButton(Activity topic) {
        final MediaPlayButton btn = (MediaPlayButton) topic.findViewById(R.id.topic_header_media_play_btn);
        // The button spins until the programme's url is loaded, so the wait ends once the screen
        // is ready to play.
        waitFor("programme url", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !btn.isSpinning();
            }
        });
        return btn;
    }

    private static String look(MediaPlayButton btn) {
        try {
            Field f = MediaPlayButton.class.getDeclaredField("mShowPause");
            f.setAccessible(true);
            // Spinning wins over mShowPause: a spinning button reads "buffering" whatever its
            // icon; otherwise a shown pause icon means "playing".
            return btn.isSpinning() ? "buffering" : f.getBoolean(btn) ? "playing" : "stopped";
        } catch (ReflectiveOperationException e) {
            // A missing field surfaces as a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void waitLook(final MediaPlayButton btn, final String look) {
        waitFor("button " + look, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return look.equals(look(btn));
            }
        });
    }

    private MediaPlayButton playLive() {
        // A live programme (is_live 1) whose url the backend serves as a playable stream.
        program("name", "早高峰", "is_live", 1, "url", StreamApi.STREAM);
        MediaPlayButton live = openLive();
        mWatched = live;
        FM.registerListener(mRecorder); // after the screen's own listener, so it sees the button as refreshed
        live.performClick();
        waitLook(live, "playing");
        // For example, [buffering, playing] passes; [playing] fails because indexOf("buffering")
        // is -1, and [playing, buffering] fails on the order; the message shows the list.
        assertTrue(mLooks.toString(), mLooks.indexOf("buffering") >= 0
                && mLooks.indexOf("buffering") < mLooks.indexOf("playing"));
        return live;
    }

    @Test
    public void liveProgrammePlaysPausesAndGivesWayToAnother() {
        MediaPlayButton live = playLive();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // While the live programme plays, exactly one notification is posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // A second click on the playing button pauses it.
        live.performClick();
        waitLook(live, "stopped");
        assertFalse(FM.getInstance().isPlaying());

        // A url unlike the live one, so isThisUrl tells which programme the player holds.
        String replay = StreamApi.STREAM + "?p=2";
        MediaPlayButton other = openTopic(program("name", "晚高峰", "url", replay));
        other.performClick();
        waitLook(other, "playing");
        // Playing another programme turns the live button back to stopped.
        assertEquals("stopped", look(live));
        assertTrue(FM.getInstance().isThisUrl(replay));
    }

    @Test
    public void unservableUrlEndsInErrorToast() {
        // An address the backend does not serve, so playback fails.
        MediaPlayButton btn = openTopic(program("name", "回放",
                "url", "http://fm.stream.example/fm/gone.wav"));
        mWatched = btn;
        btn.performClick();
        waitFor("error toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The failure is shown as a toast carrying code 105.
        assertEquals("播放失败,请稍后重试(105)", ShadowToast.getTextOfLatestToast());
        waitLook(btn, "stopped");
        // After the failure the button is enabled again, so the user can retry.
        assertTrue(btn.isEnabled());
    }

    @Test
    public void programmeWithNoRecordingLeavesThePausedOneAlone() {
        MediaPlayButton live = playLive();
        live.performClick();
        waitLook(live, "stopped");
        final List<Integer> errors = new ArrayList<>();
        FMPlayErrorListener refused = errors::add;
        FM.registerListener(refused);
        // The programme has no "url" key.
        openTopic(program("name", "无回放")).performClick();
        // The error listener is fed from FM; the test waits until code 102 has been reported.
        waitFor("the address refused", () -> errors.contains(102));
        FM.unregisterListener(refused);
        // Drains queued main-looper work so any late playback start would show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FM.getInstance().isPlaying());
    }

    @Test
    public void callPausesAndItsEndResumes() {
        MediaPlayButton live = playLive();
        TelephonyManager tm = (TelephonyManager) mService.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the stream and a return to idle resumes it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitLook(live, "stopped");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitLook(live, "playing");
        assertTrue(FM.getInstance().isPlaying());

        // paused by the user before the call: its end leaves it paused
        live.performClick();
        waitLook(live, "stopped");
        // An answered call ending in idle must not resume a stream the user had paused.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FM.getInstance().isPlaying());
    }

    @Test
    public void expiredLiveUrlIsFetchedAgainAndPlays() throws Exception {
        Map<String, Object> p = program("name", "早高峰", "is_live", 1, "url", StreamApi.EXPIRED);
        MediaPlayButton live = openTopic(p);
        // the button stops spinning on resume, maybe before the screen's helper holds the address
        final Field url = FMPlayHelper.class.getDeclaredField("mFMUrl");
        url.setAccessible(true);
        // The button's click listener is the screen's FMPlayHelper, whose private mFMUrl holds the
        // address it will play.
        final Object helper = shadowOf(live).getOnClickListener();
        waitFor("the expired address held", () -> StreamApi.EXPIRED.equals(url.get(helper)));
        // p is the map the backend serves, so a new fetch by the helper reads the new url.
        p.put("url", StreamApi.STREAM); // the station signs a new address
        live.performClick();
        waitLook(live, "playing");
        assertTrue(FM.getInstance().isThisUrl(StreamApi.STREAM));
        // The expired address is fetched again without any toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonsPauseResumeAndClose() {
        MediaPlayButton live = playLive();
        Application app = RuntimeEnvironment.getApplication();
        // The notification's play action toggles: the first broadcast pauses, the same action sent
        // again resumes.
        app.sendBroadcast(new Intent("fm_play_intent_action_btn_play"));
        waitLook(live, "stopped");
        app.sendBroadcast(new Intent("fm_play_intent_action_btn_play"));
        waitLook(live, "playing");

        // The close action stops the player and lets the app unbind from the service.
        app.sendBroadcast(new Intent("fm_play_intent_action_btn_close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stopped", look(live));
        // After close the player's state is 0.
        assertEquals(0, FM.getInstance().getState());
        // Exactly one service connection is recorded as unbound after close.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}

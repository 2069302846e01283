/*
 * Drives the profile screen end to end against the backend: each field is edited in the screen it
 * opens, that screen's result is handed back to the profile, and the test polls the backend
 * account until the change is stored. The first test edits name, signature, sex and voice
 * introduction in that order, then reopens the profile to check that all four are read back. The
 * second test checks that a name already held by another account is refused, and that the name is
 * left unchanged both on the backend and in the local AccountManager.
 */
package com.fm1031.app.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.czfw.app.MemberSteps;
import com.czfw.app.R;
import com.fm1031.app.model.User;
import com.fm1031.app.util.account.AccountManager;
import com.obrinex.lib_eco_im.voice.VoiceManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.backend.SessionApi;

public class ProfileTest extends MemberSteps {

    @Test
    public void nameSignatureSexAndVoiceAreStoredAndShownAgain() throws Exception {
        User me = login("13600000006", "pw1234");
        // Holding the backend account lets each waitFor read the stored field directly, with no
        // request through the app.
        final SessionApi.Account a = backend.sessions.user(me.id);
        MyPersonInfo info = open(MyPersonInfo.class, new Intent());
        awaitText(info, "13600000006");

        info.findViewById(R.id.username).performClick();
        Activity name = follow(info);
        type(name, R.id.ruv_user_name_et, "老司机");
        next(name);
        giveBack(info, name);
        // waitFor polls because storing happens after the screens return; it passes once the
        // backend account's userName equals the typed name.
        waitFor("name stored", () -> "老司机".equals(a.userName));

        info.findViewById(R.id.personal_signature_tv).performClick();
        Activity sign = follow(info);
        type(sign, R.id.ruv_user_name_et, "一路平安");
        next(sign);
        giveBack(info, sign);
        waitFor("signature stored", () -> "一路平安".equals(a.signature));

        info.findViewById(R.id.gender).performClick();
        Activity sex = follow(info);
        ((RadioButton) sex.findViewById(R.id.rusv_femal_rb)).setChecked(true);
        giveBack(info, sex);
        waitFor("sex stored", () -> "2".equals(a.sex));

        info.findViewById(R.id.introduction_voice_rl).performClick();
        VoiceIntroduction voice = (VoiceIntroduction) follow(info);
        View rec = voice.findViewById(R.id.activity_road_condition_record_view);
        int[] at = new int[2];
        rec.getLocationOnScreen(at);
        // Centre of the record view in screen coordinates; for example, a view at (0, 800) sized
        // 200x100 gives (100, 850). touch() dispatches to the cover layout, so this point must
        // fall on the record view inside it.
        float x = at[0] + rec.getWidth() / 2f, y = at[1] + rec.getHeight() / 2f;
        touch(voice, MotionEvent.ACTION_DOWN, x, y);
        // the recorder stand-in keeps no sound: the test writes what the microphone would have
        MediaRecorder recorder = ReflectionHelpers.getField(VoiceManager.getInstance(), "mRecorder");
        FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath());
        out.write("#!AMR\n voice".getBytes());
        out.close();
        // Idling the main looper for three seconds is the hold time between down and up; the
        // reopened profile later shows "3" in the voice content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(voice, MotionEvent.ACTION_UP, x, y);
        voice.findViewById(R.id.action_bar_btn_right).performClick();
        awaitFinish(voice);
        giveBack(info, voice);
        // The audio field stays null until an upload is stored, and its string form must then
        // mention voiceKey.
        waitFor("voice stored", () -> a.audio != null && a.audio.toString().contains("voiceKey"));

        MyPersonInfo again = open(MyPersonInfo.class, new Intent());
        // Waiting for the new name ensures the reopened profile has loaded before the whole
        // window's text is searched.
        awaitText(again, "老司机");
        String shown = texts(again.getWindow().getDecorView());
        assertTrue(shown, shown.contains("一路平安") && shown.contains("女"));
        assertEquals("3", ((TextView) again.findViewById(R.id.introduction_voice_content)).getText().toString());
    }

    @Test
    public void aNameAnotherUserHasIsRefusedByTheBackend() {
        // Another account takes the name first, so the backend has a clash to report.
        backend.sessions.addUser("13600000008", "pw1234").userName = "老司机";
        User me = login("13600000007", "pw1234");
        MyPersonInfo info = open(MyPersonInfo.class, new Intent());
        awaitText(info, "13600000007");
        info.findViewById(R.id.username).performClick();
        Activity name = follow(info);
        type(name, R.id.ruv_user_name_et, "老司机");
        next(name);
        giveBack(info, name);
        awaitToast("用户名已存在");
        // Both the backend and the local account still hold the phone number as the name, so the
        // refusal changed neither side.
        assertEquals("13600000007", backend.sessions.user(me.id).userName);
        assertEquals("13600000007", AccountManager.getInstance().getUserName());
    }

    /**
     * Events go to the cover layout rather than to the record view, with downTime and eventTime
     * both set to the current uptime and no meta state.
     */
    private static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.findViewById(R.id.activity_road_condition_cover_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}

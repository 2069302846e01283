/*
 * Runs the Settings screen and the screens it opens against the test backend and Robolectric
 * shadows. The tests cover the cache-size label, the notification and privacy switches, the
 * blacklist, feedback, logout, the update download, and which entries need a login. Many tests
 * start with login(...) and check the result through the backend's account, log or feedback
 * records, or by reopening a screen. Reopening a screen shows that the state was saved rather than
 * held in the old view.
 */
package com.fm1031.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.czfw.app.MemberSteps;
import com.czfw.app.R;
import com.fm1031.app.act.member.Login;
import com.fm1031.app.activity.common.UserDetailActivity;
import com.fm1031.app.model.User;
import com.fm1031.app.service.DownLoadService;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.widget.preferences.PrefSwitch;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import lx.af.manager.KV;
import lx.af.utils.PathUtils;
import standin.backend.SessionApi;

public class SettingsTest extends MemberSteps {

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        // A 2 × 1024 × 1024 = 2,097,152-byte file in the external cache dir is what the screen is
        // expected to show as "2.00M".
        RandomAccessFile f = new RandomAccessFile(new File(PathUtils.getExtCacheDir(), "big.bin"), "rw");
        f.setLength(2 * 1024 * 1024);
        f.close();
        Settings settings = open(Settings.class, new Intent());
        awaitText(settings, "2.00M");
        settings.findViewById(R.id.settings_pref_cache).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The label reads "0.00M" straight after the positive button, before the files are gone.
        // Only the next wait checks the directory itself.
        assertTrue(texts(settings.getWindow().getDecorView()).contains("0.00M"));
        waitFor("the cache cleared", () -> PathUtils.getExtCacheDir().list().length == 0);
        // A fresh Settings instance measures the cache again, so "0.00M" here comes from the
        // emptied directory.
        awaitText(open(Settings.class, new Intent()), "0.00M");
    }

    @Test
    public void theNotificationSwitchIsKept() {
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_pref_jpush).performClick();
        Activity notify = follow(settings);
        PrefSwitch sound = (PrefSwitch) notify.findViewById(R.id.notification_settings_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        // The new instance reads the saved switch states. Sound was turned off, and vibrate was
        // never touched, so it must stay on.
        Activity again = open(SetNotification.class, new Intent());
        assertFalse(((PrefSwitch) again.findViewById(R.id.notification_settings_sound)).isChecked());
        assertTrue(((PrefSwitch) again.findViewById(R.id.notification_settings_vibrate)).isChecked());
    }

    @Test
    public void privacySwitchesReachTheStandIn() {
        User me = login("13500000007", "pw1234");
        // The backend's account object is what the privacy screen's requests change, and the waits
        // below poll its fields.
        final SessionApi.Account a = backend.sessions.user(me.id);
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_pref_privacy).performClick();
        Activity privacy = follow(settings);
        privacy.findViewById(R.id.privacy_settings_location).performClick();
        // Turning the location switch off is expected to set is_public to 2 on the account.
        waitFor("location hidden", () -> a.is_public == 2);
        privacy.findViewById(R.id.privacy_settings_visible).performClick();
        waitFor("user hidden", () -> a.invisiable == 1);

        final Activity again = open(SetPrivate.class, new Intent());
        final PrefSwitch location = (PrefSwitch) again.findViewById(R.id.privacy_settings_location);
        final PrefSwitch visible = (PrefSwitch) again.findViewById(R.id.privacy_settings_visible);
        // The switches of a freshly opened screen are filled from the backend asynchronously,
        // hence the wait.
        waitFor("switches from the stand-in", () -> !location.isChecked() && !visible.isChecked());
    }

    @Test
    public void blacklistListsAddsAndRemovesUsers() {
        login("13500000008", "pw1234");
        // A second account gives the logged-in user someone to block. Its display name is what the
        // blacklist row is matched by.
        SessionApi.Account other = backend.sessions.addUser("13500000009", "pw9999");
        other.userName = "路人乙";
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        detail.putExtra(UserDetailActivity.EXTRA_USER_ID, other.userId);
        UserDetailActivity user = open(UserDetailActivity.class, detail);
        awaitText(user, "路人乙");
        user.findViewById(R.id.user_detail_btn_blacklist).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the block ends the user detail screen.
        awaitFinish(user);

        Activity privacy = open(SetPrivate.class, new Intent());
        privacy.findViewById(R.id.privacy_settings_blacklist).performClick();
        Activity black = follow(privacy);
        awaitText(black, "路人乙");
        ListView list = (ListView) black.findViewById(R.id.telbefen_lv);
        shadowOf(list).performItemClick(0); // the header row: nothing to delete
        // The first row after the header views is the blocked user.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // 确定
        awaitToast("删除成功");
        assertFalse(texts(black.getWindow().getDecorView()).contains("路人乙"));
        // The removal must also be sent to the server, which shows up as the delete path in the
        // backend's request log.
        assertTrue(backend.log().toString().contains("/blacklist/delete"));
    }

    @Test
    public void feedbackIsSentAndStored() {
        login("13500000010", "pw1234");
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_pref_feedback).performClick();
        Activity feedback = follow(settings);
        // An empty submit must be refused with the "请输入你的建议" toast and send nothing.
        feedback.findViewById(R.id.submit_btn).performClick();
        awaitToast("请输入你的建议");
        type(feedback, R.id.feedback_et, "路况播报能再快些");
        feedback.findViewById(R.id.submit_btn).performClick();
        awaitFinish(feedback);
        // Exactly one record must arrive, carrying the typed text and the logged-in user's phone
        // number as "mobile".
        assertEquals(1, backend.members.feedback.size());
        assertEquals("路况播报能再快些", backend.members.feedback.get(0).get("content"));
        assertEquals("13500000010", backend.members.feedback.get(0).get("mobile"));
    }

    @Test
    public void logoutTurnsTheButtonIntoLogin() {
        login("13500000011", "pw1234");
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_btn_logout).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        awaitFinish(settings);
        assertFalse(AccountManager.getInstance().isLogin());
        // A new Settings instance is used, so its "登录" button reflects the logged-out state rather
        // than a view updated in place.
        assertTrue(texts(open(Settings.class, new Intent()).getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void entriesOpenTheirScreensAndTheAccountOnesAskForLogin() {
        // While logged out, About, Update and notifications open directly, and the password entry
        // leads to Login. Privacy and feedback start nothing and only show a "请先登录" toast.
        Settings out = open(Settings.class, new Intent());
        assertEquals(About.class, opened(out, R.id.settings_pref_about));
        assertEquals(Update.class, opened(out, R.id.settings_pref_update));
        assertEquals(SetNotification.class, opened(out, R.id.settings_pref_jpush));
        assertEquals(Login.class, opened(out, R.id.settings_pref_password));
        for (int id : new int[]{R.id.settings_pref_privacy, R.id.settings_pref_feedback}) {
            // The toast record is cleared on each pass so the check below sees this click's toast
            // and not the previous one.
            ShadowToast.reset();
            out.findViewById(id).performClick();
            assertEquals(null, shadowOf(out).getNextStartedActivity());
            assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("请先登录"));
        }

        login("13500000012", "pw1234");
        Settings in = open(Settings.class, new Intent());
        // Once logged in, the password entry opens the reset screen instead of Login.
        assertEquals(SetPrivate.class, opened(in, R.id.settings_pref_privacy));
        assertEquals(SetResetPwd.class, opened(in, R.id.settings_pref_password));
        assertEquals(FeedbackActivity.class, opened(in, R.id.settings_pref_feedback));
    }

    @Test
    public void aNewerVersionIsDownloadedUnderTheUpdateTitle() {
        // Makes the update check report version 2.1 at this URL.
        UmengUpdateAgent.setTestUpdate("2.1", "http://download.app-server.example/apk/radio-2.1.apk");
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_pref_update).performClick();
        Activity update = follow(settings);
        clickText(update, "检查更新");
        // The fake update is cleared once the check has been triggered, so it does not stay set
        // after this test.
        UmengUpdateAgent.setTestUpdate(null, null);
        awaitText(update, "发现新版本");
        List<Intent> all = shadowOf(update).getAllStartedServices();
        // The last started service is taken, since the screen may have started others before the
        // download.
        Intent started = all.get(all.size() - 1);
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the download service is built and started
        // by hand with the recorded intent.
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
        final ShadowDownloadManager dm = shadowOf((DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor("the download enqueued", () -> dm.getRequestCount() == 1);
        // The service saves the DownloadManager id under this key, and that id finds the enqueued
        // request. The default of 0 applies only if nothing was saved.
        DownloadManager.Request request = dm.getRequest(KV.getLong(DownLoadService.KEY_NAME_DOWNLOAD_ID, 0));
        assertEquals("http://download.app-server.example/apk/radio-2.1.apk", shadowOf(request).getUri().toString());
        assertEquals("正在下载新版本", shadowOf(request).getTitle().toString());
    }

    /**
     * Clicks the view and returns the class of the screen that click opened.
     */
    private static Class<?> opened(Activity from, int id) {
        from.findViewById(id).performClick();
        return follow(from).getClass();
    }
}

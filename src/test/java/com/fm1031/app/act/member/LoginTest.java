/*
 * Drives the login screen, reached by logging out from settings, through three attempts against
 * the backend. An empty password is refused locally with a toast and no request is sent. A wrong
 * password leaves the screen open and the account logged out. The right password finishes the
 * screen with RESULT_OK and stores the user.
 */
package com.fm1031.app.act.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.czfw.app.AppTestBase;
import com.czfw.app.R;
import com.fm1031.app.activity.setting.Settings;
import com.fm1031.app.util.account.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginTest extends AppTestBase {

    @Test
    public void loginFromSettingsRefusesEmptyAndWrongPasswordThenLogsIn() {
        backend.sessions.addUser("13800000002", "right1");
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_btn_logout).performClick();
        // The logout click starts the login screen, and follow hands it back; the cast fails the
        // test if a different screen was started.
        final Login login = (Login) follow(settings);

        ((EditText) login.findViewById(R.id.lgn_user_name_tv)).setText("13800000002");
        login.findViewById(R.id.login_btn).performClick();
        // The toast text has two leading characters before the resource message, so only the rest
        // is compared.
        assertEquals(login.getString(R.string.login_pwd_null_tag), ShadowToast.getTextOfLatestToast().toString().substring(2));
        // Nothing may reach the backend while the password field is empty.
        assertFalse(backend.log().toString().contains("/user/login"));

        ((EditText) login.findViewById(R.id.lgn_pwd_et)).setText("wrong1");
        login.findViewById(R.id.login_btn).performClick();
        // The backend answers asynchronously, so the toast is polled until it carries the
        // backend's error text.
        waitFor("the backend's message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().toString().contains("用户名或密码错误");
            }
        });
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.lgn_pwd_et)).setText("right1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor("login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
        assertEquals("13800000002", AccountManager.getInstance().getUser().mobile);
    }
}

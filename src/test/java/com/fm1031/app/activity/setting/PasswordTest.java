/*
 * Covers both password paths against the test backend. In the first, a forgotten password is reset
 * through the SMS code sent to the phone. In the second, a logged-in user changes it from Settings
 * by giving the old one. Each path first submits a wrong value, checks the error toast, then
 * corrects only that field and resubmits. Finally each checks that only the new password logs in.
 */
package com.fm1031.app.activity.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.czfw.app.MemberSteps;
import com.czfw.app.R;
import com.fm1031.app.act.member.Login;

import org.junit.Test;

public class PasswordTest extends MemberSteps {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        backend.sessions.addUser("13700000004", "old123");
        Login login = open(Login.class, new Intent());
        login.findViewById(R.id.lgn_find_pwd_btn).performClick();
        Activity find = follow(login);
        type(find, R.id.fpw_user_name_telephoneNumber_right_et, "13700000004");
        next(find);
        Activity reset = awaitNext(find);
        // The code is read back from what the backend sent to this number, after the reset screen
        // has opened.
        String code = smsCode("13700000004");

        // This builds a wrong four-digit code that can never equal the real one. For example,
        // "0420" gives (420 + 1) % 10000 = 421, printed as "0421". "9999" wraps to 0, printed as
        // "0000".
        type(reset, R.id.input_verification_code_et, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        type(reset, R.id.set_my_new_pwd_et, "new456");
        type(reset, R.id.set_mypsw_confirm_et, "new456");
        next(reset);
        awaitToast("验证码错误");
        // Only the code field is retyped; the two password fields keep "new456" from the failed
        // attempt.
        type(reset, R.id.input_verification_code_et, code);
        next(reset);
        awaitNext(reset);

        assertTrue(canLogin("13700000004", "new456"));
        assertFalse(canLogin("13700000004", "old123"));
    }

    @Test
    public void passwordIsChangedFromSettingsWithTheOldOne() {
        login("13700000005", "old123");
        Settings settings = open(Settings.class, new Intent());
        settings.findViewById(R.id.settings_pref_password).performClick();
        Activity change = follow(settings);

        // The new password and its confirmation match, so the refusal can only come from the wrong
        // old password.
        type(change, R.id.srp_old_pwd_et, "wrong9");
        type(change, R.id.srp_new_pwd_et, "new456");
        type(change, R.id.srp_confirm_et, "new456");
        next(change);
        awaitToast("原密码错误");
        type(change, R.id.srp_old_pwd_et, "old123");
        next(change);
        // A successful change closes the screen instead of moving on to another one.
        awaitFinish(change);

        assertTrue(canLogin("13700000005", "new456"));
        assertFalse(canLogin("13700000005", "old123"));
    }
}

/*
 * Walks a new user through registration: phone number, then SMS code with password, then profile
 * details, ending on a fresh login that must carry the saved profile. The city, car series and
 * avatar come from child screens. Each is opened with follow and answers through giveBack,
 * innermost first. A second test opens each registration screen directly and checks what is
 * refused: a short number, an already registered number, a mismatched password confirmation and a
 * missing city. None of these may send a registration or profile request to the backend.
 */
package com.fm1031.app.act.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ExpandableListView;

import com.czfw.app.MemberSteps;
import com.czfw.app.R;
import com.fm1031.app.activity.member.CitySelect;
import com.fm1031.app.util.account.AccountManager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.SessionApi;

public class RegisterTest extends MemberSteps {

    @Test
    public void newUserRegistersWithSmsCodeCompletesInfoAndLogsIn() throws Exception {
        // The seeded city, brand and series are what the picker screens list later, and their
        // codes are what the stored account must end up with.
        backend.members.addCity("浙江", "330100", "杭州");
        backend.members.addBrand("D", "大众", "F1");
        backend.members.addSeries("F1", "一汽-大众", "高尔夫", "S11");
        Login login = open(Login.class, new Intent());
        login.findViewById(R.id.lgn_quick_reg_btn).performClick();
        Activity getCode = follow(login);

        type(getCode, R.id.cod_phone_et, "13900000003");
        next(getCode);
        Activity check = awaitNext(getCode);
        String code = smsCode("13900000003");
        // Builds a code that always differs from the real one yet keeps four digits: 1234 gives
        // 1235, and 9999 wraps to 0000. The SMS code must parse as an integer.
        type(check, R.id.et_vcode, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        type(check, R.id.et_lgn_pwd, "abc123");
        type(check, R.id.et_lgn_pwd_confirm, "abc123");
        next(check);
        // The wrong code must be refused on this screen before the right one is typed into the
        // same field.
        awaitToast("验证码错误");
        type(check, R.id.et_vcode, code);
        next(check);
        Activity complete = awaitNext(check);

        type(complete, R.id.name_et, "小王开车");
        complete.findViewById(R.id.city_v).performClick();
        CitySelect city = (CitySelect) follow(complete);
        final ExpandableListView cities = (ExpandableListView) city.findViewById(R.id.sct_list_elv);
        awaitText(city, "杭州");
        // populateItems lays out the rows so getChildAt(1) returns a view for the click at flat
        // position 1.
        shadowOf(cities).populateItems();
        cities.performItemClick(cities.getChildAt(1), 1, 0);
        giveBack(complete, city);

        complete.findViewById(R.id.car_type_v).performClick();
        Activity brand = follow(complete);
        awaitText(brand, "大众");
        // the brand row, then the series row
        clickText(brand, "大众");
        Activity series = follow(brand);
        awaitText(series, "高尔夫");
        clickText(series, "高尔夫");
        // Results go back innermost first: the series screen answers the brand screen, then the
        // brand screen answers the profile screen.
        giveBack(brand, series);
        giveBack(complete, brand);
        assertTrue(texts(complete.getWindow().getDecorView()).contains("高尔夫"));

        File photo = new File(complete.getCacheDir(), "me.png");
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A real 300 by 200 PNG is written so the avatar upload has a readable file behind the Uri
        // returned as the picker's result.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        complete.findViewById(R.id.head_sdv).performClick();
        // getNextStartedActivity takes the picker intent, which receiveResult needs to route the
        // picked photo back to the profile screen.
        Intent pick = shadowOf(complete).getNextStartedActivity();
        shadowOf(complete).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitToast("上传头像成功");

        complete.findViewById(R.id.submit_btn).performClick();
        Login again = (Login) awaitNext(complete);
        // No account was added before registering, so the first stored account is the new one.
        SessionApi.Account a = backend.sessions.users().get(0);
        assertEquals("小王开车", a.userName);
        assertEquals("330100", a.cityCode);
        assertEquals("S11", a.series);
        assertTrue(a.avatar != null && backend.log().toString().contains("upload"));

        type(again, R.id.lgn_user_name_tv, "13900000003");
        type(again, R.id.lgn_pwd_et, "abc123");
        again.findViewById(R.id.login_btn).performClick();
        awaitFinish(again);
        assertEquals("小王开车", AccountManager.getInstance().getUser().userName);
        assertEquals("高尔夫", AccountManager.getInstance().getUser().seriesName);
    }

    @Test
    public void badNumbersPasswordsAndAMissingCityAreRefused() {
        backend.sessions.addUser("13900000004", "abc123");
        Activity getCode = open(GetVcodeActivity.class, new Intent());
        type(getCode, R.id.cod_phone_et, "1390000");
        next(getCode);
        awaitToast(getCode.getString(R.string.om_toast_tel_error));
        type(getCode, R.id.cod_phone_et, "13900000004");
        next(getCode);
        awaitToast("该手机号已注册");
        // Neither refused number may move on to the code screen.
        assertEquals(null, shadowOf(getCode).getNextStartedActivity());

        Activity check = open(RegVcodeCheck.class, new Intent().putExtra("phone_num", "13900000005"));
        type(check, R.id.et_vcode, "1234");
        type(check, R.id.et_lgn_pwd, "abc123");
        type(check, R.id.et_lgn_pwd_confirm, "abc124");
        next(check);
        awaitToast(check.getString(R.string.user_pwd_confirm_incorrect));

        // The profile screen gets a uid and token but no city is chosen, so submitting must stop
        // at the city check.
        Activity complete = open(CompleteInfo.class, new Intent().putExtra("uid", 1).putExtra("token", "t"));
        type(complete, R.id.name_et, "小王开车");
        complete.findViewById(R.id.submit_btn).performClick();
        awaitToast(complete.getString(R.string.reg_city_null));
        assertTrue(!backend.log().toString().contains("mobilereg") && !backend.log().toString().contains("filluserinfo"));
    }
}

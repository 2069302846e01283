/*
 * Checks third-party sign-in from the login screen, where a Bundle set for a platform before the
 * tap supplies that platform's answer. With nothing set for the WeChat button, the screen stays
 * open and shows a failure toast. With a QQ bundle, the login screen finishes into a completion
 * screen where a city is chosen and submitted. The backend account then holds the QQ screen name
 * and that city. The reset after each test clears the QQ bundle so a later test sees no platform.
 */
package com.fm1031.app.act.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.czfw.app.MemberSteps;
import com.czfw.app.R;
import com.fm1031.app.activity.member.CitySelect;
import com.fm1031.app.activity.member.ThirdAddInfo;
import com.fm1031.app.util.account.AccountManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.backend.SessionApi;

public class ThirdPartyLoginTest extends MemberSteps {

    @After
    public void platformUnavailableAgain() {
        UMServiceFactory.setTestPlatform(SHARE_MEDIA.QQ, null);
    }

    @Test
    public void withoutAPlatformTheScreenSaysSignInFailed() {
        Login login = open(Login.class, new Intent());
        login.findViewById(R.id.wx_login_tv).performClick();
        awaitToast("第三方登录失败");
        // Besides the failure text, the toast must include 40000.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("40000"));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void aFirstQqSignInIsCompletedInThirdAddInfo() {
        backend.members.addCity("浙江", "330200", "宁波");
        Bundle qq = new Bundle();
        qq.putString("uid", "qq-open-1");
        qq.putString("screen_name", "QQ车友");
        UMServiceFactory.setTestPlatform(SHARE_MEDIA.QQ, qq);

        Login login = open(Login.class, new Intent());
        login.findViewById(R.id.qq_login_tv).performClick();
        ThirdAddInfo add = (ThirdAddInfo) awaitNext(login);
        assertTrue(login.isFinishing());
        // The account already counts as a third-party login before the completion screen is
        // submitted.
        assertTrue(AccountManager.getInstance().isThirdPartyLogin());

        add.findViewById(R.id.city_v).performClick();
        CitySelect city = (CitySelect) follow(add);
        awaitText(city, "宁波");
        ExpandableListView cities = (ExpandableListView) city.findViewById(R.id.sct_list_elv);
        shadowOf(cities).populateItems();
        cities.performItemClick(cities.getChildAt(1), 1, 0);
        giveBack(add, city);
        add.findViewById(R.id.submit_btn).performClick();
        awaitFinish(add);

        SessionApi.Account a = backend.sessions.user(AccountManager.getInstance().getUserId());
        // The screen_name from the bundle becomes the user name, both on the backend and locally.
        assertEquals("QQ车友", a.userName);
        assertEquals("330200", a.cityCode);
        assertEquals("QQ车友", AccountManager.getInstance().getUserName());
    }
}

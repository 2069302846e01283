package com.fm1031.app.util.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.czfw.app.AppTestBase;
import com.fm1031.app.model.User;

import org.junit.Test;

public class SessionTest extends AppTestBase {

    @Test
    public void loginKeepsTheUserAndLogoutClearsIt() {
        User user = login("13800000001", "secret1");
        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals(user.id, AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().getToken().length() > 0);

        AccountManager.getInstance().logout();
        assertFalse(AccountManager.getInstance().isLogin());
    }
}

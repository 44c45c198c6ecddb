/*
 * Drives login, token expiry, refusal of bad input and logout through the real activities. Each
 * check looks at what the app saved in preferences, what the server answers and which activity is
 * queued next. Most tests log in first through meTab. A second login posted straight to the server
 * is what makes the app's saved token stale.
 */
package com.talrelin.zkbdfyy;

import android.app.Activity;
import android.widget.TabHost;

import com.talrelin.zkbdfyy.activity.LoginActivity;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestSupport {
    /**
     * An account the server already knows: tests log in with it without calling register first,
     * and MeItemsTest reuses it.
     */
    static final String MOBILE = "13800000000", PASSWORD = "abc123";

    @Test
    public void loginStoresTokenAndOpensMeTabShowingMaskedMobileOrNickname() throws Exception {
        MainActivity main = meTab(MOBILE, PASSWORD);
        assertEquals(MOBILE, sp().getMember());
        // The saved token is only proven current by the server accepting it for a user-info
        // request.
        assertTrue(post("UserInfo.ashx", "mobile=" + MOBILE + "&token=" + sp().getUser()).contains("success"));
        // Index 2 is the third tab, the Me tab that login is expected to open.
        assertEquals(2, main.<TabHost>findViewById(android.R.id.tabhost).getCurrentTab());
        // The middle four digits are masked, so 13800000000 shows as 138****0000.
        waitFor(() -> "138****0000".equals(text(main, R.id.user)));
        // This second account is expected to show a nickname instead of the masked mobile.
        MainActivity doctor = meTab("13900000000", "doc456");
        waitFor(() -> "王医生".equals(text(doctor, R.id.user)));
    }

    @Test
    public void staleTokenSendsUserToLogin() throws Exception {
        meTab(MOBILE, PASSWORD);
        // This login from outside the app is what the test relies on to invalidate the token that
        // meTab saved.
        post("MembersLogin.ashx", "account=" + MOBILE + "&password=" + PASSWORD);
        Activity main = launch();
        waitFor(main::isFinishing);
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndShortAccountAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits is shorter than an 11-digit mobile, so the app must refuse it before
        // sending any request.
        type(login, R.id.edit_user, "1380000");
        refused(login, R.id.login, "请检查账号重新输入");
        type(login, R.id.edit_user, MOBILE);
        type(login, R.id.edit_pass, "wrong1");
        click(login, R.id.login);
        waitFor(() -> "账号或密码错误".equals(toast()));
    }

    @Test
    public void logoutClearsAccountAndMeTabAsksForLoginAgain() throws Exception {
        click(meTab(MOBILE, PASSWORD), R.id.item_set);
        SetActivity set = startNext(SetActivity.class);
        click(set, R.id.logout);
        assertEquals("", sp().getUser());
        assertEquals("", sp().getMember());
        assertTrue(set.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After logout, a fresh launch must finish at once and queue only LoginActivity; the
        // assertNull proves nothing else was started.
        Activity main = launch();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }
}

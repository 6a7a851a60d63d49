/*
 * Checks how the home tab keeps a login alive. Each test logs in through TestSupport.login, which
 * sets the static Constants and the stored preferences. It then builds MainActivity on the home
 * tab and runs the main looper until the stub server's answers arrive. setUp restarts the server's
 * data and clears Constants, so no user carries over between tests. The outcome is read from three
 * places: the next started activity (null means the user stayed on home), the latest toast, and
 * Constants.TOKEN.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Session upkeep on the home tab (HomePageFragment): login again on entry, token renewal, expiry. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** The latest shared document, which the home tab lists once its data came. */
    private static final String LATEST_DOC = "重庆市2018年第一季度建设工程造价信息";

    /**
     * Kept so that a test can make the server refuse a token it issued.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Constants are static and would keep the previous test's login; server() blanks them and
        // reloads the server's data.
        server = TestSupport.server();
        // Grants every permission MainActivity asks for, so no permission prompt stands between
        // the tests and the home tab.
        TestSupport.grantAll();
    }

    private static Activity home() {
        // Builds a new MainActivity each call, so each test sees a fresh start of the home tab.
        return TestSupport.mainTab(MainActivity.HOME_INTENT_FLAG);
    }

    private static void waitForData(Activity main) {
        // The data counts as arrived once LATEST_DOC is among the visible texts; waitFor gives up
        // after 10 s.
        TestSupport.waitFor(() -> TestSupport.texts(main).contains(LATEST_DOC));
    }

    @Test
    public void withoutStoredUserHomeOpensLogin() {
        // setUp left no stored user, so opening home must start LoginActivity.
        TestSupport.started(home(), LoginActivity.class);
    }

    @Test
    public void storedUserLogsInAgainAndKeepsTheNewToken() {
        TestSupport.login("zhangsan", "123456", true);
        String first = Constants.TOKEN;
        Activity main = home();
        PreferenceUtil prefs = PreferenceUtil.getInstance(main);
        // The default value is first, so the wait ends only when key_token holds a token other
        // than first, which means a second login stored a new one.
        TestSupport.waitFor(() -> !first.equals(prefs.getString("key_token", first)));
        waitForData(main);
        // Null means nothing was started after login() cleared the list, so the user was not sent
        // back to LoginActivity.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginWithoutRememberPasswordShowsTheHomeData() {
        TestSupport.login("lisi", "654321", false);
        Activity main = home();
        waitForData(main);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storedUserWhoseLoginFailsIsSentToLogin() {
        // without 记住密码 no password is kept, so logging in again at a later start fails
        TestSupport.login("zhangsan", "123456", false);
        AppObserverUtils.notifyDataChange(10000, null, null); // a new start's initUser
        Activity main = home();
        TestSupport.waitFor(() -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.started(main, LoginActivity.class);
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestSentAgain() {
        TestSupport.login("zhangsan", "123456", true);
        String expired = Constants.TOKEN;
        // The server now refuses this token, so the home request can only succeed after a new
        // token is fetched.
        server.expireToken(expired);
        Activity main = home();
        waitForData(main);
        // A changed token shows the data came through renewal rather than through the old token.
        assertNotEquals(expired, Constants.TOKEN);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tokenNotRenewedSendsUserToLogin() {
        TestSupport.login("zhangsan", "123456", true);
        // a token the server never issued: the home request is refused and getToken answers 3
        Constants.TOKEN = "stale";
        Activity main = home();
        TestSupport.waitFor(() -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.started(main, LoginActivity.class);
        // The token stays as set, because no renewal replaced it.
        assertEquals("stale", Constants.TOKEN);
    }
}

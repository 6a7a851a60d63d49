/*
 * Checks the personal tab against the login state and the logout flow on SettingActivity. The
 * first test opens the tab logged out, logs in while that same activity stays open, and expects
 * the tab to update, then taps each entry row. The second test logs in with the password
 * remembered, logs out through the confirmation dialog, and checks that the login data is cleared,
 * that the tab shows logged out again, and that the remembered name and password survive.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvivel.mobile_gczjjc.activity.AboutUsActivity;
import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.activity.MyDownLoadDocActivity;
import com.ixvivel.mobile_gczjjc.activity.SettingActivity;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal tab (PersonalFragment) and logging out on SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.grantAll();
    }

    /**
     * Opens MainActivity on the personal tab through TestSupport.mainTab.
     */
    private static Activity personalTab() {
        return TestSupport.mainTab(MainActivity.PERSONAL_INTENT_FLAG);
    }

    @Test
    public void personalTabFollowsLoginAndOpensItsEntries() {
        Activity main = personalTab();
        // Logged out, the tab shows 未登录, and tapping the avatar leads to LoginActivity.
        assertTrue(TestSupport.texts(main).contains("未登录"));
        main.findViewById(R.id.user_avatar).performClick();
        TestSupport.started(main, LoginActivity.class);

        // Logged in without remembering the password, and with main never rebuilt, the open tab
        // must now show the account name and unit.
        TestSupport.login("zhangsan", "123456", false);
        assertTrue(TestSupport.texts(main).contains("账号：张三\n单位：重庆市建设工程造价管理总站"));

        // Each entry row must start its own screen, checked one after another on the same
        // activity.
        main.findViewById(R.id.rl_my_document).performClick();
        TestSupport.started(main, MyDownLoadDocActivity.class);
        main.findViewById(R.id.rl_setting).performClick();
        TestSupport.started(main, SettingActivity.class);
        main.findViewById(R.id.rl_about_us).performClick();
        TestSupport.started(main, AboutUsActivity.class);
    }

    @Test
    public void logoutAsksThenClearsLoginAndOpensLogin() {
        TestSupport.login("zhangsan", "123456", true);
        Activity main = personalTab();
        assertTrue(TestSupport.texts(main).contains("账号：张三"));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        // The dialog's decor view is searched for its message and its confirm button by text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestSupport.texts(dialog).contains("确定要注销？"));
        TestSupport.click(dialog, "确定");

        TestSupport.started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        PreferenceUtil prefs = PreferenceUtil.getInstance(settings);
        // Joining the user id and the token checks with one assert that both were cleared.
        assertEquals("", prefs.getString("key_user_id", "") + prefs.getString("key_token", ""));
        assertEquals("", Constants.USER_ID);
        // The personal tab that was already open now shows 未登录 again.
        assertTrue(TestSupport.texts(main).contains("未登录"));

        // the login screen still offers the remembered name and password
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan/123456", ((EditText) login.findViewById(R.id.edt_user_name)).getText() + "/"
                + ((EditText) login.findViewById(R.id.edt_pass_word)).getText());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remember_psd)).isChecked());
    }
}

/*
 * Robolectric tests of the password change on AlterPsdActivity, run against the stub server. setUp
 * logs the test user in with the third argument set to true. submit fills all three password
 * fields and taps the button. The first test reaches the screen from SettingActivity. After a
 * successful change it expects the screen to finish, a login screen to start and the saved
 * password and remember flag to be cleared. Only the new password logs in afterwards. The second
 * test walks through the checks made before any request, then a wrong old password that the server
 * rejects.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.mobile_gczjjc.activity.AlterPsdActivity;
import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.SettingActivity;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password on AlterPsdActivity (opened from SettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class AlterPsdTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.login("zhangsan", "123456", true);
    }

    /**
     * Sets every field on each call, so text from an earlier call never carries over.
     */
    private static void submit(Activity alter, String old, String psd, String again) {
        ((EditText) alter.findViewById(R.id.edt_old_psd)).setText(old);
        ((EditText) alter.findViewById(R.id.edt_new_psd)).setText(psd);
        ((EditText) alter.findViewById(R.id.edt_new_psd_again)).setText(again);
        alter.findViewById(R.id.btn_alter).performClick();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_alter_psd).performClick();
        Intent intent = TestSupport.started(settings, AlterPsdActivity.class);
        Activity alter = Robolectric.buildActivity(AlterPsdActivity.class, intent).setup().get();

        submit(alter, "123456", "abc789", "abc789");
        // The change completes asynchronously; the screen finishing is the sign it succeeded.
        TestSupport.waitFor(alter::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        TestSupport.started(alter, LoginActivity.class);
        PreferenceUtil prefs = PreferenceUtil.getInstance(alter);
        assertEquals("", prefs.getString("key_pass_word", "?"));
        assertFalse(prefs.getBoolean("key_remember_psd", true));

        // A login screen that is not finishing has rejected the credentials; here that is the old
        // password.
        assertFalse(TestSupport.login("zhangsan", "123456", false).isFinishing());
        assertEquals("用户名密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.login("zhangsan", "abc789", false).isFinishing());
    }

    @Test
    public void emptyFieldsMismatchAndWrongOldPassword() {
        Activity alter = Robolectric.buildActivity(AlterPsdActivity.class).setup().get();
        // Each call fills one more field, so the four messages come in the order the fields are
        // checked: old, new, repeat, then whether the two new ones match.
        submit(alter, "", "", "");
        assertEquals("请输入现在使用的密码", ShadowToast.getTextOfLatestToast());
        submit(alter, "123456", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        submit(alter, "123456", "abc789", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submit(alter, "123456", "abc789", "abc788");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // Passes every local check, so the rejection comes from the server after a request, hence
        // the waitFor.
        submit(alter, "654321", "abc789", "abc789");
        TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alter.isFinishing());
        // The original password still works, so the rejected attempt changed nothing on the
        // server.
        assertTrue(TestSupport.login("zhangsan", "123456", false).isFinishing());
    }
}

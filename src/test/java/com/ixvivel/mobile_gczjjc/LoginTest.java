/*
 * Runs LoginActivity against the stub server: the tests fill the name and password fields, tap the
 * login button, then check toasts, the saved preferences, Constants and the started activity. The
 * first test logs in with remember checked and builds a second LoginActivity to see the remembered
 * fields come back. The second test walks the checks in the order they fire: empty name, empty
 * password, wrong password, then the clear icon.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in on LoginActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Only the stub server is needed here; this class grants no permissions.
        TestSupport.server();
    }

    @Test
    public void loginSavesProfileAndOpensHomeAndRemembersPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(login, R.id.edt_user_name).setText("zhangsan");
        field(login, R.id.edt_pass_word).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_remember_psd)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The login answer arrives asynchronously, so the test waits until the activity is
        // finishing before checking its effects.
        TestSupport.waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        // The started MainActivity must carry the home flag in main_intent_flag, so it opens on
        // the home tab.
        assertEquals(MainActivity.HOME_INTENT_FLAG, TestSupport.started(login, MainActivity.class)
                .getStringExtra(MainActivity.MAIN_INTENT_FLAG));
        assertEquals("张三", PreferenceUtil.getInstance(login).getString("key_display_name", ""));
        // observer 10000 reloaded Constants from the preferences
        assertEquals("1001", Constants.USER_ID);
        assertEquals("重庆市建设工程造价管理总站", Constants.ORGANIZATION);
        // Only the presence of a token is checked, not its value.
        assertFalse(Constants.TOKEN.isEmpty());

        // A fresh LoginActivity fills its fields from what the checked box remembered.
        Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", field(next, R.id.edt_user_name).getText().toString());
        assertEquals("123456", field(next, R.id.edt_pass_word).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cb_remember_psd)).isChecked());
    }

    @Test
    public void emptyFieldsWrongPasswordAndClearIcon() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_login);
        // With both fields empty the name is checked first, so the password toast appears only
        // once a name is typed.
        button.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        field(login, R.id.edt_user_name).setText("zhangsan");
        button.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server; its refusal shows as a toast, the screen stays open
        // and no user id is saved.
        field(login, R.id.edt_pass_word).setText("654321");
        button.performClick();
        TestSupport.waitFor(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceUtil.getInstance(login).getString("key_user_id", ""));

        // The clear icon is visible while the name field holds text; tapping it empties the field
        // and hides the icon.
        View clear = login.findViewById(R.id.iv_delete_username);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field(login, R.id.edt_user_name).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /**
     * Finds the view by id and casts it to EditText.
     */
    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }
}

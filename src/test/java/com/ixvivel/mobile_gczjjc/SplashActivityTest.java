/*
 * Checks what SplashActivity does at start: the agreement dialog, the consent it stores, and the
 * timed jump to MainActivity. Each test builds the activity with Robolectric and reads the latest
 * dialog through ShadowDialog. It drives the main looper's clock with idle() to bound when
 * MainActivity starts. Whether the dialog appears depends on the boolean stored under KEY in
 * PreferenceUtil.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.activity.SplashActivity;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Start: the user agreement on the first launch, the stored consent, and the 2 s splash before MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The preference key for consent; it is read with false as the default, so a missing key
     * counts as not agreed.
     */
    private static final String KEY = "key_is_user_allowed";

    /** First launch: the agreement dialog; 同意 stores the consent and MainActivity opens once 2 s have passed. */
    @Test
    public void agreeingStoresConsentAndOpensMain() {
        // setup() runs the activity through create, start and resume, so the dialog is already
        // showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = agreement();
        String text = TestSupport.texts(dialog);
        // The dialog's full text is the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(text, text.startsWith("用户协议和隐私政策\n"
                + RuntimeEnvironment.getApplication().getString(R.string.user_agreement)));

        assertTrue(TestSupport.click(dialog, "同意"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBoolean(KEY, false));
        // After 1900 ms nothing has started, but 100 ms more does start MainActivity, which pins
        // the delay after agreeing to between 1900 and 2000 ms.
        idle(1900);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertMainOpened(splash);
    }

    /** 不同意 closes the splash, stores nothing and opens nothing; the next launch asks again. */
    @Test
    public void decliningClosesAndAsksAgainNextLaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestSupport.click(agreement(), "不同意"));
        assertTrue(splash.isFinishing());
        // Running 3000 ms, past the 2 s delay, shows that no start was left pending.
        idle(3000);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        // The second launch shares the first one's preferences, so seeing the dialog again proves
        // 不同意 stored no consent.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestSupport.texts(agreement()).contains("用户协议和隐私政策"));
    }

    /** With the consent stored: no dialog, MainActivity after the delay. */
    @Test
    public void storedConsentOpensMainWithoutDialog() {
        prefs().putBoolean(KEY, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Null means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        idle(2000);
        assertMainOpened(splash);
    }

    private static View agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static PreferenceUtil prefs() {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that become due in that
        // span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertMainOpened(SplashActivity splash) {
        // started throws unless the latest started activity is MainActivity.
        TestSupport.started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}

package com.ixvivel.mobile_gczjjc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.activity.LoginActivity;
import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend replacement (one per JVM, its data reloaded for each test), waiting for
 * its answers on the main looper, and reading and clicking views by their text.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the backend replacement once, points the app's server setting at it, reloads its data. */
    public static StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("gczjjc.server", server.baseUrl());
        server.reset();
        Constants.TOKEN = Constants.USER_ID = Constants.DISPLAY_NAME = Constants.ORGANIZATION = "";
        Constants.HEADER_URL = Constants.AREA_CODE = Constants.AREA_NAME = "";
        Constants.USER_NAME = Constants.PASS_WORD = Constants.DEVICEID = "";
        Constants.IS_REMEMBER_PSD = false;
        return server;
    }

    /** Points the app at a local port nothing listens on, so that its requests fail; server() points it back. */
    public static void serverDown() {
        System.setProperty("gczjjc.server", "http://127.0.0.1:1/");
    }

    /** The phone without a network, as PhoneUtil.checkNetInfo sees it. */
    public static void offline() {
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The permissions MainActivity asks for, as a user who allows them. */
    public static void grantAll() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Logs in on LoginActivity as a user would; the screen is finishing when it worked, else a toast tells why.
     * Forgets the started screens (Robolectric keeps one list for all activities, latest first).
     */
    public static Activity login(String name, String password, boolean rememberPassword) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_pass_word)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember_psd)).setChecked(rememberPassword);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        Shadows.shadowOf(login).clearNextStartedActivities();
        return login;
    }

    /** MainActivity started on the tab the flag names (its MAIN_INTENT_FLAG extra), set up. */
    public static MainActivity mainTab(String flag) {
        Intent intent = new Intent().putExtra(MainActivity.MAIN_INTENT_FLAG, flag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The latest activity started (asserting its class), with its extras; it is then forgotten. */
    public static Intent started(Activity screen, Class<?> expected) {
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for requests whose answer changes nothing that can be waited on. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible views of the activity's window, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits until the latest dialog shows; its window's decor view. */
    public static View dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the first visible view under root whose text is exactly text; false when there is none. */
    public static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drags a finger 300 px down (direction 1) or up (-1) across the middle of view, as a pull to refresh. */
    public static void pull(View view, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + direction * i * 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + direction * 300, 0));
    }

    /** The intent's string extras under the keys, with its target activity's simple name first, space-separated. */
    public static String extras(android.content.Intent intent, String... keys) {
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        StringBuilder out = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
        for (String key : keys) {
            out.append(' ').append(intent.getStringExtra(key));
        }
        return out.toString().trim();
    }

    /** A user's drag past the list's end (up) or start (down), scrolled there first; waits for the refresh to end. */
    public static void pull(PullToRefreshBase<ListView> plv, boolean up) {
        ListView lv = plv.getRefreshableView();
        for (int i = 0; i < lv.getCount(); i++) {
            lv.scrollListBy(up ? 200 : -200);
        }
        settle(100);
        pull(plv, up ? -1 : 1);
        waitFor(() -> !plv.isRefreshing());
    }
}

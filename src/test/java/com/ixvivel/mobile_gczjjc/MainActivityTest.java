/*
 * Checks MainActivity's tab bar: four tabs in a fixed order, switching between them, opening one
 * from main_intent_flag, surviving recreation, the permission request and the Back warning. The
 * static arrays are parallel, so index i in each one describes tab i. assertTabs is the shared
 * check: it compares the bar's titles, the icon of each tab and the single visible fragment
 * against the expected tab. Only asksForPermissionsAndBuildsTabsWhenAllGranted starts without
 * grantAll, so it alone sees the request and the empty bar.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.fragment.DocumentFragment;
import com.ixvivel.mobile_gczjjc.fragment.HomePageFragment;
import com.ixvivel.mobile_gczjjc.fragment.PersonalFragment;
import com.ixvivel.mobile_gczjjc.fragment.TargetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Main tabs: the four tabs, switching between them, opening one by main_intent_flag, permissions, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tab titles in bar order; SELECTED, UNSELECTED, FRAGMENTS and LAYOUT_VIEWS use the same index
     * for the same tab.
     */
    private static final String[] TITLES = {"首页", "指标", "文档", "我的"};
    private static final int[] SELECTED = {R.drawable.home_sel, R.drawable.home_target_selected,
            R.drawable.home_document_selected, R.drawable.home_person_selected};
    private static final int[] UNSELECTED = {R.drawable.home_nor, R.drawable.home_target,
            R.drawable.home_document, R.drawable.home_person};
    private static final Class<?>[] FRAGMENTS = {HomePageFragment.class, TargetFragment.class,
            DocumentFragment.class, PersonalFragment.class};
    /** A view of each tab fragment's own layout. */
    private static final int[] LAYOUT_VIEWS = {R.id.pull_to_refresh_scv, R.id.target_records_lv, R.id.tl_title,
            R.id.scroll_view};

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** With the permissions held: four tabs, home first; selecting each shows its fragment and selected icon. */
    @Test
    public void tabsSwitchFragmentsAndIcons() {
        TestSupport.grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTabs(main, 0);
        // The order 1, 2, 3, 0 visits every tab and ends back on home, so switching both away from
        // and back to the first tab is checked.
        for (int i : new int[] {1, 2, 3, 0}) {
            tabs(main).getChildAt(i).performClick();
            // A short settle lets the fragment switch run before the check.
            TestSupport.settle(100);
            assertTabs(main, i);
        }
    }

    /** Recreated (as on rotation) while another tab shows, it shows the home tab alone, not both. */
    @Test
    public void recreatedMainShowsOneTab() {
        TestSupport.grantAll();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tabs(controller.get()).getChildAt(3).performClick();
        // recreate saves and rebuilds the activity; the rebuilt one must show the home tab alone,
        // not home together with the 我的 tab picked before.
        controller.recreate();
        TestSupport.settle(100);
        assertTabs(controller.get(), 0);
    }

    /** main_intent_flag "1", "2", "3" open the 指标, 文档 and 我的 tabs, each fragment showing its layout. */
    @Test
    public void intentFlagOpensThatTab() {
        TestSupport.grantAll();
        for (int i = 1; i <= 3; i++) {
            // The flag is the tab index as a string, so "1" should give tab 1 (指标).
            assertTabs(TestSupport.mainTab(String.valueOf(i)), i);
        }
    }

    /** Without the permissions it asks for them (request 300); the tabs come once all are granted. */
    @Test
    public void asksForPermissionsAndBuildsTabsWhenAllGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Before the permissions are answered, the bar has no tabs.
        assertEquals(0, tabs(main).getChildCount());

        // A new int array is all zeros, which is PERMISSION_GRANTED, so this result grants five
        // permissions and denies only index 4, CAMERA.
        int[] results = new int[request.requestedPermissions.length];
        results[4] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(300, request.requestedPermissions, results);
        // A single denial is enough to keep the bar empty.
        assertEquals(0, tabs(main).getChildCount());

        // The permissions are granted for real before an all-granted result is sent, so any check
        // the activity makes of its own permissions also passes.
        TestSupport.grantAll();
        main.onRequestPermissionsResult(300, request.requestedPermissions, new int[results.length]);
        TestSupport.settle(100);
        assertTabs(main, 0);
    }

    /** One Back press only warns; the app stays. */
    @Test
    public void backPressWarns() {
        TestSupport.grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    private static ViewGroup tabs(MainActivity main) {
        return main.findViewById(R.id.ctl_tab);
    }

    /** Tab current is selected (icon) and its fragment alone is shown, with its layout. */
    private static void assertTabs(MainActivity main, int current) {
        // texts() ends each text with a newline, so the expected string is "首页\n指标\n文档\n我的\n".
        assertEquals(TestSupport.texts(tabs(main)), String.join("\n", TITLES) + "\n");
        for (int i = 0; i < TITLES.length; i++) {
            // Each tab is a view group whose first child is its icon.
            ImageView icon = (ImageView) ((ViewGroup) tabs(main).getChildAt(i)).getChildAt(0);
            // The tab title is the failure message, so a failure names the wrong tab.
            assertEquals(TITLES[i], i == current ? SELECTED[i] : UNSELECTED[i],
                    Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Counts the visible fragments; exactly one must be visible, and it must be the expected
        // tab's class.
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown++;
                assertEquals(FRAGMENTS[current], fragment.getClass());
                // Finding a view of that tab's own layout shows the fragment built its content.
                assertNotNull(fragment.getView().findViewById(LAYOUT_VIEWS[current]));
            }
        }
        assertEquals(1, shown);
    }
}

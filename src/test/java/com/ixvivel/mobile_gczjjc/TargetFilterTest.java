/*
 * Checks that TargetFilterActivity turns the user's choices into filter extras. open() builds the
 * activity and waits until the stub server's areas have filled the area buttons. The helpers then
 * click radio buttons, turn pickers or pick categories, and read the extras the screen produces.
 * Without a flag extra, commit starts TargetDetailListActivity itself. With a flag, search()
 * expects the screen to finish and reads its result Intent instead. A test on the city list passes
 * CitySelectListActivity's result back into the filter screen by hand.
 */
package com.ixvivel.mobile_gczjjc;

import static com.ixvivel.mobile_gczjjc.TestSupport.texts;
import static com.ixvivel.mobile_gczjjc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.ixvivel.mobile_gczjjc.activity.CitySelectListActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** TargetFilterActivity: areas, price types, date pickers and project types make the filters it searches with. */
@RunWith(RobolectricTestRunner.class)
public class TargetFilterTest {

    /**
     * Set by open() and read by every helper, so open() must run first in each test.
     */
    private Activity filter;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private void open(Intent intent) {
        filter = Robolectric.buildActivity(TargetFilterActivity.class, intent).setup().get();
        // The third area button reads 北京市 only once the server's areas have loaded, so this is the
        // signal that the screen is ready.
        waitFor(() -> "北京市".contentEquals(((RadioButton) filter.findViewById(R.id.area_three_tv)).getText()));
    }

    private boolean checked(int id) {
        return ((RadioButton) filter.findViewById(id)).isChecked();
    }

    /** A user's turn of a picker: its value changes and it tells its listener. */
    private void turn(int pickerId, int value) {
        NumberPicker picker = filter.findViewById(pickerId);
        int old = picker.getValue();
        // setValue alone does not notify NumberPicker's OnValueChangeListener, so the listener is
        // called by hand with the old and new values.
        picker.setValue(value);
        Shadows.shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** 检索 with a flag: the filters come back as the result. */
    private Intent search() {
        filter.findViewById(R.id.commit_tv).performClick();
        // With a flag the screen finishes instead of starting the list; this assert fails when the
        // flag was missing.
        assertTrue(filter.isFinishing());
        return Shadows.shadowOf(filter).getResultIntent();
    }

    private static String extras(Intent intent) {
        // The fixed key order makes the result comparable as one space-separated string; a missing
        // extra appears as null.
        return TestSupport.extras(intent, "priceType", "priceTypeStr", "preparedDate", "preparedDateStr", "projectType",
                "projectName", "areaId", "areaName");
    }

    @Test
    public void choicesOpenTheDetailList() {
        open(new Intent());
        // The parent of the first area button holds the four area buttons, in the order shown.
        assertEquals("重庆市\n成都市\n北京市\n上海市\n", texts((View) filter.findViewById(R.id.area_one_tv).getParent()));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.right_iv).getVisibility());
        // The defaults: the first area, the third price type and the first building type.
        assertTrue(checked(R.id.area_one_tv) && checked(R.id.price_type_three) && checked(R.id.build_type_one));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((NumberPicker) filter.findViewById(R.id.picker_year)).getValue());

        filter.findViewById(R.id.area_two_tv).performClick();
        filter.findViewById(R.id.price_type_four).performClick();
        turn(R.id.picker_year, 2017);
        turn(R.id.picker_month, 7);
        assertEquals("2017年7月", texts(filter.findViewById(R.id.date_select_tv)).trim());
        filter.findViewById(R.id.commit_tv).performClick();
        // No flag was given, so commit starts the detail list. area_two gives 510100 成都市, and
        // price_type_four gives 7 合同价. The date is 201707, with a padded month, and 2017年7月,
        // without padding. projectName stays null because no category was picked.
        assertEquals("TargetDetailListActivity 7 合同价 201707 2017年7月 1 null 510100 成都市",
                extras(Shadows.shadowOf(filter).getNextStartedActivity()));
        assertTrue(filter.isFinishing());
    }

    @Test
    public void projectTypeCategoriesBuildTheTypePath() {
        // Steps 0 and 4 keep the whole type, step 1 picks the second first-level entry, and steps
        // 2 and 3 go one and two levels deeper.
        String[] expected = {"1 房建", "1/1 房建/居住建筑", "1/3 房建/住宅", "1/3/12 房建/住宅/高层住宅", "1 房建"};
        for (int step = 0; step < expected.length; step++) {
            // The screen is reopened on each step so that no earlier step's picks remain; clicking
            // build_type_one replaces the 2/7/21 passed in.
            open(new Intent().putExtra("flag", "1").putExtra("projectType", "2/7/21"));
            filter.findViewById(R.id.build_type_one).performClick();
            waitFor(() -> filter.findViewById(R.id.target_first_lv) != null // the pager adds its pages when laid out
                    && ((ListView) filter.findViewById(R.id.target_first_lv)).getAdapter().getCount() == 3);
            ListView first = filter.findViewById(R.id.target_first_lv);
            assertEquals(View.VISIBLE, filter.findViewById(R.id.category_ll).getVisibility());
            if (step == 4) {
                // Picks a category and then takes it back, which must leave the plain whole type,
                // as in step 0.
                first.performItemClick(null, 2, 0); // 公共建筑, then back to 全部
            }
            first.performItemClick(null, step == 0 || step == 4 ? 0 : 1, 0);
            ExpandableListView second = filter.findViewById(R.id.target_second_exl);
            if (step == 2) {
                second.performItemClick(null, 0, 0); // the group 住宅
            } else if (step == 3) {
                second.performItemClick(null, 1, 0); // its first item 高层住宅
            }
            // Confirms the category choice; the search below reads it.
            filter.findViewById(R.id.complete_tv).performClick();
            Intent result = search();
            assertEquals(expected[step], result.getStringExtra("projectType") + " " + result.getStringExtra("projectName"));
        }
    }

    @Test
    public void overlappingLoadsLeaveNoLoadingDialog() {
        open(new Intent());
        filter.findViewById(R.id.build_type_one).performClick();
        // Two category loads are now in flight at once.
        filter.findViewById(R.id.build_type_two).performClick(); // before the first one's categories come
        waitFor(() -> ((ListView) filter.findViewById(R.id.target_first_lv)).getAdapter().getCount() == 3);
        // Gives the slower of the two answers time to arrive, after which no loading dialog may
        // still be showing.
        TestSupport.settle(500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void resetGoesBackToThisMonthTheFirstAreaAndDefaults() {
        open(new Intent().putExtra("flag", "1").putExtra("priceType", "2").putExtra("preparedDate", "201712")
                .putExtra("projectType", "2/7").putExtra("areaName", "成都市"));
        // The passed areaName, priceType and projectType preselect the second buttons, and
        // preparedDate sets the year picker.
        assertTrue(checked(R.id.area_two_tv) && checked(R.id.price_type_two) && checked(R.id.build_type_two));
        assertEquals(2017, ((NumberPicker) filter.findViewById(R.id.picker_year)).getValue());
        filter.findViewById(R.id.reset_tv).performClick();
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        assertEquals(month, ((NumberPicker) filter.findViewById(R.id.picker_month)).getValue());
        assertFalse(checked(R.id.area_two_tv) || checked(R.id.price_type_two) || checked(R.id.build_type_two));
        // %02d pads the month only in preparedDate: month 3 gives a date ending in 03, but the
        // text 3月. Reset also restores 重庆市, price type 5 and project type 1.
        assertEquals(String.format("TargetDetailListActivity 5 招标控制价 %d%02d %d年%d月 1 房建 500000 重庆市", now.get(Calendar.YEAR), month,
                now.get(Calendar.YEAR), month), extras(search()));
    }

    @Test
    public void cityPickedFromTheCityListIsShown() {
        open(new Intent().putExtra("flag", "1"));
        // right_iv opens the city list; the Intent it starts doubles as the request to answer
        // later.
        filter.findViewById(R.id.right_iv).performClick();
        Intent pick = Shadows.shadowOf(filter).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(CitySelectListActivity.class, pick).setup().get();
        // The first child of stickyList is the ListView that holds the cities.
        ListView list = (ListView) ((ViewGroup) cities.findViewById(R.id.stickyList)).getChildAt(0);
        // Six cities are listed before any search text is typed.
        waitFor(() -> list.getAdapter().getCount() == 6);
        ((EditText) cities.findViewById(R.id.cs_search_et)).setText("贵阳");
        list.performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        // Hands the city screen's result code and Intent to the filter screen, as its result for
        // the pick request.
        Shadows.shadowOf(filter).receiveResult(pick, Shadows.shadowOf(cities).getResultCode(),
                Shadows.shadowOf(cities).getResultIntent());
        assertEquals("贵阳市", texts(filter.findViewById(R.id.area_title_name_tv)).trim());
        // A city from the list is none of the four area buttons, so the first one is unchecked.
        assertFalse(checked(R.id.area_one_tv));
        assertTrue(extras(search()).endsWith("520100 贵阳市"));
    }
}

/*
 * Checks that TargetDetailListActivity lists the rows the stub server finds for the filters in its
 * starting Intent. Each test builds the activity with extras shaped like the ones
 * TargetFilterActivity hands over. It then runs the looper until the rows appear and compares the
 * visible text of the list. One test also follows the filter icon: the current filters go out to
 * TargetFilterActivity, and a result from it reloads the list with the new filters.
 */
package com.ixvivel.mobile_gczjjc;

import static com.ixvivel.mobile_gczjjc.TestSupport.texts;
import static com.ixvivel.mobile_gczjjc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvivel.mobile_gczjjc.activity.TargetDetailListActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** TargetDetailListActivity: the detail rows the server finds for the filters it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class TargetDetailListTest {

    @Before
    public void setUp() throws Exception {
        // Reloads the server's data; the returned server is not needed, because these tests only
        // read.
        TestSupport.server();
    }

    /**
     * preparedDateStr is derived from date, so "201803" gives "2018年03月"; date needs at least four
     * characters or substring throws. priceTypeStr and the area are the same for every call.
     */
    private static Intent filters(String priceType, String date, String projectType, String projectName) {
        return new Intent().putExtra("priceType", priceType).putExtra("priceTypeStr", "招标控制价")
                .putExtra("preparedDate", date).putExtra("preparedDateStr", date.substring(0, 4) + "年" + date.substring(4) + "月")
                .putExtra("projectType", projectType).putExtra("projectName", projectName)
                .putExtra("areaId", "500000").putExtra("areaName", "重庆市");
    }

    private static View rows(Activity activity) {
        return activity.findViewById(R.id.target_detail_list_lv);
    }

    @Test
    public void showsTheRowsOfItsFiltersAndRefiltersFromTheFilterScreen() {
        Activity activity = Robolectric.buildActivity(TargetDetailListActivity.class,
                filters("5", "201803", "1/3/12", "房建/住宅/高层住宅")).setup().get();
        waitFor(() -> texts(rows(activity)).contains("高层住宅(34层以上)"));
        // Two rows, numbered 1 and 2, each adding five texts in view order, so the whole list's
        // text must match exactly, rows included in their order.
        assertEquals("1\n高层住宅(18-33层)\n8.6万㎡\n3\n2790元/㎡\n2\n高层住宅(34层以上)\n4.1万㎡\n1\n3010元/㎡\n",
                texts(rows(activity)));
        // The header repeats the area, the price type text, the formatted date and the project
        // name from the extras.
        assertTrue(texts(activity).contains("重庆市\n招标控制价\n2018年03月\n房建/住宅/高层住宅\n"));

        activity.findViewById(R.id.target_filter_iv).performClick();
        // started checks the class and returns the Intent, so its extras can be read.
        Intent filter = TestSupport.started(activity, TargetFilterActivity.class);
        assertEquals("1", filter.getStringExtra("flag"));
        assertEquals("1/3/12", filter.getStringExtra("projectType"));
        assertEquals("201803", filter.getStringExtra("preparedDate"));

        // Delivers the new filters as an OK result for the request Intent, as if the filter screen
        // had returned them.
        Shadows.shadowOf(activity).receiveResult(filter, Activity.RESULT_OK,
                filters("5", "201802", "2", "市政"));
        // A row that exists only for the new filters shows that the list was reloaded.
        waitFor(() -> texts(rows(activity)).contains("主干路(水泥路面)"));
        assertTrue(texts(activity).contains("2018年02月\n市政\n"));
    }

    @Test
    public void projectTypeFiltersByWholeTypeOrPathAndNoRowsShowsNoData() {
        Activity whole = Robolectric.buildActivity(TargetDetailListActivity.class,
                filters("5", "201803", "1", "房建")).setup().get();
        waitFor(() -> texts(rows(whole)).contains("高层办公楼(框架-核心筒)"));
        // With the whole type "1", this row is third in the list; under the path "1/2" it is
        // first, so the narrower path removes the rows that came before it.
        assertTrue(texts(rows(whole)).contains("3\n高层办公楼"));

        Activity group = Robolectric.buildActivity(TargetDetailListActivity.class,
                filters("5", "201803", "1/2", "房建/公共建筑")).setup().get();
        waitFor(() -> texts(rows(group)).contains("高层办公楼(框架-核心筒)"));
        assertTrue(texts(rows(group)).startsWith("1\n高层办公楼"));

        Activity none = Robolectric.buildActivity(TargetDetailListActivity.class,
                filters("5", "201709", "1/5/14", "房建/办公楼/高层办公楼")).setup().get();
        // With no matching rows, the no-data view shows and the list itself is GONE.
        waitFor(() -> none.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows(none).getVisibility());
        assertTrue(texts(none.findViewById(R.id.no_data_view)).contains("没有找到相关结果"));
    }
}

/*
 * Checks the indicator record lists: the 指标 tab of MainActivity and TargetListActivity for a
 * single price type. Both screens fill a PullToRefreshListView from the stub server. The tests use
 * TestSupport.pull to drag up for the next page or down to reload the first page, then wait for
 * the row count. Clicking a record must start TargetDetailListActivity with that record's filters,
 * and the filter icon must start TargetFilterActivity. Failure cases only have to let the
 * refreshing end.
 */
package com.ixvivel.mobile_gczjjc;

import static com.ixvivel.mobile_gczjjc.TestSupport.texts;
import static com.ixvivel.mobile_gczjjc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetFilterActivity;
import com.ixvivel.mobile_gczjjc.activity.TargetListActivity;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The indicator records: the 指标 tab (TargetFragment) and TargetListActivity for one price type. */
@RunWith(RobolectricTestRunner.class)
public class TargetListTest {

    /**
     * Set by each test before shown() or waitForRows() is used.
     */
    private PullToRefreshListView records;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.grantAll();
    }

    private int shown() {
        return records.getRefreshableView().getAdapter().getCount() - 1; // less the header row
    }

    private void waitForRows(int count) {
        // Waits for both the count and the end of refreshing, so a later pull does not start while
        // a load is still running.
        waitFor(() -> shown() == count && !records.isRefreshing());
    }

    @Test
    public void indicatorTabPagesTwentyRecordsAndOpensTheirDetail() {
        Activity main = TestSupport.mainTab(MainActivity.TARGET_INTENT_FLAG);
        records = main.findViewById(R.id.target_records_lv);
        // The first page holds 20 records.
        waitForRows(20);
        TestSupport.pull(records, true);
        waitForRows(27); // 27 records in all (22 of 招标控制价)
        TestSupport.pull(records, false);
        // Pulling down reloads from the start, which brings the list back to the first page of 20.
        waitForRows(20);

        ListView list = records.getRefreshableView();
        // Position 1 is the first record, because position 0 is the header.
        list.performItemClick(null, 1, 1);
        assertEquals("TargetDetailListActivity 201803 2018年03月 招标控制价 1/3/12 重庆市", TestSupport.extras(
                Shadows.shadowOf(main).getNextStartedActivity(), "preparedDate", "preparedDateStr", "priceTypeStr", "projectType", "areaName"));

        main.findViewById(R.id.target_filter_iv).performClick();
        TestSupport.started(main, TargetFilterActivity.class);
    }

    @Test
    public void priceTypeListShowsOnlyThatTypeAndPagesOn() {
        Activity activity = Robolectric.buildActivity(TargetListActivity.class,
                new Intent().putExtra("priceType", "5")).setup().get();
        records = activity.findViewById(R.id.target_records_lv);
        waitForRows(20);
        TestSupport.pull(records, true);
        // Price type 5 has 22 records: 20 on the first page and 2 more after pulling up.
        waitForRows(22);
        // No record of another price type is listed.
        assertFalse(texts(records).contains("合同价"));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_view).getVisibility());

        // Position 22 is the last of the 22 records, counting the header at position 0.
        records.getRefreshableView().performItemClick(null, 22, 22);
        assertEquals("TargetDetailListActivity 201610 2016年10月", TestSupport.extras(
                Shadows.shadowOf(activity).getNextStartedActivity(), "preparedDate", "preparedDateStr"));
        activity.findViewById(R.id.target_filter_iv).performClick();
        TestSupport.started(activity, TargetFilterActivity.class);
    }

    @Test
    public void failedOrOfflineLoadsEnd() {
        // Requests now go to a closed local port and fail.
        TestSupport.serverDown();
        Activity activity = Robolectric.buildActivity(TargetListActivity.class,
                new Intent().putExtra("priceType", "5")).setup().get();
        // The loading dialog must close after the failed first load.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        records = activity.findViewById(R.id.target_records_lv);
        // pull returns only once refreshing ends, so a failed load that left the list refreshing
        // would time out here.
        TestSupport.pull(records, false);

        // With no active network, the loads end without an answer; the next pulls must still stop
        // refreshing.
        TestSupport.offline();
        TestSupport.pull(records, true);
        // The 指标 tab is checked offline as well.
        records = TestSupport.mainTab(MainActivity.TARGET_INTENT_FLAG).findViewById(R.id.target_records_lv);
        TestSupport.pull(records, false);
    }

    @Test
    public void priceTypeWithoutRecordsShowsNoResults() {
        Activity activity = Robolectric.buildActivity(TargetListActivity.class,
                new Intent().putExtra("priceType", "3")).setup().get();
        // Price type 3 has no records on the stub server.
        View noData = activity.findViewById(R.id.no_data_view);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(texts(noData).contains("没有找到相关结果"));
    }
}

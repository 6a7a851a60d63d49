/*
 * Drives the home tab against the stub server through Robolectric. Each test logs zhangsan in
 * through TestSupport, opens MainActivity on the home tab and waits for it to render. It then
 * asserts on the rendered text, on a view's visibility or on the intent that a tap started. setUp
 * builds a fresh server and grants the permissions before every test, so a change such as clearing
 * the documents or browsing one lasts only for that test. The fields main and home are set only by
 * openHome, so every test must call it before clickItem or any lookup on home.
 */
package com.ixvivel.mobile_gczjjc;

import static com.ixvivel.mobile_gczjjc.TestSupport.extras;
import static com.ixvivel.mobile_gczjjc.TestSupport.texts;
import static com.ixvivel.mobile_gczjjc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;

/** The home tab (HomePageFragment in MainActivity) of a user who logged in through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The stub backend for this test; a test may change its data before openHome so that the tab
     * loads the changed data.
     */
    private StubServer server;
    private MainActivity main;
    private View home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.grantAll();
    }

    /** Logs zhangsan in (remembering the password, which the home tab sends again) and opens the home tab. */
    private void openHome() {
        TestSupport.login("zhangsan", "123456", true);
        main = TestSupport.mainTab(MainActivity.HOME_INTENT_FLAG);
        // The fragment is found by its tag "app_home_page", and its root view is what texts() and
        // the findViewById lookups search.
        home = main.getSupportFragmentManager().findFragmentByTag("app_home_page").getView();
        // Loading is asynchronous, so the tests read the tab only after the label 投资估算 has
        // appeared in its text.
        waitFor(() -> texts(home).contains("投资估算"));
    }

    /**
     * Simulates a tap on row position of the AdapterView listId and returns the intent that the
     * tap started, or null if nothing was started.
     */
    private Intent clickItem(int listId, int position) {
        AdapterView<?> list = home.findViewById(listId);
        // No row view is passed, and the position also serves as the row id.
        list.performItemClick(null, position, position);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsCategoriesSharedDocumentsAndRecords() {
        openHome();
        String shown = texts(home);
        // texts() puts each text on its own line, so a category label and its count show as "全部"
        // followed by "(+12)" on the next line.
        assertTrue(shown, shown.contains("全部\n(+12)") && shown.contains("招标控制价\n(+"));
        assertTrue(shown, shown.contains("重庆市2018年第一季度建设工程造价信息") && shown.contains("128人"));
        // One record row, in its displayed order: date, price type, area and project path, then
        // the unit cost label and its value.
        assertTrue(shown, shown.contains("2018年03月\n招标控制价\n重庆市    房建/住宅/高层住宅\n单方造价：\n2850元/㎡"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.share_document_rl).getVisibility());
    }

    @Test
    public void sharedDocumentsHiddenWhenThereAreNone() {
        // Emptying the server's documents before the tab loads makes the tab receive none, so the
        // shared block is hidden and the 全部 count drops to +0.
        server.clearDocuments();
        openHome();
        assertEquals(View.GONE, home.findViewById(R.id.share_document_rl).getVisibility());
        assertTrue(texts(home).contains("全部\n(+0)"));
    }

    @Test
    public void pullDownReloads() {
        openHome();
        // Browsing document 1 through the service raises its reader count on the server, so a
        // reload must show 129人 where the first load showed 128人.
        MobileEduService.getInstance(main).browseDoc("1", "browseDoc", new RequestCallBackModel());
        TestSupport.settle(500); // the home tab shows 128 until it reloads
        TestSupport.pull(home.findViewById(R.id.pull_to_refresh_scv), 1);
        waitFor(() -> texts(home).contains("129人"));

        TestSupport.offline(); // a pull without a network ends too
        TestSupport.pull(home.findViewById(R.id.pull_to_refresh_scv), 1);
        // The refresh flag turning false shows that a pull ends even when its request cannot reach
        // the network.
        waitFor(() -> !((PullToRefreshBase<?>) home.findViewById(R.id.pull_to_refresh_scv)).isRefreshing());
    }

    @Test
    public void categoryOpensItsIndicatorsForThisMonth() {
        openHome();
        // Row 3 of the horizontal category list, whose expected extras begin with priceType 5.
        Intent intent = clickItem(R.id.document_category_hlv, 3);
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so 1 is added. In March 2018 MONTH is 2, month is 3, and
        // the format gives "201803 2018年3月": %02d pads the month for preparedDate, %1$d reuses the
        // year, and the last %d takes month unpadded.
        int month = now.get(Calendar.MONTH) + 1;
        assertEquals(String.format("TargetListActivity 5 %d%02d %1$d年%d月 1 500000", now.get(Calendar.YEAR), month, month),
                extras(intent, "priceType", "preparedDate", "preparedDateStr", "projectType", "areaId"));
    }

    @Test
    public void sharedDocumentOpensItsPage() {
        openHome();
        Intent intent = clickItem(R.id.share_document_lv, 0);
        // The document's page URL is the stub server's base URL followed by doc/page/ and the
        // document id.
        assertEquals("WebActivity 重庆市2018年第一季度建设工程造价信息 " + server.baseUrl() + "doc/page/1 1",
                extras(intent, "title", "url", "docId"));
    }

    @Test
    public void recordOpensItsDetailWithItsFilters() {
        openHome();
        Intent intent = clickItem(R.id.target_records_lv, 0);
        // The first record carries its own filters, including the project type path 1/3/12,
        // instead of the current month.
        assertEquals("TargetDetailListActivity 201803 2018年03月 5 1/3/12 500000", extras(intent, "preparedDate",
                "preparedDateStr", "priceType", "projectType", "areaId"));
    }

    @Test
    public void moreLinksOpenTheDocumentAndIndicatorTabs() {
        openHome();
        // Each more link starts a MainActivity intent; the intents are collected in order and then
        // replayed below to see which tab each one opens.
        home.findViewById(R.id.share_document_more_tv).performClick();
        Intent documents = Shadows.shadowOf(main).getNextStartedActivity();
        home.findViewById(R.id.target_record_more_tv).performClick();
        Intent indicators = Shadows.shadowOf(main).getNextStartedActivity();
        // Building a new MainActivity from the captured intent shows which tab fragment it makes
        // visible.
        MainActivity tab = Robolectric.buildActivity(MainActivity.class, documents).setup().get();
        assertTrue(tab.getSupportFragmentManager().findFragmentByTag("app_document").isVisible());
        tab = Robolectric.buildActivity(MainActivity.class, indicators).setup().get();
        assertTrue(tab.getSupportFragmentManager().findFragmentByTag("app_target").isVisible());
    }

    @Test
    public void searchBarOpensDocumentSearch() {
        openHome();
        home.findViewById(R.id.search_tv).performClick();
        // EXTRA_FLAG 1 is the search kind that the search bar passes.
        assertEquals("SearchActivity 1", extras(Shadows.shadowOf(main).getNextStartedActivity(), "EXTRA_FLAG"));
    }

    @Test
    public void flingAcrossCategoriesMovesTheDots() {
        openHome();
        View categories = home.findViewById(R.id.document_category_hlv);
        ImageView left = home.findViewById(R.id.tip_left), right = home.findViewById(R.id.tip_right);
        // Swiping left from x 300 to x 20 must light the right dot; swiping back from 20 to 300
        // must light the left one again.
        swipe(categories, 300, 20);
        assertEquals(R.drawable.tip_yes, Shadows.shadowOf(right.getDrawable()).getCreatedFromResId());
        swipe(categories, 20, 300);
        assertEquals(R.drawable.tip_yes, Shadows.shadowOf(left.getDrawable()).getCreatedFromResId());
    }

    /**
     * Sends a down, one move at the midpoint and an up, 20 ms apart along the view's vertical
     * middle. The 280 px over 40 ms make a fast motion that can count as a fling.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Half the view's height keeps every event inside the view.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }
}

/*
 * Robolectric tests of CitySelectListActivity against the stub server. setUp finds the ListView
 * inside the sticky list container and waits until it holds the six cities listed in ALL. cities()
 * reads the adapter's SortModel names in order. The tests check three things: the order and letter
 * headers, a touch on the letter side bar selecting the first city under that letter, and the
 * search box filtering and restoring the list.
 */
package com.ixvivel.mobile_gczjjc;

import static com.ixvivel.mobile_gczjjc.TestSupport.texts;
import static com.ixvivel.mobile_gczjjc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobile_gczjjc.activity.CitySelectListActivity;
import com.ixvivel.mobile_gczjjc.bean.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CitySelectListActivity: the first area group's cities by pinyin under letter headers. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectListTest {

    /** By first pinyin letter; within a letter in the server's order (PinyinComparator compares letters only). */
    private static final String ALL = "北京市 重庆市 成都市 广州市 贵阳市 上海市";

    private Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        activity = Robolectric.buildActivity(CitySelectListActivity.class).setup().get();
        // The ListView is the first child of the stickyList container.
        list = (ListView) ((ViewGroup) activity.findViewById(R.id.stickyList)).getChildAt(0);
        // Waits for all six cities, since the list loads asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 6);
        TestSupport.settle(100);
    }

    private String cities() {
        String out = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out += ((SortModel) list.getAdapter().getItem(i)).getName() + " ";
        }
        // Names are joined with a trailing space, which trim removes so the result matches ALL
        // exactly.
        return out.trim();
    }

    @Test
    public void citiesInPinyinOrderUnderLetters() {
        assertEquals(ALL, cities());
        // Header rows B, C and G appear between the cities; passing texts(list) as the message
        // shows the actual text if the check fails.
        assertTrue(texts(list), texts(list).startsWith("B\n北京市\nC\n重庆市\n成都市\nG\n广州市\n"));
    }

    @Test
    public void sideBarLetterJumpsToItsFirstCity() {
        View bar = activity.findViewById(R.id.cs_letter_sb);
        // Example for the touches below: G is the seventh letter, index 6, so a y of cell * 6.5
        // hits the middle of its cell; S is index 18, giving cell * 18.5.
        float cell = bar.getHeight() / 27f; // A to Z and #
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, cell * 6.5f, 0)); // G
        TestSupport.settle(100);
        assertEquals("G", texts(activity.findViewById(R.id.cs_selected_letter_tv)).trim());
        // G's first city, 广州市, is at position 3, after 北京市, 重庆市 and 成都市.
        assertEquals(3, list.getSelectedItemPosition());
        // Uses the same down time t as the ACTION_DOWN, so this MOVE continues the same gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, cell * 18.5f, 0)); // S
        TestSupport.settle(100);
        // S jumps to 上海市, the last city, at position 5.
        assertEquals(5, list.getSelectedItemPosition());
    }

    @Test
    public void typingFiltersAndClearingRestores() {
        EditText search = activity.findViewById(R.id.cs_search_et);
        search.setText("州");
        // Only 广州市 contains the typed character.
        assertEquals("广州市", cities());
        search.setText("");
        // Clearing the search brings back all six cities in their first order.
        assertEquals(ALL, cities());
    }
}

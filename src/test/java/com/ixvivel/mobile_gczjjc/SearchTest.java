/*
 * Drives SearchActivity for the document kind and the indicator kind against the stub server.
 * open() builds a fresh activity and replaces screen, while search history lives in preferences
 * and so carries over from one open to the next. search() types a word, taps 搜索 and waits for
 * results. rows() reaches the ListView inside the pull-to-refresh view, and its adapter counts one
 * row more than the results: the test reads results from position 1, and an empty search leaves a
 * count of 1.
 */
package com.ixvivel.mobile_gczjjc;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.activity.SearchActivity;
import com.ixvivel.mobile_gczjjc.bean.Document;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixvivel.mobile_gczjjc.TestSupport.*;
import static org.junit.Assert.*;

/** Searching documents and indicators by keyword, and the search history of each kind. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The activity under test; each open() replaces it.
     */
    private SearchActivity screen;

    @Before
    public void setUp() throws Exception {
        // Only the stub server is started; this class grants no permissions.
        server();
    }

    @Test
    public void searchListsMatchesWithTheKeywordInRedPagedOnPullUp() {
        open(SearchActivity.INTENT_FLAG_DOCUMENT);
        search("工程"); // 11 of the 12 documents
        // The first page holds 10 of the 11 matches; pulling up loads the 11th.
        assertEquals(10, rows().getAdapter().getCount() - 1);
        pull(screen.findViewById(R.id.plv_search_record), true);
        assertEquals(11, rows().getAdapter().getCount() - 1);
        // Results sit at positions 1 to 11, and each one contains the word in its name or its
        // brief.
        for (int i = 1; i <= 11; i++) {
            Document.DocumentBean doc = (Document.DocumentBean) rows().getAdapter().getItem(i);
            assertTrue(doc.getName().contains("工程") || doc.getBrief().contains("工程"));
        }
        View row = rows().getAdapter().getView(1, null, rows()); // 重庆市2018年第一季度建设工程造价信息
        // The title's single red span covers 工程 and starts after the 14 characters of
        // 重庆市2018年第一季度建设.
        assertRed("重庆市2018年第一季度建设", "工程", ((TextView) row.findViewById(R.id.tv_title)).getText());
        row = rows().getAdapter().getView(3, null, rows()); // 四川省建设工程工程量清单计价定额, brief 四川省工程量...
        assertRed("四川省", "工程", ((TextView) row.findViewById(R.id.tv_preview)).getText());
    }

    @Test
    public void eachKindKeepsItsWordsLatestFirstOnceEach() {
        open(SearchActivity.INTENT_FLAG_DOCUMENT);
        search("工程");
        search("定额");
        search("工程");
        // History is kept latest first, each word once, joined by commas: 工程 gives "工程", then 定额
        // gives "定额,工程", and 工程 again moves to the front as "工程,定额".
        assertEquals("工程,定额", history("key_history_search_word_wd"));
        assertEquals("工程\n定额\n", texts(screen.findViewById(R.id.xcf_hot_words)));

        // Waiting a second means the tap on a history word is not dropped as a repeat.
        settle(1000);
        assertTrue(click(screen.findViewById(R.id.xcf_hot_words), "定额"));
        waitFor(() -> rows().getAdapter().getCount() - 1 == 3); // 计价定额 (2, 4), 概算定额 (7)
        assertEquals("定额", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
        // Searching from history also moves that word to the front.
        assertEquals("定额,工程", history("key_history_search_word_wd"));

        // The indicator kind keeps its own history under key_history_search_word_zb, which starts
        // empty, so its history panel is hidden.
        open(SearchActivity.INTENT_FLAG_TARGET);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_his_view).getVisibility());
        search("重庆");
        assertTrue(rows().getAdapter().getCount() > 1);
        assertEquals("重庆", history("key_history_search_word_zb"));

        open(SearchActivity.INTENT_FLAG_DOCUMENT);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_his_view).getVisibility());
        // Clearing in the document kind empties only its own key; the indicator word 重庆 stays.
        screen.findViewById(R.id.tv_clear_history).performClick();
        assertEquals("", history("key_history_search_word_wd"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_his_view).getVisibility());
        assertEquals("重庆", history("key_history_search_word_zb"));
    }

    @Test
    public void anEmptyWordSearchesNothingAndAnUnknownOneFindsNothing() {
        open(SearchActivity.INTENT_FLAG_DOCUMENT);
        search("工程");
        // A blank word trims to empty, so nothing is sent.
        search("  ");
        settle(500); // no request: neither results nor 暂无数据, and no word kept
        // A count of 1 means only the extra row is left, so the earlier results were removed.
        assertEquals(1, rows().getAdapter().getCount());
        assertFalse(texts(rows()).contains("工程")); // the old rows went with the list
        assertEquals(View.GONE, screen.findViewById(R.id.no_data_view).getVisibility());
        assertEquals("工程", history("key_history_search_word_wd"));

        // A word matching nothing shows the 暂无数据 view.
        search("隧道");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_view).getVisibility());
        assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.no_data_tv)).getText().toString());
    }

    @Test
    public void indicatorResultsStayWhenAMorePageFailsAndOfflinePullsEnd() {
        open(SearchActivity.INTENT_FLAG_TARGET);
        search("重庆");
        // Records the indicator result count so that the failed pages below can be shown to leave
        // it unchanged.
        int shown = rows().getAdapter().getCount();
        serverDown();
        // With the server down, a failing next page must not show the no-data view over the
        // results already shown.
        pull(screen.findViewById(R.id.plv_search_record), true);
        assertEquals(View.GONE, screen.findViewById(R.id.no_data_view).getVisibility());
        offline();
        pull(screen.findViewById(R.id.plv_search_record), true);
        assertEquals(shown, rows().getAdapter().getCount());
    }

    private void open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("EXTRA_FLAG", flag);
        screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types the word and taps 搜索 (a second tap within a second is ignored), then waits for the answer. */
    private void search(String word) {
        // The one-second settle comes before typing, so the tap lands after any earlier tap's
        // guard has passed.
        settle(1000);
        ((EditText) screen.findViewById(R.id.et_search)).setText(word);
        screen.findViewById(R.id.tv_search).performClick();
        // A blank word sends no request, so there is no answer to wait for.
        if (!word.trim().isEmpty()) {
            // The history panel hiding is taken as the sign that results replaced it.
            waitFor(() -> screen.findViewById(R.id.ll_his_view).getVisibility() == View.GONE);
        }
    }

    private ListView rows() {
        // The cast gives the pull-to-refresh view its ListView type, so getRefreshableView returns
        // the list that holds the rows.
        return ((PullToRefreshBase<ListView>) screen.findViewById(R.id.plv_search_record)).getRefreshableView();
    }

    private static String history(String key) {
        return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /** The word shows in red inside the text, right after the given start. */
    private static void assertRed(String before, String word, CharSequence text) {
        // Exactly one ForegroundColorSpan must exist, it must be red, and it must cover just the
        // word, starting right after before. For 四川省 and 工程 the span starts at 3 and ends at 5.
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(word, text.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals(before.length(), spanned.getSpanStart(spans[0]));
    }
}

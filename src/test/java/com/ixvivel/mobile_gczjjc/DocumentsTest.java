/*
 * Robolectric tests of the documents tab of MainActivity and the screens reached from it, run
 * against the stub server. That covers its province pages, WebActivity showing one document with
 * its download, and MyDownLoadDocActivity. setUp creates a fresh server, grants permissions and
 * marks external storage as mounted. The helpers find the province fragment shown at a pager
 * position by its titleID argument and read document titles while skipping the list's header row.
 * They also read view and download counts from a freshly built row and pull the on-screen list.
 * download() asks the service for a document's download URL and waits for code 1, so tests can add
 * downloads without using the UI.
 */
package com.ixvivel.mobile_gczjjc;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.activity.MyDownLoadDocActivity;
import com.ixvivel.mobile_gczjjc.activity.SearchActivity;
import com.ixvivel.mobile_gczjjc.activity.WebActivity;
import com.ixvivel.mobile_gczjjc.bean.Document;
import com.ixvivel.mobile_gczjjc.bean.ProvinceInfo;
import com.ixvivel.mobile_gczjjc.bean.SimpleData;
import com.ixvivel.mobile_gczjjc.fragment.DocumentFragment;
import com.ixvivel.mobile_gczjjc.fragment.ProvinceDocumentFragment;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.FileUtil;
import com.ixvivel.mobile_gczjjc.widget.pulltorefresh.PullToRefreshBase;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixvivel.mobile_gczjjc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The documents tab, its province pages, the document page with its download, and my downloads. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    private MainActivity main;
    private String base;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        base = server.baseUrl();
        grantAll();
        // Downloads need mounted storage; failedDownloadsSayWhy switches it to removed to get the
        // error toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void documentTabHasAPageEachProvinceAndAPopupToMoveBetweenThem() {
        ViewPager pager = openDocumentTab();
        List<String> provinces = new ArrayList<>();
        // The province list from initProvinceData(true) is the expected order for both the pager
        // titles and the popup entries.
        for (SimpleData p : ProvinceInfo.initProvinceData(true)) {
            provinces.add(p.getName());
        }
        assertEquals("全部", provinces.get(0));
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        assertEquals(provinces, tabs);

        ViewGroup entries = openPopup();
        // The popup lists the same provinces in the same order, one entry per line of text.
        assertEquals(provinces, Arrays.asList(texts(entries).split("\n")));
        // The entry for the page on screen is blue; it starts at index 0, the first page.
        assertEquals(blue(), ((TextView) entries.getChildAt(0)).getCurrentTextColor());
        // click reports whether an entry with that text was found and clicked.
        assertTrue(click(entries, "重庆市"));
        settle(300);
        assertFalse(popup().isShowing());
        assertEquals(provinces.indexOf("重庆市"), pager.getCurrentItem());
        // The stub server has three documents for this province.
        waitFor(() -> titles().size() == 3);
        assertTrue(titles().stream().allMatch(t -> t.startsWith("重庆市")));
        entries = openPopup();
        // After the move, the blue highlight follows the new page and leaves the first entry.
        assertEquals(blue(), ((TextView) entries.getChildAt(provinces.indexOf("重庆市"))).getCurrentTextColor());
        assertNotEquals(blue(), ((TextView) entries.getChildAt(0)).getCurrentTextColor());
        popup().dismiss();

        main.findViewById(R.id.search_tv).performClick();
        Intent search = started(main, SearchActivity.class);
        // The search screen is told which kind of search to run through the EXTRA_FLAG extra.
        assertEquals(SearchActivity.INTENT_FLAG_DOCUMENT, search.getStringExtra("EXTRA_FLAG"));
    }

    @Test
    public void provincePageLoadsFiveAtFirstSightPagesUpReloadsDownAndOpensADocument() {
        ViewPager pager = openDocumentTab();
        // A page loads five documents when it first comes on screen.
        waitFor(() -> titles().size() == 5);
        assertEquals("重庆市2018年第一季度建设工程造价信息", titles().get(0)); // 全部: latest of every province
        ProvinceDocumentFragment beijing = page(1);
        // Subtracting the header row leaves 0 documents.
        assertEquals(0, list(beijing).getAdapter().getCount() - 1); // made beside, not yet seen: not loaded

        // Each pull up adds the next batch: 5 + 5 = 10, then 10 + 2 = 12, then nothing more. A
        // pull down reloads only the first five.
        pullPage(true);
        assertEquals(10, titles().size());
        pullPage(true);
        assertEquals(12, titles().size());
        pullPage(true);
        assertEquals(12, titles().size());
        pullPage(false);
        assertEquals(5, titles().size());

        row(0).performClick();
        Intent doc = started(main, WebActivity.class);
        // The row hands WebActivity the document's id, its title and a URL ending in doc/page/1.
        assertEquals("1", doc.getStringExtra("docId"));
        assertEquals("重庆市2018年第一季度建设工程造价信息", doc.getStringExtra("title"));
        assertTrue(doc.getStringExtra("url").endsWith("doc/page/1"));

        pager.setCurrentItem(1);
        waitFor(() -> titles().size() == 3);
        assertTrue(titles().stream().allMatch(t -> t.startsWith("北京市")));
        pager.setCurrentItem(2); // 天津市 has none
        // An empty province shows the no-data view instead of rows.
        waitFor(() -> page(2).getView().findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) page(2).getView().findViewById(R.id.no_data_tv)).getText().toString());
    }

    @Test
    public void documentPageCountsOneViewAndDownloadsTheFile() throws Exception {
        login("zhangsan", "123456", false);
        openDocumentTab();
        waitFor(() -> titles().size() == 5);
        // A freshly built row shows the adapter's current view and download counts; here 128 views
        // and 36 downloads.
        assertEquals("128人/36人", counts(row(0)));
        row(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.wv_content);
        // WebActivity loads exactly the url extra it was given.
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // Opening the page counts one view, and the tab's list shows 129 without being reloaded.
        waitFor(() -> counts(row(0)).equals("129人/36人"));

        web.findViewById(R.id.iv_classify).performClick();
        View ask = dialog();
        assertTrue(texts(ask).contains("下载此文档吗？"));
        click(ask, "确定");
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file is saved under the work path as Document/<docId>.pdf, and its text starts with
        // the document's title.
        File file = new File(FileUtil.getWorkPath() + "Document/1.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .startsWith("重庆市2018年第一季度建设工程造价信息"));
        // The download count in the list goes from 36 to 37 without a reload.
        assertEquals("129人/37人", counts(row(0)));

        pullPage(false); // the server counted them too
        assertEquals("129人/37人", counts(row(0)));
    }

    @Test
    public void listsStillCountViewsAfterASearchScreenCloses() {
        openDocumentTab();
        waitFor(() -> titles().size() == 5);
        // A search screen is created and destroyed before the document is opened; the tab's list
        // must still pick up the new view count.
        Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("EXTRA_FLAG", "1")).setup().destroy();
        web("1");
        waitFor(() -> counts(row(0)).equals("129人/36人"));
    }

    @Test
    public void aViewIsCountedAfterTheTokenIsRenewed() {
        login("zhangsan", "123456", false);
        openDocumentTab();
        waitFor(() -> titles().size() == 5);
        // With the current token expired on the server, the view count must still arrive, so the
        // app must obtain a new token and retry.
        server.expireToken(Constants.TOKEN);
        web("1");
        waitFor(() -> counts(row(0)).equals("129人/36人"));
    }

    @Test
    public void failedDownloadsSayWhy() {
        login("zhangsan", "123456", false);
        openDocumentTab();
        // Storage is removed only after the tab opens, so the failure comes from the download
        // itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        WebActivity web = web("1");
        web.findViewById(R.id.iv_classify).performClick();
        click(dialog(), "确定");
        waitFor(() -> "SD卡不可用".equals(ShadowToast.getTextOfLatestToast()));

        web("99").findViewById(R.id.iv_classify).performClick(); // a document the server no longer has
        waitFor(() -> "获取下载地址失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void documentPageBackWalksThePageHistoryThenCloses() {
        WebActivity web = web("1");
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.wv_content));
        // Two history entries are pushed, so each back press goes back in the WebView while it
        // can. Once the WebView cannot go back, the next back press finishes the screen.
        webView.pushEntryToHistory(base + "doc/page/1"); // the page, then a link followed from it
        webView.pushEntryToHistory(base + "files/1.pdf");
        web.findViewById(R.id.iv_common_back).performClick();
        assertEquals(1, webView.getGoBackInvocations());
        webView.pushEntryToHistory(base + "files/1.pdf");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, webView.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void documentTabClosedBeforeItsProvincesLoad() {
        List<Runnable> waiting = new ArrayList<>();
        // AsyncTask work is collected instead of run, so it can be run after the activity is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.MAIN_INTENT_FLAG,
                MainActivity.DOCUMENT_INTENT_FLAG)).setup().pause().stop().destroy();
        // There is no assertion: the test passes as long as running the late tasks and settling
        // throws nothing.
        waiting.forEach(Runnable::run);
        settle(100);
    }

    @Test
    public void pullsWithoutANetworkEnd() {
        login("zhangsan", "123456", false);
        // One download is recorded while online, so My Downloads has a row before going offline.
        download("1");
        openDocumentTab();
        waitFor(() -> titles().size() == 5);
        MyDownLoadDocActivity mine = Robolectric.buildActivity(MyDownLoadDocActivity.class).setup().get();
        PullToRefreshBase<ListView> plv = mine.findViewById(R.id.plv_search_record);
        waitFor(() -> names(plv.getRefreshableView()).size() == 1);
        offline();
        pullPage(true);
        pullPage(false);
        pull(plv, true);
        // Each of the three pulls ends without a network; the toast from the last one is checked.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDownloadsListTenAPageLatestFirst() {
        login("zhangsan", "123456", false);
        // Downloads documents 1 to 12 in order, so 12 is the latest.
        for (int id = 1; id <= 12; id++) {
            download(String.valueOf(id));
        }
        MyDownLoadDocActivity mine = Robolectric.buildActivity(MyDownLoadDocActivity.class).setup().get();
        PullToRefreshBase<ListView> plv = mine.findViewById(R.id.plv_search_record);
        // The first page holds ten entries, latest first.
        waitFor(() -> names(plv.getRefreshableView()).size() == 10);
        assertEquals("广东省市政工程设计概算编制办法", names(plv.getRefreshableView()).get(0)); // doc 12, the last one
        pull(plv, true);
        // Pulling up loads the remaining two, and document 1, the earliest, ends up last at index
        // 11.
        assertEquals(12, names(plv.getRefreshableView()).size());
        assertEquals("重庆市2018年第一季度建设工程造价信息", names(plv.getRefreshableView()).get(11));

        // Another user, who has downloaded nothing, gets the no-data view.
        login("lisi", "654321", false);
        MyDownLoadDocActivity none = Robolectric.buildActivity(MyDownLoadDocActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) none.findViewById(R.id.no_data_tv)).getText().toString());
    }

    // ---- helpers ----

    private ViewPager openDocumentTab() {
        main = mainTab(MainActivity.DOCUMENT_INTENT_FLAG);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Polls until the adapter is set and has at least one page, because the province list
        // loads asynchronously.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return pager;
    }

    private ViewGroup openPopup() {
        main.findViewById(R.id.arrow_iv).performClick();
        assertTrue(popup().isShowing());
        // fl_xl is the container that holds one TextView per province entry.
        return popup().getContentView().findViewById(R.id.fl_xl);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int blue() {
        // The same colour resource that SlidingTabLayout uses for its selected tab.
        return main.getResources().getColor(R.color.common_blue);
    }

    /**
     * Finds the province fragment among the DocumentFragment's child fragments by matching its
     * titleID argument to the province id at this position. It returns null if the pager has not
     * created that page.
     */
    private ProvinceDocumentFragment page(int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DocumentFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p.getArguments().getString("titleID")
                            .equals(ProvinceInfo.initProvinceData(true).get(position).getId())) {
                        return (ProvinceDocumentFragment) p;
                    }
                }
            }
        }
        return null;
    }

    private ProvinceDocumentFragment pageOnScreen() {
        return page(((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static ListView list(Fragment page) {
        return ((PullToRefreshBase<ListView>) page.getView().findViewById(R.id.pLv_document)).getRefreshableView();
    }

    /** Titles of the documents on the page on screen. */
    private List<String> titles() {
        ProvinceDocumentFragment page = pageOnScreen();
        // Returns an empty list while the page or its view is missing, so waitFor can keep polling
        // instead of failing.
        return page == null || page.getView() == null ? new ArrayList<>() : names(list(page));
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < lv.getAdapter().getCount(); i++) { // row 0 is the list's header
            names.add(((Document.DocumentBean) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private View row(int index) {
        ListView lv = list(pageOnScreen());
        // Builds a new row view for the document, offset by one for the header, so it reflects the
        // adapter's current data.
        return lv.getAdapter().getView(index + 1, null, lv);
    }

    private static String counts(View row) {
        return ((TextView) row.findViewById(R.id.tv_browse_num)).getText() + "/"
                + ((TextView) row.findViewById(R.id.tv_download_num)).getText();
    }

    private void pullPage(boolean up) {
        pull(pageOnScreen().getView().findViewById(R.id.pLv_document), up);
    }

    private WebActivity web(String docId) {
        // Builds the same extras a list row sends: url, title and docId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", base + "doc/page/" + docId).putExtra("title", "文档").putExtra("docId", docId);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static void download(String docId) {
        // A one-element array lets the anonymous callback set a flag that the enclosing method can
        // read.
        boolean[] done = new boolean[1];
        MobileEduService.getInstance(RuntimeEnvironment.getApplication()).getDocDownUrl(docId, "getDocDownUrl",
                new RequestCallBackModel() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        super.onSuccess(response, tag);
                        // Only code 1 counts as done; any other response leaves the flag false,
                        // and waitFor keeps polling.
                        done[0] = code == 1;
                    }
                });
        waitFor(() -> done[0]);
    }
}

/*
 * Robolectric tests of AboutUsActivity against the stub server from TestSupport.server(). setUp
 * creates a fresh server and activity for each test. One test checks the version text, then
 * follows the agreement row into WebActivity and checks the page it loads. The other sets the
 * server's latest version twice: once to match the app and once higher. It expects a toast the
 * first time and an update offer the second, whose button starts a download intent.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixvivel.mobile_gczjjc.activity.AboutUsActivity;
import com.ixvivel.mobile_gczjjc.activity.WebActivity;
import com.ixvivel.mobile_gczjjc.net.HttpRequestUrl;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** AboutUsActivity: the installed version, the agreement page and the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    private StubServer server;
    private Activity about;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    @Test
    public void versionAndAgreementPage() {
        // versionName of the manifest
        assertTrue(TestSupport.texts(about).contains("当前版本 V1.0.0"));

        about.findViewById(R.id.sevice_ll).performClick();
        Intent intent = TestSupport.started(about, WebActivity.class);
        // The agreement row passes the server's base URL plus "agreement" as the url extra.
        assertEquals(server.baseUrl() + "agreement", intent.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.wv_content);
        // The loaded page is compared with the HttpRequestUrl.SERVICEURL constant, not with the
        // intent's url extra.
        assertEquals(HttpRequestUrl.SERVICEURL, Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void updateCheckComparesWithTheServersVersion() {
        // Same as the manifest version shown on screen, so no update is offered.
        server.setLatestVersion("1.0.0");
        about.findViewById(R.id.rl_update).performClick();
        // The check is asynchronous, so the test polls for the toast instead of asserting at once.
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The third part, 10 against 0, is higher, so this version counts as newer and the offer
        // dialog is expected.
        server.setLatestVersion("1.0.10");
        about.findViewById(R.id.rl_update).performClick();
        View offer = TestSupport.dialog();
        assertTrue(TestSupport.texts(offer).contains("发现新版本 V1.0.10"));
        TestSupport.click(offer, "立即更新");
        // The button's effect is read as the next intent the About activity started.
        Intent download = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download points at the APK path under the stub server's base URL.
        assertEquals(server.baseUrl() + "files/gczjjc.apk", download.getDataString());
    }
}

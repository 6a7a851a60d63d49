/*
 * Opens every activity the manifest declares and checks that each shows its expected text.
 * screen() records, for each activity, an intent that later calls may fill with extras, together
 * with the text to expect. The recorded class names must equal the manifest's activities exactly,
 * so an activity added to the manifest fails the test until it is registered here. Each activity
 * is then built from its intent, given time to load, and must show its text without finishing;
 * ScanCodeActivity instead must ask for a camera picture.
 */
package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.ixvivel.mobile_gczjjc.activity.*;
import com.ixvivel.mobile_gczjjc.net.HttpRequestUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/** Every screen opens: each activity of the manifest, started with extras like its callers', shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Keyed by fully qualified class name; LinkedHashMap keeps the registration order, which is
     * also the order of launching.
     */
    private final Map<String, Intent> intents = new LinkedHashMap<>();
    /**
     * Expected text per activity; null marks the scan screen, whose check is the camera request
     * instead.
     */
    private final Map<String, String> texts = new LinkedHashMap<>();

    @Test
    public void everyManifestActivityOpens() throws Exception {
        TestSupport.server();
        TestSupport.grantAll();
        screen(SplashActivity.class, "工程造价");
        screen(MainActivity.class, "首页");
        screen(LoginActivity.class, "记住密码");
        screen(AlterPsdActivity.class, "确认新密码");
        screen(AboutUsActivity.class, "当前版本 V1.0.0");
        screen(SettingActivity.class, "修改密码");
        screen(CitySelectListActivity.class, "重庆市");
        screen(MyDownLoadDocActivity.class, "我的下载");
        // screen() returns the stored intent itself, so the extras chained here are the ones used
        // at launch.
        screen(SearchActivity.class, "搜索").putExtra("EXTRA_FLAG", "1");
        target(screen(TargetListActivity.class, "指标记录"));
        target(screen(TargetDetailListActivity.class, "指标查看"));
        target(screen(TargetFilterActivity.class, "检索")).putExtra("flag", "1");
        screen(WebActivity.class, "用户协议和隐私政策").putExtra("title", "用户协议和隐私政策")
                .putExtra("url", HttpRequestUrl.SERVICEURL);
        screen(WebLoginActivity.class, "网页版登录确认").putExtra("result", "login-1");
        screen(ScanCodeActivity.class, null);

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        TreeSet<String> declared = new TreeSet<>();
        // GET_ACTIVITIES fills the activities array with every activity declared in the manifest.
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        // Both sets hold fully qualified names and TreeSet equality ignores order, so only the set
        // of activities is compared.
        assertEquals(new TreeSet<>(intents.keySet()), declared);

        for (Map.Entry<String, Intent> entry : intents.entrySet()) {
            Activity activity = Robolectric.buildActivity(Class.forName(entry.getKey()).asSubclass(Activity.class),
                    entry.getValue()).setup().get();
            // Gives the requests each screen sends time to finish before its text is read.
            TestSupport.settle(300);
            String want = texts.get(entry.getKey());
            if (want == null) {
                // The scan screen has no view of its own: it asks the camera app for a picture.
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                        Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
                continue;
            }
            String shown = TestSupport.texts(activity);
            // Appending a newline makes the expected text match only where a text ends, as texts()
            // closes each text with one; the message carries the whole shown text.
            assertTrue(entry.getKey() + " shows\n" + shown, shown.contains(want + "\n"));
            assertFalse(entry.getKey(), activity.isFinishing());
        }
    }

    /**
     * Registers type with the text it must show and returns its new intent; registering the same
     * class again replaces both entries.
     */
    private Intent screen(Class<? extends Activity> type, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intents.put(type.getName(), intent);
        texts.put(type.getName(), text);
        return intent;
    }

    /** The extras HomePageFragment and TargetFragment give the indicator screens. */
    private static Intent target(Intent intent) {
        return intent.putExtra("priceType", "5").putExtra("priceTypeStr", "招标控制价")
                .putExtra("preparedDate", "201803").putExtra("preparedDateStr", "2018年3月")
                .putExtra("projectType", "1").putExtra("projectName", "房建")
                .putExtra("areaName", "重庆市").putExtra("areaId", "500000");
    }
}

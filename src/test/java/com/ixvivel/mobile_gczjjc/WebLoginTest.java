package com.ixvivel.mobile_gczjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvivel.mobile_gczjjc.activity.MainActivity;
import com.ixvivel.mobile_gczjjc.activity.ScanCodeActivity;
import com.ixvivel.mobile_gczjjc.activity.WebLoginActivity;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** QR web login: the home tab's scan icon, ScanCodeActivity reading the camera's picture, WebLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    private static final String CODE = "http://cost.cecn.gov.cn/" + "a1b2c3";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.grantAll();
        TestSupport.login("zhangsan", "123456", true);
    }

    /** The camera app answering ScanCodeActivity's request with the picture. */
    private static void takePicture(Activity scan, Bitmap picture) {
        Intent request = Shadows.shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Shadows.shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    /** A picture of the QR code of the text; all white for null. */
    private static Bitmap picture(String qrText) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (qrText != null) {
            BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        return bitmap;
    }

    @Test
    public void scannedWebLoginIsConfirmedForTheUser() throws Exception {
        Activity main = TestSupport.mainTab(MainActivity.HOME_INTENT_FLAG);
        main.findViewById(R.id.iv_scan_code).performClick();
        Activity scan = Robolectric.buildActivity(ScanCodeActivity.class,
                TestSupport.started(main, ScanCodeActivity.class)).setup().get();

        takePicture(scan, picture(CODE));
        Intent intent = TestSupport.started(scan, WebLoginActivity.class);
        assertEquals(CODE, intent.getStringExtra("result"));
        assertTrue(scan.isFinishing());

        Activity web = Robolectric.buildActivity(WebLoginActivity.class, intent).setup().get();
        web.findViewById(R.id.web_login_btn).performClick();
        TestSupport.waitFor(web::isFinishing);
        assertEquals("zhangsan", server.webLoginUser("a1b2c3"));
        TestSupport.settle(500); // sent once: no second confirm of the used id fails
        assertNotEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureWithoutCodeAndCancelConfirmNothing() throws Exception {
        Activity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        takePicture(scan, picture(null));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(scan).getNextStartedActivity());
        assertTrue(scan.isFinishing());

        Activity web = Robolectric.buildActivity(WebLoginActivity.class,
                new Intent().putExtra("result", CODE)).setup().get();
        web.findViewById(R.id.cancel_btn).performClick();
        assertTrue(web.isFinishing());
        TestSupport.settle(500);
        assertNull(server.webLoginUser("a1b2c3"));
    }
}

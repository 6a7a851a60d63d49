package com.ixvivel.mobile_gczjjc.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvivel.mobile_gczjjc.util.SingleToast;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码: takes a picture with the camera app (or picks an image when there is none), reads the QR
 * code in it and opens WebLoginActivity with the code's text as extra "result".
 */
public class ScanCodeActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The picture request is still running; its result comes to this new instance.
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            try {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICTURE);
            } catch (ActivityNotFoundException e2) {
                SingleToast.show(this, "无法打开相机");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = resultCode == RESULT_OK ? getBitmap(data) : null;
        if (bitmap == null) {
            SingleToast.show(this, "未获取到图片");
            finish();
            return;
        }
        String text = decode(bitmap);
        if (text == null) {
            SingleToast.show(this, "未识别到二维码");
        } else {
            Intent intent = new Intent(this, WebLoginActivity.class);
            intent.putExtra("result", text);
            startActivity(intent);
        }
        finish();
    }

    /** The picture as a content Uri in the result's data, or as the Bitmap extra "data". */
    private Bitmap getBitmap(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        Object extra = data.getExtras() == null ? null : data.getExtras().get("data");
        return extra instanceof Bitmap ? (Bitmap) extra : null;
    }

    /** The text of the QR code in the bitmap, or null when none is found. */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

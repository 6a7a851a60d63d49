/*
 * Runs a one-off version check: run() fetches the version JSON with HttpURLConnection on whatever
 * thread executes it, then posts the result to the main looper, where show() picks one outcome.
 * The outcomes are a failure toast, an update dialog, or an up-to-date toast. Any exception while
 * connecting, reading or parsing leaves the answer null, and show() treats that like an error
 * code. mManual only decides whether the quiet outcomes produce a toast; a newer version leads to
 * the dialog either way.
 */
package com.ixvivel.mobile_gczjjc.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixvivel.mobile_gczjjc.dialog.SimpleDialog;
import com.ixvivel.mobile_gczjjc.net.HttpRequestUrl;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the app's latest version (run it on a worker thread) and compares it with
 * the installed one. A newer one is offered in a dialog; a manual check otherwise says the app is
 * up to date. The UI runs on the main thread.
 */
public class CheckAppUpdate implements Runnable {

    private final Context mContext;
    /**
     * True when the user asked for the check; only then are a failure or an already-current
     * version reported.
     */
    private final boolean mManual;

    public CheckAppUpdate(Context context, boolean manual) {
        mContext = context;
        mManual = manual;
    }

    @Override
    public void run() {
        // Stays null if anything below throws, so the main thread still gets a callback.
        JSONObject answer = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestUrl.url(HttpRequestUrl.APP_VERSION)).openConnection();
            // Ten-second connect and read limits keep the worker thread from waiting forever,
            // which is the default with a timeout of 0.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            answer = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed for the lambda. show() is posted to the main looper because it
        // creates toasts and dialogs.
        final JSONObject latest = answer;
        new Handler(Looper.getMainLooper()).post(() -> show(latest));
    }

    private void show(JSONObject latest) {
        // Only errorCode 1 counts as success. optInt gives 0 for a missing key, so an answer
        // without it is a failure.
        if (latest == null || latest.optInt("errorCode") != 1) {
            if (mManual) {
                SingleToast.show(mContext, "检查更新失败");
            }
            return;
        }
        String version = latest.optString("versionName");
        final String url = latest.optString("url");
        // The dialog appears only when the server's version is strictly newer. An unknown
        // installed version ("") compares as 0 and so is older than any nonzero version.
        if (compare(version, PhoneUtil.getVerName(mContext)) > 0) {
            new SimpleDialog(mContext, "发现新版本 V" + version, latest.optString("description"),
                    "以后再说", "立即更新", false)
                    .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // The download is left to the browser.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }

                        @Override
                        public void onMyCancle() {
                        }
                    });
        } else if (mManual) {
            SingleToast.show(mContext, "已是最新版本");
        }
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10.0" is newer than "1.9.2".
     */
    static int compare(String a, String b) {
        // split takes a regex, so the dot is escaped. Parts missing from the shorter version count
        // as 0, so "1.0" equals "1".
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // For "1.10.0" against "1.9.2", index 0 gives 1-1=0 and index 1 gives 10-9=1, which is
            // returned. Callers only use the sign.
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // Non-digits are stripped, so "2-beta" reads as 2 and a part with no digits reads as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

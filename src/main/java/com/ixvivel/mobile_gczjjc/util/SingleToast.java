package com.ixvivel.mobile_gczjjc.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing.
 */
public class SingleToast {
	private static Toast sToast;
	private static Context sContext;

	public static void show(Context context, String msg) {
		Context app = context.getApplicationContext();
		if (sToast == null || sContext != app) {
			sToast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
			sContext = app;
		} else {
			sToast.setText(msg);
		}
		sToast.show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}

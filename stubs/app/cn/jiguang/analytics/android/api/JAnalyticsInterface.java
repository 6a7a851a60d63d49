package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JIGUANG's JAnalytics statistics service (the SDK is not available to this build).
 * It keeps the two calls the app makes and sends nothing anywhere.
 */
public class JAnalyticsInterface {
	private static boolean sDebug;

	public static void init(Context context) {
		if (sDebug) {
			Log.d("JAnalyticsInterface", "init " + context.getPackageName());
		}
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}
}

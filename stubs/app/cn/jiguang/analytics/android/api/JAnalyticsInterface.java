package cn.jiguang.analytics.android.api;

import android.content.Context;

/**
 * Stand-in for JIGUANG's JAnalytics statistics service (the SDK is not available to this build).
 * It keeps the two calls the app makes and sends nothing anywhere.
 */
public class JAnalyticsInterface {
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}

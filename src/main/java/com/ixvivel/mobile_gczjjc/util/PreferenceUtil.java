package com.ixvivel.mobile_gczjjc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvivel.mobile_gczjjc.app.GczjjcApplication;

/**
 * The app's one SharedPreferences file, opened through the application context.
 */
public class PreferenceUtil {
	private static final String PREFS_NAME = "gczjjc_preferences";

	private static PreferenceUtil sInstance;

	private final Context mAppContext;
	private final SharedPreferences mPrefs;

	private PreferenceUtil(Context appContext) {
		mAppContext = appContext;
		mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Without a context (a detached fragment's) the running application is used. */
	public static synchronized PreferenceUtil getInstance(Context context) {
		Context app = context != null ? context.getApplicationContext() : null;
		if (app == null) {
			app = GczjjcApplication.getIns();
		}
		// A new application (a new process, or a new test) gets a new instance.
		if (sInstance == null || sInstance.mAppContext != app) {
			sInstance = new PreferenceUtil(app);
		}
		return sInstance;
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	/** Removes the keys, so later reads give their default values. */
	public static void clearStringValues(String... keys) {
		SharedPreferences.Editor editor = getInstance(GczjjcApplication.getIns()).mPrefs.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}
}

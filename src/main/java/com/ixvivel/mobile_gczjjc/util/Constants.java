package com.ixvivel.mobile_gczjjc.util;

/**
 * Values shared by the whole app. The user fields are filled from the preferences by
 * GczjjcApplication.initUser and are empty until someone logs in.
 */
public class Constants {
	/** Token sent with every request; replaced when the server issues a new one. */
	public static String TOKEN = "";
	public static String USER_ID = "";
	public static String DISPLAY_NAME = "";
	public static String ORGANIZATION = "";
	public static String HEADER_URL = "";
	public static String AREA_CODE = "";
	public static String AREA_NAME = "";
	public static String USER_NAME = "";
	public static String PASS_WORD = "";
	public static String DEVICEID = "";
	/** Whether the login screen fills in the saved password. */
	public static boolean IS_REMEMBER_PSD = false;
}

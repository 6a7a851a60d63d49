/*
 * Application subclass that runs at process start. It stores itself in static fields, starts
 * JAnalytics statistics in debug mode and installs a StrictMode VM policy. It then copies the
 * saved login and user fields from PreferenceUtil into the static Constants fields. The copy runs
 * again whenever AppObserverUtils delivers event 10000 or 10001, so code that writes those
 * preferences can post either event to refresh Constants. It also keeps the list of activities
 * that exit() finishes before ending the process, and can read the Wi-Fi MAC address.
 */
package com.ixvivel.mobile_gczjjc.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.ObserverListener;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

import java.util.LinkedList;
import java.util.List;

public class GczjjcApplication extends Application {
    private static GczjjcApplication ins;
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static fields point to the running instance from here on; getIns returns null until
        // onCreate has run.
        ins = this;
        instance = this;
        //初始化统计分析
        JAnalyticsInterface.init(ins);
        JAnalyticsInterface.setDebugMode(true);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        // Loaded once right away, before the observers are registered, so Constants is filled even
        // if neither event is ever posted.
        initUser();
        AppObserverUtils.registerObserver(10000, new ObserverListener() {

            @Override
            public void notifyChange(Bundle extras, Object obj) {
                initUser();
            }
        });

        AppObserverUtils.registerObserver(10001, new ObserverListener() {

            @Override
            public void notifyChange(Bundle extras, Object obj) {
                initUser();
            }
        });
    }

    private static GczjjcApplication instance;

    public static GczjjcApplication getInstance() {
        // After onCreate this returns the same object as getIns, because onCreate assigned it.
        if (instance == null) {
            instance = new GczjjcApplication();
        }
        return instance;
    }

    /**
     * Activities added here are finished by exit(); each removes itself with removeActivity when
     * it is destroyed.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static GczjjcApplication getIns() {
        return ins;
    }

    public void exit() {
        // finish() only asks each activity to close. System.exit(0) then ends the process at once,
        // whether or not any removeActivity calls have run.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * 获取Mac 地址
     */
    public String getMacAddress() {
        // 获取mac地址：
        WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();

        // A null MAC is turned into an empty string, so this method returns a string rather than
        // null.
        if (macAddress == null) {
            macAddress = "";
        }

        return macAddress;
    }


    /**
     * 初始化 用户信息
     */
    private void initUser() {
        // Each key is read with a default: an empty string for the text fields, and false for the
        // remember-password flag.
        Constants.TOKEN = PreferenceUtil.getInstance(ins).getString(
                "key_token", "");
        Constants.USER_ID = PreferenceUtil.getInstance(ins).getString("key_user_id",
                "");
        Constants.DISPLAY_NAME = PreferenceUtil.getInstance(ins).getString("key_display_name", "");
        Constants.ORGANIZATION = PreferenceUtil.getInstance(ins).getString("key_organization", "");
        Constants.HEADER_URL = PreferenceUtil.getInstance(ins).getString("key_header_url", "");
        Constants.AREA_CODE = PreferenceUtil.getInstance(ins).getString("key_area_code", "");
        Constants.AREA_NAME = PreferenceUtil.getInstance(ins).getString("key_area_name", "");
        Constants.USER_NAME= PreferenceUtil.getInstance(ins).getString("key_user_name","");
        Constants.PASS_WORD= PreferenceUtil.getInstance(ins).getString("key_pass_word","");
        Constants.IS_REMEMBER_PSD= PreferenceUtil.getInstance(ins).getBoolean("key_remember_psd",false);
    }

}

/*
 * Passes a click on to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME ms have passed
 * since the last click passed on. Each instance keeps its own time.
 */
package com.ixvivel.mobile_gczjjc.util;

import android.view.View;

import java.util.Calendar;

/** 
 * 为避免在某一时间内被过度点击的类 
 */  
public abstract class NoDoubleClickListener implements View.OnClickListener {
  
	/** 预设重复按钮时间区间 */
    public static final int MIN_CLICK_DELAY_TIME = 1000;  
    private long lastClickTime = 0;  
      
    @Override  
    public void onClick(View v) {  
        long currentTime = Calendar.getInstance().getTimeInMillis();  
        // Dropped clicks do not reset the time: with a pass at 5000, a click at 5800 is dropped
        // and one at 6001 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {  
            lastClickTime = currentTime;  
            onNoDoubleClick(v);  
        }  
    }  
      
    public abstract void onNoDoubleClick(View v);  
}

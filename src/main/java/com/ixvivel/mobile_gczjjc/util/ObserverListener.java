package com.ixvivel.mobile_gczjjc.util;

import android.os.Bundle;

/** 观察者模式的接口 */
public interface ObserverListener {
	/** 更新所有监听 */
	void notifyChange(Bundle bu, Object data);
}

package com.ixvivel.mobile_gczjjc.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple event bus: listeners are kept per event id and called in the order they were registered.
 * Ids: 10000 logged in, 10001 logged out, 10002 document viewed, 10003 document downloaded,
 * 10004 date picked, 10005 reload home, 10006 login expired.
 */
public class AppObserverUtils {

	private static final Map<Integer, List<ObserverListener>> sObservers = new HashMap<Integer, List<ObserverListener>>();

	/** Adds the listener after those already registered under the id. */
	public static synchronized void registerObserver(int id, ObserverListener listener) {
		List<ObserverListener> list = sObservers.get(id);
		if (list == null) {
			list = new ArrayList<ObserverListener>();
			sObservers.put(id, list);
		}
		list.add(listener);
	}

	/**
	 * Drops the latest listener registered under the id: screens unregister as they close, so a
	 * closing screen drops its own and the screens below it keep theirs.
	 */
	public static synchronized void unRegisterObserver(int id) {
		List<ObserverListener> list = sObservers.get(id);
		if (list != null && !list.isEmpty()) {
			list.remove(list.size() - 1);
		}
	}

	/**
	 * Calls the id's listeners. They are called from a copy of the list, so a listener may
	 * register or unregister while it runs.
	 */
	public static void notifyDataChange(int id, Bundle extras, Object obj) {
		List<ObserverListener> copy;
		synchronized (AppObserverUtils.class) {
			List<ObserverListener> list = sObservers.get(id);
			if (list == null) {
				return;
			}
			copy = new ArrayList<ObserverListener>(list);
		}
		for (ObserverListener listener : copy) {
			listener.notifyChange(extras, obj);
		}
	}
}

/*
 * Hides the soft keyboard without the caller needing to know which view has focus.
 */
package com.ixvivel.mobile_gczjjc.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft keyboard helper. */
public class KeyBoardUtils {

	/** Hides the soft keyboard shown for the activity's window. */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still supplies the window token that
			// hideSoftInputFromWindow needs.
			view = activity.getWindow().getDecorView();
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}

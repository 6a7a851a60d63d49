/*
 * Base Android dialog that shows a given layout in an animated window with a transparent
 * background, a chosen size and gravity, and cancelling by back press or outside touch. The
 * shorter constructors delegate to the full one, defaulting to wrap-content width and height and
 * centered gravity.
 */
package com.ixvivel.mobile_gczjjc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_gczjjc.R;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int resLayout) {
        this(context, resLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog(Context context, int resLayout, int width, int height) {
        this(context, resLayout, width, height, Gravity.CENTER);
    }

    public BaseDialog(Context context, int resLayout, int width, int height, int gravity) {
        // The theme id must be known before super runs, so it comes from a static helper rather
        // than from instance state.
        super(context, getTheme(context));
        setContentView(resLayout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.DialogMoveAnimation);
        //设置背景为透明色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // These values take pixel sizes or LayoutParams constants such as WRAP_CONTENT, and they
        // take effect only once written back through setAttributes.
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private static int getTheme(Context context) {
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray ta = theme.obtainStyledAttributes(R.attr.dialogStyle, R.styleable.AppTheme);
            if (ta != null) {
                // Reads index 0 of the styled array and yields 0 when it is unset; Dialog_Standard
                // is returned only when the theme or the array is null.
                return ta.getResourceId(0, 0);
            }
        }
        return R.style.Dialog_Standard;
    }
}

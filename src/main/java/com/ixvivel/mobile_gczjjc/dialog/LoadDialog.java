package com.ixvivel.mobile_gczjjc.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobile_gczjjc.R;

public class LoadDialog {
    /**
     * Holds only the latest dialog; a second showDialog first hides the one shown, and hideDialog
     * lets it go.
     */
    private static CustomProgressDialog mCustomProgressDialog;

    /**
     * 显示等待数据加载的对话框
     *
     * @param msg 加载等待时显示的内容
     */
    public static void showDialog(Context context, String msg) {
        // Null or empty msg falls back to the default text.
        if (TextUtils.isEmpty(msg)) {
            msg = "正在获取数据...";
        }
        hideDialog();
        mCustomProgressDialog = new CustomProgressDialog(context, msg,
                R.drawable.animation_loading);
        mCustomProgressDialog.show();
    }

    /**
     * 隐藏等待数据加载的对话框
     */
    public static void hideDialog() {
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
        mCustomProgressDialog = null;
    }
}

/*
 * Wraps an AlertDialog built from a fixed layout with a title, scrollable content, and cancel and
 * confirm buttons, and shows it as soon as it is constructed. Both constructors store the texts
 * and options and then call createDialog, which inflates the views, registers this object as click
 * listener for both buttons and ends by calling showMySimpleDialog. On each show the texts are
 * applied and the window is sized to 80% of screen width or to the given ratios. A button click
 * dismisses the dialog first and then notifies the listener, which may be set after construction
 * because it is read only when a click happens.
 */
package com.ixvivel.mobile_gczjjc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;

public class SimpleDialog implements View.OnClickListener {
    //标题、内容、取消按钮、确定按钮对象
    public TextView mTitleTv, mContentTv;
    private Button mCancleBtn, mSureBtn;
    public ScrollView mContentView;
    //标题、内容、取消按钮、确定按钮的文本信息
    private String mTextTitle, mTextContent, mTextCancle, mTextSure;
    //点击对话框外区域时是否取消弹框:默认为true
    private boolean mCanceledOnTouchOutside = true;
    /**
     * Only the ratio constructor sets this flag; when it is false, the ratio fields stay 0 and are
     * never read.
     */
    private boolean mCustomWidthHeight = false;
    private float mHeightRatio;
    private float mWidthRatio;

    //监听器
    private OnMySimpleDialogListener mSimpleDialogListener;
    private Context mContext;
    /**
     * Created once in createDialog and never replaced, so the methods that use it assume a
     * constructor has finished.
     */
    private AlertDialog mDialog;

    /**
     * @param context：上下文
     * @param title：标题
     * @param content：内容
     * @param textCance：取消按钮显示文本
     * @param textSure：确定按钮显示文本
     */
    public SimpleDialog(Context context, String title, String content,
                        String textCance, String textSure, boolean canceledOnTouchOutside) {
        this.mContext = context;
        this.mTextTitle = title;
        this.mTextContent = content;
        this.mTextCancle = textCance;
        this.mTextSure = textSure;
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;

        createDialog();
    }

    /**
     * @param heightRatio            对话框的高度占屏幕高度的百分比，取值0-1
     * @param widthRatio             对话框的宽度占屏幕宽度的百分比，取值0-1
     */
    public SimpleDialog(Context context, String title, String content,
                        String textCance, String textSure, boolean canceledOnTouchOutside,
                        float heightRatio, float widthRatio) {
        // The ratio fields must be set before createDialog, because its final show step reads them
        // to size the window.
        this.mCustomWidthHeight = true;
        this.mHeightRatio = heightRatio;
        this.mWidthRatio = widthRatio;

        this.mContext = context;
        this.mTextTitle = title;
        this.mTextContent = content;
        this.mTextCancle = textCance;
        this.mTextSure = textSure;
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;

        createDialog();
    }

    private void createDialog() {
        //创建默认窗口
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        //初始化，获取布局
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.layout_simple_dialog, null);
        //初始化标题、内容、取消按钮和确定按钮对象
        mTitleTv = (TextView) v.findViewById(R.id.dialog_tv_title);
        mContentTv = (TextView) v.findViewById(R.id.dialog_tv_content);
        mCancleBtn = (Button) v.findViewById(R.id.dialog_btn_cancle);
        mSureBtn = (Button) v.findViewById(R.id.dialog_btn_sure);
        mContentView = (ScrollView) v.findViewById(R.id.view_content);

        //设置其他常用属性
        mContentTv.setAutoLinkMask(Linkify.ALL);
        //设置取消、确定按钮的点击监听
        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        //设置dialog的布局
        builder.setView(v);

        //创建出对话框
        mDialog = builder.create();
        // Outside-touch cancelling is fixed here when the dialog is built, and the stored flag is
        // not read again.
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        //显示对话框
        showMySimpleDialog();
    }

    /**
     * 对话框的样式显示
     */
    public void showMySimpleDialog() {
        // Texts are applied only when the dialog is not showing, so calling this on a visible
        // dialog neither resets the texts nor resizes it; after a dismissal, the texts passed to
        // the constructor are applied again.
        if (!mDialog.isShowing()) {
            //设置标题、内容、取消按钮、确定按钮
            mTitleTv.setText(mTextTitle);
            mContentTv.setText(mTextContent);
            mCancleBtn.setText(mTextCancle);
            mSureBtn.setText(mTextSure);
            //显示对话框
            mDialog.show();
            //获取对话框参数，设置对话框的大小
            WindowManager.LayoutParams params = mDialog.getWindow()
                    .getAttributes();
            // Sizing comes after show(), so the new attributes apply to the window already on
            // screen; they use the pixel metrics of the context's resources.
            DisplayMetrics mm = mContext.getResources().getDisplayMetrics();
            int windowsWidth = mm.widthPixels;
            //按比例设置对话框宽度，默认为总宽度的80%
            if (mCustomWidthHeight) {
                // Example: widthPixels 1080 with widthRatio 0.9 gives 972, and the int cast drops
                // any fraction.
                params.width = (int) (windowsWidth * mWidthRatio);
                int windowsHeight = mm.heightPixels;
                //获取默认布局参数
                android.view.ViewGroup.LayoutParams linearParams = mContentView
                        .getLayoutParams();
                // The height ratio sizes the scrolling content area, not the window: heightPixels
                // 1920 with heightRatio 0.5 gives a 960-pixel content view, and the window then
                // wraps around it.
                linearParams.height = (int) (windowsHeight * mHeightRatio);
                mContentView.setLayoutParams(linearParams);
            } else {
                // Default width example: 1080 pixels times 0.8 gives 864.
                params.width = (int) (windowsWidth * 0.8);
            }

            //设置高度适应内容
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(params);
        }
    }


    /**
     * 取消显示对话框
     */
    public void disMissMySimpleDialog() {
        // Does nothing unless the dialog is showing, so repeated calls have no effect.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 设置取消按钮是否显示
     */
    public void setCancleBtnVisibility(boolean flag) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout; because the
        // constructor already showed the dialog, this changes a visible dialog.
        if (flag) {
            mCancleBtn.setVisibility(View.VISIBLE);
        } else {
            mCancleBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置确定按钮是否显示
     */
    public void setSureBtnVisibility(boolean flag) {
        if (flag) {
            mSureBtn.setVisibility(View.VISIBLE);
        } else {
            mSureBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 设置监听
     */
    public void SetOnMySimpleDialogListener(
            OnMySimpleDialogListener mSimpleDialogListener) {
        this.mSimpleDialogListener = mSimpleDialogListener;
    }

    /**
     * 自己定义MySimpleDialog接口的监听事件
     */
    public interface OnMySimpleDialogListener {
        /**
         * 点击确定按钮的监听事件
         */
        void onMySure();

        /**
         * 点击取消按钮的监听事件
         */
        void onMyCancle();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, since this one listener is attached to both of them.
        if (v.getId() == R.id.dialog_btn_cancle) {
            //点击取消按钮，隐藏对话框，执行设置的监听接口
            disMissMySimpleDialog();
            if (mSimpleDialogListener != null)
                mSimpleDialogListener.onMyCancle();
        } else if (v.getId() == R.id.dialog_btn_sure) {
            //点击确定按钮，隐藏对话框，执行设置的监听接口
            disMissMySimpleDialog();
            // Dismissal happens before the callback, so a listener that calls showMySimpleDialog
            // finds the dialog not showing and displays it again.
            if (mSimpleDialogListener != null)
                mSimpleDialogListener.onMySure();
        }
    }

    /**
     * mDialog is assigned during construction, so this can be called on any constructed instance.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }
}

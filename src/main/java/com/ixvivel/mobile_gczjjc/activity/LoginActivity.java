/*
 * Runs the login screen: the form is prefilled from Constants, and the login button checks the
 * input and network before sending a request tagged "userLogin" through MobileEduService. The
 * shared listener hides the loading dialog and reads the result code. On success, setUser stores
 * the parsed User in preferences, updates Constants.TOKEN and Constants.PASS_WORD, notifies
 * observers with 10000, opens MainActivity on the home tab and finishes this screen. The
 * clear-name icon follows both the text and the focus of the user-name field, and two back presses
 * within one second exit the app.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.app.GczjjcApplication;
import com.ixvivel.mobile_gczjjc.bean.User;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.net.JsonParse;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;

/**
 * @Description: 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Shows the clear icon whenever the user-name text is non-empty and hides it when the text is
     * empty, including after the clear icon empties the field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (TextUtils.isEmpty(charSequence)) {//当字符串的长度为0时隐藏
                mDeleteUserNameView.setVisibility(View.GONE);
            } else {//否则显示
                mDeleteUserNameView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Acts only when the field has text, hiding the clear icon on focus loss and showing it on
     * focus gain; when the field is empty, the text watcher has already hidden it.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (mUserNameEdt.getText().toString().length() > 0) {
                if (b) {
                    mDeleteUserNameView.setVisibility(View.VISIBLE);
                } else {
                    mDeleteUserNameView.setVisibility(View.GONE);
                }
            }
        }
    };

    private EditText mUserNameEdt;
    private EditText mPassWordEdt;
    private CheckBox mRememberPsdCbox;
    private View mDeleteUserNameView;

    private String mUserName;
    private String mPassWord;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        setTitle("登录");
        hideHeadBar();
        mUserNameEdt = (EditText) findViewById(R.id.edt_user_name);
        mPassWordEdt = (EditText) findViewById(R.id.edt_pass_word);
        mRememberPsdCbox = (CheckBox) findViewById(R.id.cb_remember_psd);
        mDeleteUserNameView = findViewById(R.id.iv_delete_username);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mDeleteUserNameView.setOnClickListener(this);

        // Prefills from the shared Constants values; the cursor is then placed after the name.
        mUserName = Constants.USER_NAME;
        mPassWord = Constants.PASS_WORD;

        mUserNameEdt.setText(mUserName);
        mUserNameEdt.setSelection(mUserName.length());
        // The password is restored only when the remember flag is set, so an unchecked state
        // always starts with an empty password field.
        if (Constants.IS_REMEMBER_PSD) {
            mRememberPsdCbox.setChecked(true);
            mPassWordEdt.setText(mPassWord);
        } else {
            mRememberPsdCbox.setChecked(false);
            mPassWordEdt.setText("");
        }

        // The initial visibility must be set by hand because the watcher is attached only at the
        // end of initView, so the setText above did not reach it.
        if (TextUtils.isEmpty(mUserNameEdt.getText().toString().trim())) {
            mDeleteUserNameView.setVisibility(View.GONE);
        } else {
            mDeleteUserNameView.setVisibility(View.VISIBLE);
        }

        mUserNameEdt.setOnFocusChangeListener(mFocusChangeListener);
        mUserNameEdt.addTextChangedListener(mTextWatcher);
    }

    // 登录
    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty, and these fields
        // are later used by setUser.
        mUserName = mUserNameEdt.getText().toString().trim();
        mPassWord = mPassWordEdt.getText().toString().trim();

        if (TextUtils.isEmpty(mUserName)) {
            SingleToast.show(context, "用户名不能为空");
            return;
        }

        if (TextUtils.isEmpty(mPassWord)) {
            SingleToast.show(context, "密码不能为空");
            return;
        }

        // Checks run in order (name, password, network), and each failure only shows a toast, so
        // no dialog is shown and no request is sent.
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }

        LoadDialog.showDialog(context, "正在登陆...");
        // The "userLogin" tag must match the check in onSuccess, or the response is ignored while
        // the dialog is still hidden.
        MobileEduService.getInstance(context).userLogin(mUserName, mPassWord, "userLogin", listener);
    }

    /**
     * code and data are not declared here; they are read only after super.onSuccess has run on the
     * response.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String s, String tag) {
            super.onSuccess(s, tag);
            LoadDialog.hideDialog();
            if ("userLogin".equals(tag)) {
                // Any code other than 1 is treated as bad credentials, whatever the server's
                // reason.
                if (code != 1) {//登录失败
                    SingleToast.show(context, "用户名密码错误");
                } else {
                    // A parse that yields null reaches the else branch of setUser and shows "login
                    // failed".
                    User user = JsonParse.toObject(data, User.class);
                    setUser(user);
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // The dialog is hidden here as well, so a network failure does not leave it on screen.
            super.onFailed(volleyError);
            SingleToast.show(context, "登录失败");
            LoadDialog.hideDialog();
        }
    };

    /**
     * Requires a non-null User; the entered name is always stored, but the password is stored only
     * when the remember box is checked, and an empty string is stored otherwise.
     */
    private void setUser(User user) {
        if (user != null) {
            PreferenceUtil.getInstance(context).putString("key_token", user.getToken());
            PreferenceUtil.getInstance(context).putString("key_user_id", user.getUserid());
            PreferenceUtil.getInstance(context).putString("key_display_name", user.getDisplayName());
            PreferenceUtil.getInstance(context).putString("key_organization", user.getOrganization());
            PreferenceUtil.getInstance(context).putString("key_header_url", user.getHeaderUrl());
            PreferenceUtil.getInstance(context).putString("key_area_code", user.getAreaCode());
            PreferenceUtil.getInstance(context).putString("key_area_name", user.getAreaName());
            PreferenceUtil.getInstance(context).putString("key_user_name", mUserName);
            PreferenceUtil.getInstance(context).putString("key_pass_word", mRememberPsdCbox.isChecked() ? mPassWord : "");
            PreferenceUtil.getInstance(context).putBoolean("key_remember_psd", mRememberPsdCbox.isChecked());
            // The token is read back from the preference just written, so Constants.TOKEN and the
            // stored token stay equal.
            Constants.TOKEN = PreferenceUtil.getInstance(context).getString("key_token", "");
            AppObserverUtils.notifyDataChange(10000, null, null);
            // Set whether or not the box is checked, so the in-memory password lasts for this
            // process even when it is not saved.
            Constants.PASS_WORD = mPassWord;

            //启动主页
            Intent startMain = new Intent(context, MainActivity.class);
            // Passing HOME_INTENT_FLAG makes MainActivity open the home tab directly, without the
            // first-entry loading dialog used when no flag is given.
            startMain.putExtra(MainActivity.MAIN_INTENT_FLAG, MainActivity.HOME_INTENT_FLAG);
            startActivity(startMain);
            finish();
        } else {
            SingleToast.show(context, "登录失败");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first for any handling in BaseActivity; the ids below are the ones
        // registered in initView.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.iv_delete_username:
                mUserNameEdt.setText("");
                break;

            case R.id.btn_login:
                login();
                break;

            default:
                break;
        }
    }

    /**
     * Starts at 0, so the first back press always finds more than 1000 ms elapsed and only shows
     * the toast.
     */
    private long mExitTime = 0L;

    @Override
    public void onBackPressed() {
        // For example, a press at 5000 ms stores 5000, and a press at 5600 ms gives 600, which is
        // not above 1000, so the screen finishes and the application exits.
        if ((System.currentTimeMillis() - mExitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            GczjjcApplication.getInstance().exit();
        }
    }
}

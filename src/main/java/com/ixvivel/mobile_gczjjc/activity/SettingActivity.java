/*
 * A settings screen with two rows: one opens AlterPsdActivity, and the other asks for confirmation
 * and then logs the user out.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.dialog.SimpleDialog;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

/**
 * @description: 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    private void initView() {
        setTitle("设置");
        findViewById(R.id.rl_logout).setOnClickListener(this);
        findViewById(R.id.rl_alter_psd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first, and this method handles only the two row
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_alter_psd:
                startActivity(new Intent(SettingActivity.this, AlterPsdActivity.class));
                break;
            case R.id.rl_logout:
                logOut();
                break;
        }
    }

    /**
     * 退出
     */
    private void logOut() {
        // Nothing happens unless the dialog is confirmed, because the cancel callback is empty.
        new SimpleDialog(this, "提示", "确定要注销？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // Clears the five stored session keys before opening the login screen, then
                // notifies observers registered under id 10001 with no bundle or data, and closes
                // this screen.
                PreferenceUtil.getInstance(SettingActivity.this).clearStringValues("key_token", "key_user_id", "key_display_name", "key_organization", "key_header_url");
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                AppObserverUtils.notifyDataChange(10001, null, null);
                finish();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

}

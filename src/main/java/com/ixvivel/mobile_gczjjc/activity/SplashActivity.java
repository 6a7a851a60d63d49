/*
 * Shows the splash layout and opens MainActivity after a two-second delayed handler message, once
 * the user has accepted the agreement dialog. Acceptance is stored in preferences, so later
 * launches skip the dialog, and declining closes the screen.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.dialog.SimpleDialog;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;

public class SplashActivity extends Activity {
	private static final long DELAT_TIME = 2000;
	private static final int WHAT = 273;

	/**
	 * Any message delivered here, in practice only WHAT, triggers the move to the main screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		boolean isAllowed = PreferenceUtil.getInstance(this)
				.getBoolean("key_is_user_allowed", false);
		if (isAllowed) {
			mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
		} else {
			SimpleDialog protocolDialog = new SimpleDialog(this, "用户协议和隐私政策",
					getResources().getString(R.string.user_agreement), "不同意",
					"同意", false, 0.7f, 0.9f);
			protocolDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

				@Override
				public void onMySure() {
					PreferenceUtil.getInstance(SplashActivity.this).putBoolean(
							"key_is_user_allowed", true);
					mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
				}

				@Override
				public void onMyCancle() {
					// Declining closes the splash without saving, so the dialog appears again on
					// the next launch.
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending delayed message so toMain never starts MainActivity after this screen is
		// gone.
		mHandler.removeMessages(WHAT);
	}

	private void toMain() {
		mHandler.removeMessages(WHAT);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}

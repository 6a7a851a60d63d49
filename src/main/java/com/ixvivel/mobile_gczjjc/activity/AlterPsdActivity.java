/*
 * Changes the user's password. alterPsd validates the three input fields, checks the network and
 * sends the request through MobileEduService with the flag alterPsd, and the shared listener
 * handles the reply. On success the saved password and the remember-password setting are cleared
 * in both preferences and Constants, and the user is sent to LoginActivity.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PhoneUtil;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;

public class AlterPsdActivity extends BaseActivity{
	
	/**
	 * Holds the new password read by the latest alterPsd call; it is overwritten on every attempt.
	 */
	private String mNewPsd;
	
	private RequestListener listener = new RequestCallBackModel(){

		@Override
		public void onSuccess(String response, String flag) {
			super.onSuccess(response, flag);
			
			// The flag must match the one passed in alterPsd, so replies tagged with any other
			// flag are ignored here.
			if("alterPsd".equals(flag)){
				// code is the inherited result code: 1 means success, 3 means the old password was
				// rejected, and any other value is reported as a generic failure.
				if(code == 1){
					
					// Both the stored preference and the in-memory Constants value are cleared, so
					// neither still holds the old password.
					PreferenceUtil.getInstance(context).putString("key_pass_word", "");
					Constants.PASS_WORD = "";
	        		
	        		// 修改密码成功后，不再记住密码
	        		PreferenceUtil.getInstance(context).putBoolean("key_remember_psd", false);
	        		Constants.IS_REMEMBER_PSD = false;
	        		
	        		SingleToast.show(context, "修改密码成功");
					startActivity(new Intent(AlterPsdActivity.this,LoginActivity.class));
					finish();
					
				}else if(code == 3){
					SingleToast.show(context, "原密码错误");
				}else{
					SingleToast.show(context, "修改密码失败");
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			SingleToast.show(context, "修改密码失败");
		}
		
		@Override
		public void re_request(String flag) {
			super.re_request(flag);
			alterPsd();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_psd);
		initView();
	}
	
	private void initView(){
		
		hideHeadBar();
		// 设置监听
		findViewById(R.id.btn_alter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				alterPsd();
			}
		});
		
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	
	private void alterPsd(){
		
		String oldPsd = ((EditText)findViewById(R.id.edt_old_psd)).getText().toString().trim();
		mNewPsd = ((EditText)findViewById(R.id.edt_new_psd)).getText().toString().trim();
		String newPsdAgain = ((EditText)findViewById(R.id.edt_new_psd_again)).getText().toString().trim();

		if (TextUtils.isEmpty(oldPsd)) {
			SingleToast.show(context, "请输入现在使用的密码");
			return;
		}
		if (TextUtils.isEmpty(mNewPsd)) {
			SingleToast.show(context, "请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(newPsdAgain)) {
			SingleToast.show(context, "请再次输入新密码");
			return;
		}

		// Checked only after all three fields are non-empty; both values were trimmed, so a
		// trailing space in only one field does not cause a mismatch.
		if(!TextUtils.equals(mNewPsd, newPsdAgain)){
			SingleToast.show(context, "两次输入的新密码不一致");
			return;
		}
		
		if(!PhoneUtil.checkNetInfo(context)){
			SingleToast.show(context, "请检查网络");
			return;
		}
		
		MobileEduService.getInstance(context)
			.alterPsd(oldPsd, mNewPsd, "alterPsd", listener);
	}
}

/*
 * Confirms a web sign-in from a scanned code: the scanned text arrives as the "result" intent
 * extra, and the login button first requests a token, then sends a confirmation carrying the id
 * cut from that text. Both requests share one listener, which tells replies apart by tag, so a
 * successful token reply is what triggers the confirm call. A confirm reply with code 1 closes the
 * screen; any other code, or a network failure, shows a login-failed toast.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.app.GczjjcApplication;
import com.ixvivel.mobile_gczjjc.dialog.LoadDialog;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码登录
 * 
 */
public class WebLoginActivity extends BaseActivity {
	/**
	 * Scanned code text, read once in initView; loginMethod needs it to be non-null.
	 */
	private String mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_login);

		setTitle("扫码登录");
		initView();
	}

	private void initView() {

		mResult = getIntent().getStringExtra("result");

		findViewById(R.id.web_login_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.web_login_btn:// 登录
			getToken();
			break;
		case R.id.cancel_btn:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	private void getToken() {
		MobileEduService.getInstance(context).getToken("getToken", listener);
	}

	/**
	 * 登录方法
	 */
	private void loginMethod() {
		System.out.println("abc=======mResult = " + mResult);
		// Everything after the fixed address prefix is the login id: the prefix followed by "a1b2"
		// splits into an empty string and "a1b2", giving "a1b2". Without the prefix the array has
		// one element and strs[1] throws.
		String[] strs = mResult.split("http://cost.cecn.gov.cn/");
		String loginId = strs[1];
		MobileEduService.getInstance(context).userWebLoginConfirm(loginId,
				"userWebLoginConfirm", listener);
	}

	private RequestListener listener = new RequestCallBackModel() {

		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			LoadDialog.hideDialog();

			if ("userWebLoginConfirm".equals(tag)) {
				if (code == 1) {
					finish();
				} else {
					SingleToast.show(context, "登录失败");
				}
			} else if ("getToken".endsWith(tag)) {
				JSONObject response = null;
				try {
					response = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				int errorCode = 0;
				try {
					errorCode = response.getInt("errorCode");
					if (errorCode == 1) {
						// The token goes into the shared Constants.TOKEN before loginMethod sends
						// the confirm request.
						Constants.TOKEN = response.getString("token");
						loginMethod();
						// 放到preference里备用
						PreferenceUtil.getInstance(GczjjcApplication.getInstance()).putString("key_token",
								Constants.TOKEN);
					} else if (errorCode == 3) {// token无效
						// Error code 3 is broadcast to observers as event 10006, and no confirm
						// request is sent.
						AppObserverUtils.notifyDataChange(10006, null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		public void onFailed(VolleyError error) {
			super.onFailed(error);
			SingleToast.show(context, "登录失败");
			LoadDialog.hideDialog();
		};

		// Whatever tag is retried, only the confirm request is sent again, using the stored
		// mResult.
		public void re_request(String tag) {
			super.re_request(tag);
			loginMethod();

		};
	};

}

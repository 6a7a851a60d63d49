package com.ixvivel.mobile_gczjjc.net;

import android.util.Log;

import com.ixvivel.mobile_gczjjc.app.GczjjcApplication;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.Constants;
import com.ixvivel.mobile_gczjjc.util.PreferenceUtil;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base listener of the screens. onSuccess reads the answer's errorCode into code and its data
 * member into data. When the server says the token has expired it fetches a new token and then
 * calls re_request with the tag of the request that failed, which the screens override to send
 * it again.
 */
public class RequestCallBackModel implements RequestListener {
	private static final String TAG = "RequestCallBackModel";

	/** errorCode of an answer refused because the token has expired. */
	public static final int CODE_TOKEN_EXPIRED = 2;

	/** The answer's errorCode; 1 is success, 0 when the answer is not JSON. */
	public int code;
	/** The answer's data member as JSON text; null when it has none. */
	public String data;
	/** Tag of the request waiting for a new token. */
	public String tempTag;

	@Override
	public void onSuccess(String response, String tag) {
		code = 0;
		data = null;
		try {
			JSONObject json = new JSONObject(response);
			code = json.optInt("errorCode");
			Object value = json.opt("data");
			if (value != null && value != JSONObject.NULL) {
				data = value.toString();
			}
		} catch (JSONException e) {
			Log.w(TAG, "answer to " + tag + " is not JSON", e);
		}
		if (code == CODE_TOKEN_EXPIRED) {
			tempTag = tag;
			MobileEduService.getInstance(GczjjcApplication.getIns()).getToken("getToken", tokenListener);
		}
	}

	@Override
	public void onFailed(VolleyError error) {
		Log.w(TAG, "request failed: " + error);
	}

	@Override
	public void re_request(String tag) {
		Log.d(TAG, "re_request " + tag);
	}

	/** Stores the new token and repeats the waiting request; errorCode 3 means login again. */
	private final RequestListener tokenListener = new RequestListener() {
		@Override
		public void onSuccess(String response, String tag) {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.optInt("errorCode");
				if (errorCode == 1) {
					Constants.TOKEN = json.optString("token");
					PreferenceUtil.getInstance(GczjjcApplication.getIns()).putString("key_token", Constants.TOKEN);
					RequestCallBackModel.this.re_request(tempTag);
				} else if (errorCode == 3) {
					AppObserverUtils.notifyDataChange(10006, null, null);
				}
			} catch (JSONException e) {
				Log.w(TAG, "getToken answer is not JSON", e);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			Log.w(TAG, "getToken failed: " + error);
		}

		@Override
		public void re_request(String tag) {
		}
	};
}

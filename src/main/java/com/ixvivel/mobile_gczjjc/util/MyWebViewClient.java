package com.ixvivel.mobile_gczjjc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView and shows a progress dialog while a page loads.
 */
public class MyWebViewClient extends WebViewClient {
	private final Activity mActivity;
	private final WebView mWebView;
	private final ProgressDialog mProgressDialog;

	/** A null dialog (WebActivity passes its unset field) is replaced by a new one. */
	public MyWebViewClient(Activity activity, WebView webView, ProgressDialog progressDialog) {
		mActivity = activity;
		mWebView = webView;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在加载...");
		}
		mProgressDialog = progressDialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		mWebView.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (!mActivity.isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}

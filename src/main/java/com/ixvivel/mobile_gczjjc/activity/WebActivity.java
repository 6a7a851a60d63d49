/*
 * Shows a URL in a WebView with a title from the intent, defaulting to 推荐. When a docId extra is
 * present, it reports the view to the server and adds a download icon. That icon requests the
 * document's download URL and saves the file under the document folder, named by docId; both
 * replies are announced through AppObserverUtils. Back presses and the back icon step through web
 * history before closing, and downloads started inside the page are handed to an external viewer.
 */
package com.ixvivel.mobile_gczjjc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.mobile_gczjjc.R;
import com.ixvivel.mobile_gczjjc.net.MobileEduService;
import com.ixvivel.mobile_gczjjc.net.RequestCallBackModel;
import com.ixvivel.mobile_gczjjc.net.RequestListener;
import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;
import com.ixvivel.mobile_gczjjc.util.DownLoadUtil;
import com.ixvivel.mobile_gczjjc.util.FileUtil;
import com.ixvivel.mobile_gczjjc.util.MyWebViewClient;
import com.ixvivel.mobile_gczjjc.util.SingleToast;
import com.ixvivel.mobile_gczjjc.volley.VolleyError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

	private WebView mWebView;
	private String url;
	private String mTitle;
	private String mDocId = "";

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// context is kept for the listener and download callbacks, which run outside this method.
		context = this;
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		mDocId = getIntent().getStringExtra("docId");
		if (TextUtils.isEmpty(mTitle)) {
			mTitle = "推荐";
		}
		findView();
		setListener();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		mWebView = (WebView) findViewById(R.id.wv_content);
		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
		setTitle(mTitle);

		/*
		 * 设置WebView默认参数
		 */
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许和js交互
		webSettings.setAllowFileAccess(true);
		// LOAD_NO_CACHE makes each load fetch from the network instead of using a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过js打开新窗口
		webSettings.setSupportZoom(true);// 支持放大
		webSettings.setUseWideViewPort(true);// 启用广视图
		webSettings.setLoadWithOverviewMode(true);// 加载网页自适应屏幕
		webSettings.setDomStorageEnabled(true);// 启用DOM存储
		webSettings.setJavaScriptEnabled(true);// 支持js

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");

		mWebView.loadUrl(url);

		// 设置自定义WebViewClient
		mWebView.setWebViewClient(new MyWebViewClient(this, mWebView,
				progressDialog));
		// The view report is sent only for document pages, that is, when a docId was passed.
		if (!TextUtils.isEmpty(mDocId)) {
			MobileEduService.getInstance(this).browseDoc(mDocId, "browseDoc",
					listener);
		}

		mWebView.setDownloadListener(new MyDownloadStart());

	}

	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("browseDoc".equals(tag)) {
				// code is filled by the base callback in super.onSuccess, and 1 marks a successful
				// reply.
				if (code == 1) {
					AppObserverUtils.notifyDataChange(10002, null, mDocId);
				}
			} else if (TextUtils.equals(tag, "getDocDownUrl")) {
				if (code == 1) {
					AppObserverUtils.notifyDataChange(10003, null, mDocId);
					String docUrl = "";
					try {
						// The download address is read from the reply's "url" field.
						docUrl = new JSONObject(result).getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The extension is everything from the last dot, so a URL ending in report.pdf
					// gives .pdf. The local path is the document folder plus docId plus that
					// extension.
					String fileType = docUrl
							.substring(docUrl.lastIndexOf("."));
					String docPath = FileUtil.getDocumentPath() + mDocId
							+ fileType;
					DownLoadUtil.downLoadFile(context, docUrl, docPath);
				} else {
					SingleToast.show(context, "获取下载地址失败，请重试");
				}
			}

		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
		}

		@Override
		public void re_request(String tag) {
			super.re_request(tag);
			// Retries dispatch on the tag and repeat the same request with the current docId.
			if (TextUtils.equals(tag, "browseDoc")) {
				MobileEduService.getInstance(WebActivity.this).browseDoc(
						mDocId, "browseDoc", listener);
			} else if (TextUtils.equals(tag, "getDocDownUrl")) {
				MobileEduService.getInstance(context).getDocDownUrl(mDocId,
						"getDocDownUrl", listener);
			}
		};
	};

	class MyDownloadStart implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads started from the page are not saved here; the URL goes to whatever app
			// handles ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void setListener() {
		findViewById(R.id.iv_common_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The back icon walks web history first and closes the screen only at the
						// first page.
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							finish();
						}
					}
				});
		// The download icon is shown only for document pages.
		if (!TextUtils.isEmpty(mDocId)) {
			setClassImg(R.drawable.doc_down);
			mIvClassify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobileEduService.getInstance(context).getDocDownUrl(mDocId,
							"getDocDownUrl", listener);
				}
			});
		}

		// The download outcome is reported as a toast for an existing file, a completed download
		// or the failure message.
		DownLoadUtil.setOnDownLoadListener(new DownLoadUtil.OnDownLoadListener() {
			@Override
			public void onFileExists() {
				SingleToast.show(context, "文件已存在，请勿重复下载");
			}

			@Override
			public void onDownSuccess(File file) {
				SingleToast.show(context, "下载成功");
			}

			@Override
			public void onDownFail(String errorMsg) {
				SingleToast.show(context, errorMsg);
			}
		});
	}

	/*
	 * 返回上一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page when there is one, and other keys are left to the default
		// handling. A back press with no history closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return false;
	}

}

package com.ixvivel.mobile_gczjjc.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.mobile_gczjjc.activity.WebActivity;
import com.ixvivel.mobile_gczjjc.bean.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a document's page and fetches document files.
 */
public class DownLoadFile {

	/** Opens the document page in WebActivity; the docId turns on its view count and download. */
	public static void toDocDetail(Context context, Document.DocumentBean bean) {
		if (!PhoneUtil.checkNetInfo(context)) {
			SingleToast.show(context, "请检查网络");
			return;
		}
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", bean.getName());
		intent.putExtra("url", bean.getDetailUrl());
		intent.putExtra("docId", bean.getDocId());
		context.startActivity(intent);
	}

	/**
	 * Downloads url into dir/name, moving the dialog's bar as bytes arrive. Runs off the main
	 * thread; throws on any failure.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd, String dir, String name) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			int length = conn.getContentLength();
			if (length > 0) {
				pd.setMax(length);
			}
			if (!FileUtil.hasFolder(dir)) {
				throw new IOException("cannot create " + dir);
			}
			File file = new File(dir, name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int total = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					pd.setProgress(total);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}

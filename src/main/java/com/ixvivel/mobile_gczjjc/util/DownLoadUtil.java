/*
 * Asks the user to confirm a download, then checks network, mounted storage and free space,
 * deletes the target path and fetches the file in an AsyncTask behind a progress dialog. Each
 * outcome becomes a Message code on the shared static handler: 1 storage not mounted, 2 no space,
 * 3 no network, 4 failure, 5 success with the File in obj. The handler passes these to the single
 * static listener, so setOnDownLoadListener must be called before any download reports back.
 */
package com.ixvivel.mobile_gczjjc.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ixvivel.mobile_gczjjc.dialog.SimpleDialog;

import java.io.File;

public class DownLoadUtil {

	private static OnDownLoadListener listener;

	public static void downLoadFile(final Context mContext, final String downUrl, final String filePath) {
		try {
			// catalogPath keeps the trailing slash: "/sdcard/doc/a.pdf" gives "/sdcard/doc/" and
			// "a.pdf". With no slash, lastIndexOf is -1, so catalogPath is "" and fileName is the
			// whole path.
			final String catalogPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
			final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示", "下载此文档吗？", "取消", "确定",
					false);
			dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

				@Override
				public void onMySure() {
					httpDownLoadFile(mContext, downUrl, filePath, catalogPath, fileName);
				}

				@Override
				public void onMyCancle() {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each check sends its own code and returns without starting the task, so at most one of codes
	 * 1, 2 and 3 is sent per call.
	 */
	private static void httpDownLoadFile(final Context mContext, final String downUrl, final String filePath,
			final String catalogPath, final String fileName) {
		if (!PhoneUtil.checkNetInfo(mContext)) {
			Message message = new Message();
			message.what = 3;
			mHandler.sendMessage(message);
		} else {
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				// start download by async
				long lTotal = PhoneUtil.sdcardSize();
				// Only a negative result from sdcardSize stops the download with code 2; zero
				// passes.
				if (0 > lTotal) {
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				} else {
					// Whatever sits at the target path, file or folder, is removed once the checks
					// pass, just before the download starts.
					FileUtil.delete(filePath);
					// The task's file and pd fields carry state from onPreExecute through
					// doInBackground to onPostExecute.
					new AsyncTask<Void, Void, Void>() {
						File file;
						ProgressDialog pd;

						@Override
						protected void onPreExecute() {
							pd = new ProgressDialog(mContext);
							pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pd.setMessage("正在下载...");
							pd.setCancelable(false);
							pd.show();
						}

						@Override
						protected Void doInBackground(Void... arg0) {
							try {
								file = DownLoadFile.getFileFromServer(downUrl, pd, catalogPath, fileName);
							} catch (Exception e) {
								e.printStackTrace();
								Message message = new Message();
								// file stays null here, so onPostExecute leaves code 4 to this message.
								message.what = 4;
								mHandler.sendMessage(message);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// The dialog is dismissed before any result message is sent, on
							// success and on failure alike.
							pd.dismiss();
							// A zero-length file counts as a failure. A missing one was reported by
							// doInBackground.
							if (file != null && file.length() != 0) {
								Message message = new Message();
								message.what = 5;
								message.obj = file;
								mHandler.sendMessage(message);
							} else if (file != null) {
								Message message = new Message();
								message.what = 4;
								mHandler.sendMessage(message);
							}
						}

					}.execute();
				}
			} else {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 错误、警告信息
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		// The handler was built with no Looper argument, so messages from the caller and from the
		// task are handled on the looper of the thread that initialised this class.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listener.onDownFail("SD卡不可用");
				break;
			case 2:
				listener.onDownFail("Sdcard内存不足");
				break;
			case 3:
				listener.onDownFail("网络连接不可用！卡不可用");
				break;
			case 4:
				listener.onDownFail("下载失败，请重试");
				break;
			case 5:
				listener.onDownSuccess((File) msg.obj);
				break;
			}
		}
	};

	/**
	 * There is one static listener, so a later call replaces it for every download, including one
	 * already running.
	 */
	public static void setOnDownLoadListener(OnDownLoadListener lis) {
		listener = lis;
	}

	public interface OnDownLoadListener {
		/** 文件下载成功 */
		void onDownSuccess(File file);

		/** 文件下载失败 */
		void onDownFail(String msg);

		/** 该文件已经存在 */
		void onFileExists();
	}
}

package com.ixvivel.mobile_gczjjc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * 
 * Picasso的图片加载工具类
 * 
 * <b>获取图片的使用方法:</b><br>
 * Picasso .with(context)<br>
 * .load(url)<br>
 * .error()<br>
 * .placeholder()<br>
 * .resize(width, height)<br>
 * .rotate(degrees)<br>
 * .into(target);<br>
 */
public class PicassoUtil {

	/**
	 * 加载图片
	 * 
	 * @param context
	 * @param url
	 * @param resId
	 * @param view
	 */
	public static void displayImage(Context context, String url, int resId,
			ImageView view) {
		// http URLs load remotely and "/" paths load from disk. Any other non-empty string leaves
		// the view unchanged.
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(resId);
		} else if (url.startsWith("http")) {
			getPicasso(context, url, resId).into(view);
		} else if (url.startsWith("/")) {
			// File从本地加载
			File file = new File(url);
			showUserPhoto(context, file, resId, view);
		}
	}

	/**
	 * 获取Picasso
	 * 
	 * @param context
	 * @param url
	 * @param resId
	 * @return
	 */
	public static RequestCreator getPicasso(Context context, String url,
			int resId) {
		RequestCreator picasso = Picasso.with(context).load(url);
		// Only a positive id is used as placeholder and error image. 0 means none.
		if (resId > 0) {
			picasso.error(resId).placeholder(resId);
		}
		return picasso;
	}

	/**
	 * 加载图片
	 * 
	 * @param context
	 * @param file
	 * @param defResId
	 * @param imageview
	 */
	private static void showUserPhoto(final Context context, File file,
			int defResId, ImageView imageview) {
		if (file == null || !file.exists()) {
			imageview.setImageResource(defResId);
			return;
		}

		// Scales wide local images down to a width fixed by the screen, keeping the aspect ratio.
		Transformation transformation = new Transformation() {
			/**
			 * 图片宽度不小于屏幕宽度的3/4时，按该宽度等比缩放
			 * 
			 * @param source
			 */
			@Override
			public Bitmap transform(Bitmap source) {
				int desiredWidth;
				Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point screenSize = new Point();
				display.getSize(screenSize);
				// Integer division first: a 1080-wide screen gives 270 × 3 = 810, and 1081 also
				// gives 810.
				desiredWidth=screenSize.x/4*3;
				Log.w("imgdebug","source.getHeight()=" + source.getHeight() + ",source.getWidth()="+source.getWidth()+",targetWidth="+desiredWidth);     
				if (source.getWidth()==0) {
					return source;
				}

				// Narrower images are kept as is. Wider ones shrink: 1600×1200 with target 810
				// gives height 607 (810 × 0.75 = 607.5, truncated).
				if (source.getWidth()<desiredWidth) {
					return source;
				}

				double yScale = source.getHeight() / (double) source.getWidth();  
				int desiredHeight = (int) (desiredWidth * yScale);

				// A very flat image can round to height 0, which createScaledBitmap rejects, so
				// the source is returned.
				if (desiredHeight != 0 && desiredWidth != 0) {
					Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false); 
					// Picasso requires recycling the source when a new bitmap is returned.
					// createScaledBitmap may return the source itself, which must not be recycled.
					if (result != source) {
						source.recycle(); 
					}
					return result;
				}

				return source;
			}

			@Override
			public String key() {
				// Picasso uses this key in the cache key for transformed images. The screen width is
				// part of it, so a rotated screen does not get a bitmap scaled for the old width.
				return "transformation desiredWidth" + context.getResources().getDisplayMetrics().widthPixels;
			}
		};
		
		Picasso mPicasso = Picasso.with(context);

		RequestCreator request = mPicasso.load(file);
		// As in getPicasso, 0 means no placeholder and error image.
		if (defResId > 0) {
			request.error(defResId).placeholder(defResId);
		}
		request.transform(transformation).into(imageview);
	}

	/**
	 * 显示网络或本地图片
	 * 
	 * @param context
	 * @param imgUrl
	 * @param defResId
	 * @param imageView
	 */
	public static void displayImg(Context context, String imgUrl, int defResId,
			ImageView imageView) {
		if (TextUtils.isEmpty(imgUrl)) {
			imageView.setImageResource(defResId);
		} else if (imgUrl.startsWith("http")) {
			getPicasso(context, imgUrl, defResId).into(imageView);
		} else if (imgUrl.startsWith("/")) {
			// 从本地文件加载
			File file = new File(imgUrl);
			// A missing file shows the default directly, without a Picasso request.
			if (!file.exists()) {
				imageView.setImageResource(defResId);
				return;
			}
			RequestCreator request = Picasso.with(context).load(file);
			// As in getPicasso, 0 means no placeholder and error image.
			if (defResId > 0) {
				request.error(defResId).placeholder(defResId);
			}
			request.into(imageView);
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param context
	 * @param f
	 * @param imageview
	 */
	public static void loadLocalPhoto(Context context, File f,
			ImageView imageview) {
		Picasso.with(context).load(f).into(imageview);
	}

	/**
	 * 加载资源图片
	 * 
	 * @param context
	 * @param resId
	 * @param imageview
	 */
	public static void loadResPhoto(Context context, int resId,
			ImageView imageview) {
		Picasso.with(context).load(resId).into(imageview);
	}
}

/*
 * Shows images in ImageView widgets and keeps one bitmap per url in a static synchronized map
 * shared by all callers. A null value in that map marks a url whose load has started but not
 * finished. The first request stores that marker, shows an empty placeholder drawable and queues a
 * load on NetWorkThreadManager, while later requests for the same url start a thread that polls
 * the map. Results reach the views through the static handler, which must run on the thread that
 * owns those views.
 */
package com.welvotia.common.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.threadpool.NetWorkThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	/**
	 * Maps each url to its bitmap. A key that is present with a null value means loading is in
	 * progress.
	 */
	private static Map<String, Bitmap> cacheMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static Drawable defaultDraw = null;

	private static synchronized void putCache(String url, Bitmap bitmap) {
		cacheMap.put(url, bitmap);
	}

	// what 1: 图片下载完成；what 2: 等待中的图片已进入缓存
	private static Handler bitHandler = new Handler() {
		// The handler field is created without an explicit looper, so it binds to the thread that
		// first initialized this class. That should be the main thread, because this method sets
		// bitmaps on views.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				msg.getData().getString("url");
				Bitmap bitmap = msg.getData().getParcelable("bitmap");
				ImageView imageView = (ImageView) msg.obj;
				imageView.setImageBitmap(bitmap);
			} else if (msg.what == 2) {
				String url = msg.getData().getString("url");
				ImageView imageView = (ImageView) msg.obj;
				if (cacheMap.containsKey(url)) {
					imageView.setImageBitmap(cacheMap.get(url));
				}
			}
		}
	};

	public static void getNetImage(final Context context, final String url,
			final ImageView imageView) {
		getNetImage(context, url, imageView, 0);
	}

	public static void getNetImageRect(final Context context,
			final String url, final ImageView imageView) {
		// Same as getNetImage but with a corner radius of 360 instead of 0, where 0 means no
		// rounding.
		getNetImage(context, url, imageView, 360);
	}

	public static void getNetImage(final Context context, final String url,
			final ImageView imageView, final int pixels) {
		if (TextUtils.isEmpty(url))
			return;
		if (defaultDraw == null) {
			defaultDraw = new BitmapDrawable();
		}

		// Urls lacking "http" are logged and ignored. Since "https" contains "http", the first
		// test alone decides.
		if (!url.contains("http") && !url.contains("https")) {
			Log.e("gowan_sdk", "image url is err " + url);
			return;
		}
		if ((cacheMap != null) && (cacheMap.containsKey(url))) {
			Bitmap bitmap = (Bitmap) cacheMap.get(url);
			// Another request is already loading this url. The thread polls once per second for up
			// to 30 seconds; once a bitmap appears it sends message 2 and ends the loop by setting
			// timeout to 30. For example, a bitmap stored after 2.5 seconds is delivered on the
			// third poll.
			if (bitmap == null) {
				Thread thread = new Thread(new Runnable() {
					int timeout = 0;

					public void run() {
						while (this.timeout < 30) {
							this.timeout += 1;
							try {
								Thread.sleep(1000L);
								Bitmap temp = (Bitmap) cacheMap.get(url);
								if (temp != null) {
									this.timeout = 30;
									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("url", url);
									message.what = 2;
									message.setData(bundle);
									message.obj = imageView;
									bitHandler.sendMessage(message);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				thread.start();
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			// Stores the null marker before the load starts, so concurrent calls for this url take
			// the polling branch instead of loading it again.
			putCache(url, null);
			imageView.setImageDrawable(defaultDraw);
			downImage(context, url, imageView, pixels);
		}
	}

	private static void downImage(final Context context, final String url,
			final ImageView imageView, final int pixels) {
		NetWorkThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				// A looper is prepared when the pool thread has none, because the quit call at the
				// end would otherwise fail on a null looper.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				Bitmap bitmap = null;
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				if (bitmap == null) {
					LoggerUtil.d("下载开始：" + url);
					cacheMap.put(url, null);
					Bitmap netBitmap = getNetBitmap(context, url);
					// Rounding runs only for a non-zero radius and a loaded bitmap. If it yields
					// nothing, the unrounded bitmap is used.
					if ((pixels != 0) && (netBitmap != null)) {
						bitmap = toRoundCornerImage(netBitmap, pixels);
					}
					if (bitmap == null) {
						bitmap = netBitmap;
					}
					LoggerUtil.d("下载完成：" + url);
					message.what = 1;
					bundle.putParcelable("bitmap", bitmap);

					// If no bitmap was obtained, the null marker stays, no message is sent, and
					// pollers for this url give up after 30 seconds.
					cacheMap.put(url, bitmap);
				}
				if (bitmap != null) {
					message.setData(bundle);
					message.obj = imageView;
					bitHandler.sendMessage(message);
				}
				Looper.myLooper().quit();
			}
		});
	}

	private static Bitmap getNetBitmap(Context mContext, String url) {
		Bitmap bitmap = null;
		if (bitmap == null) {
			// Looks up the drawable resource named by the string below in the app package and
			// returns its bitmap through drawableToBitamp.
			Drawable d = mContext.getResources().getDrawable(
					mContext.getResources().getIdentifier("gowan_nodata_cat",
							"drawable", mContext.getPackageName()));
			return drawableToBitamp(d);
		}
		return bitmap;
	}

	private static boolean isCmwapType(Context ctx) {
		boolean result = false;
		ConnectivityManager mgr = (ConnectivityManager) ctx
				.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();
		String netWorkType = activeNetworkInfo.getExtraInfo();
		if (netWorkType != null) {
			// True only when the active network's extra info matches one of these three names,
			// ignoring case.
			result = ("cmwap".equalsIgnoreCase(netWorkType))
					|| ("3gwap".equalsIgnoreCase(netWorkType))
					|| ("uniwap".equalsIgnoreCase(netWorkType));
		}
		return result;
	}

	private static Bitmap drawableToBitamp(Drawable drawable) {
		// The cast requires a BitmapDrawable; any other drawable type throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bitmap = bd.getBitmap();
		return bitmap;
	}

	/**
	 * Draws a filled rounded rectangle with radius pixels on a transparent ARGB_8888 canvas the
	 * size of the source. It then draws the source with SRC_IN, so only pixels inside the rounded
	 * shape remain.
	 */
	private static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(-12434878);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

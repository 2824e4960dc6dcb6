/*
 * Wraps android.util.Log, prefixing each tag with myTag_, so d("JSBridge", m) logs under
 * myTag_JSBridge.
 */
package com.telrirex;

import android.util.Log;

/**
 * 自定义Log Utils类
 *
 */
public class LogUtil {
	/**
	 * When false, all three methods write nothing.
	 */
	private static boolean is_test_mode = true;
	private static String  Tag = "myTag_";
	public static void d(String TAG, String msg) {

		if (is_test_mode)
			Log.d(Tag + TAG, msg);
	}

	public static void e(String TAG, String msg) {
		if (is_test_mode)
			Log.e(Tag + TAG, msg);
	}

	public static void i(String TAG, String msg) {
		if (is_test_mode)
			Log.i(Tag + TAG,  msg);
	}
}

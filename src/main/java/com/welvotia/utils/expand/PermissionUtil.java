/*
 * Helps an Android app handle runtime permissions from API 23 on. checkPermission and
 * requestPermissions find ContextCompat or ActivityCompat by reflection, trying the support
 * library first and then androidx, and call their static methods. checkPermissionResult runs
 * checkPermission over a whole array. goToSetting shows a dialog that either closes the activity
 * or opens this app's system settings page.
 */
package com.welvotia.utils.expand;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;

import java.lang.reflect.Method;

/**
 * 6.0权限动态申请的工具类
 * 
 */
public class PermissionUtil {

	private int REQUEST_READPHONE = 1;
	private static int REQUEST_CODE_PERMISSION = 153;

	private Activity mActivity;

	public static String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Builds a new array on each call, so callers may change it freely.
	 */
	public static String[] getSdkDangerousPermissions() {
		return new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	/**
	 * The negative button finishes the activity. The positive button opens the settings page for
	 * this package and then dismisses the dialog.
	 */
	public static void goToSetting(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("权限授权")
				.setMessage("为了更好的体验游戏，请点击\"权限\"，打开所必要的电话手机信息权限。感谢您的支持")
				.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The "package:" URI picks which app's details page the settings screen
						// shows.
						intent.setData(Uri.parse("package:" + activity.getPackageName()));
						activity.startActivity(intent);
						dialog.dismiss();
					}
				}).show();

	}

	/*
	 * 检测所有权限，如果未授权，返回false
	 */
	public static boolean checkPermissionResult(Context context, String[] Permissions) {
		LoggerUtil.d("检查所有权限");
		boolean mCurrentAllStatus = true;
		// Below API 23, permissions are granted at install time, so this reports true without
		// checking anything.
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		// The result is ANDed instead of returning early, so every permission is checked and
		// logged. An empty array yields true.
		for (String permission : Permissions) {
			LoggerUtil.d("检查权限：" + permission);

			if (PermissionUtil.checkPermission(context, permission)) {
				mCurrentAllStatus = mCurrentAllStatus & true;
			} else {
				mCurrentAllStatus = mCurrentAllStatus & false;
			}
		}
		LoggerUtil.d("当前授权状态：" + mCurrentAllStatus);
		return mCurrentAllStatus;

	}

	/**
	 * 检测所有的权限是否都已授权
	 */
	private boolean verifyPermissions(int[] grantResults) {
		for (int result : grantResults) {
			// One non-granted result is enough to fail. An empty array returns true.
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
		mActivity.startActivity(intent);
	}

	/*
	 * ===============检测权限=========================
	 */
	public static boolean checkPermission(Context context, String permission) {

		Class<?> clazz = null;
		try {
			// Whichever library is on the classpath is used. Lookup failures are ignored so that
			// the next option can be tried.
			clazz = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception e) {
		}// ignore
		if (clazz == null) {
			try {
				clazz = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception e) {
			}// ignore
		}

		// With neither library present, the permission is treated as granted.
		if (clazz == null) {
			return true;
		}
		try {
			Method checkSelfPermission = clazz.getMethod("checkSelfPermission",
					new Class[] { Context.class, String.class });
			// checkSelfPermission is static, so invoke gets a null receiver.
			Integer result = (Integer) checkSelfPermission.invoke(null, context, permission);
			return result == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			FLoggerUtil.d("Exception while check has permission " + permission + " Exception:" + e);
		}
		// Reached only after a reflection failure, which also counts as granted.
		return true;
	}

	/*
	 * =========请求权限===========
	 */
	public static void requestPermissions(Activity context, String[] permissions, int requestCode) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName("android.support.v4.app.ActivityCompat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (clazz == null) {
				try {
					clazz = Class.forName("androidx.core.app.ActivityCompat");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With neither library present, no request is sent and the caller gets no signal.
			if (clazz == null) {
				return;
			}
			Method requestPermissions = clazz.getMethod("requestPermissions",
					new Class[] { Activity.class, String[].class, int.class });
			// The requestCode is passed through, so the caller can match the reply to this
			// request.
			requestPermissions.invoke(null, context, permissions, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			FLoggerUtil.d(" Exception:" + e);
		}
	}
}

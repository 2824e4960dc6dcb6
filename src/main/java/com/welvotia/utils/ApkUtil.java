/*
 * Wraps PackageManager queries and Intent launches for APK files in a singleton built from the
 * first Context given to getInstance. getApkInfo reads an archive's package name and version into
 * the public fields. Other methods check whether a package is installed, start the system
 * installer for a downloaded file, and launch or delete packages. installApk stores the file's
 * absolute path in shared preferences under cacheApkPath, and deleteLocalApk reads it back, so
 * that deletion depends on an earlier install call. Static helpers compare version codes with the
 * running app and cut a file name from a URL.
 */
package com.welvotia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

import java.io.File;
import java.util.List;

public class ApkUtil {

	/**
	 * Created lazily by getInstance; later calls ignore their Context argument and return this
	 * same object.
	 */
	private static ApkUtil apkUtil = null;
	Context mContext;
	PackageInfo packageInfo;

	public String packageName; // 包名
	public String appName; // app 的名称
	public String version; // 版本名称
	public int versionCode; // 版本号

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized ApkUtil getInstance(Context mContext) {

		if (apkUtil == null) {
			apkUtil = new ApkUtil(mContext);
		}
		return apkUtil;
	}

	private ApkUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取apk程序信息[packageName,versionName...]
	 * 
	 * @param apkPath
	 *            apk文件的本地路径
	 * @return 解析成功返回当前对象，否则返回null
	 */
	public ApkUtil getApkInfo(String apkPath) {
		StringBuffer stringBuffer = new StringBuffer();
		String archiveFilePath = apkPath;

		PackageManager pm = mContext.getPackageManager();
		// Returns null when the file cannot be parsed as an archive; the method then returns null
		// and the public fields keep the values from any earlier call.
		packageInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			try {
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				packageName = appInfo.packageName;
				version = packageInfo.versionName;
				versionCode = packageInfo.versionCode;

				LoggerUtil.d("packageName:" + packageName + "  version:" + version);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return this;
		}
		return null;
	}

	/**
	 * 判断应用程序是否安装
	 *
	 * @param pkgName
	 *            包名
	 * @return 已安装返回true
	 */
	public boolean apkInstallCheck(String pkgName) {
		if (pkgName == null || pkgName.isEmpty()) {
			return false;
		}
		final PackageManager packageManager = mContext.getPackageManager();
		// Flag 0 asks for no extra detail, and the loop below is a linear scan that compares only
		// package names.
		List<PackageInfo> info = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
		if (info == null || info.isEmpty()) {
			return false;
		}
		for (int i = 0; i < info.size(); i++) {
			if (pkgName.equals(info.get(i).packageName)) {
				LoggerUtil.d("已安装");
				return true;
			}
		}
		return false;
	}

	/**
	 * 安装apk包
	 * @param apkPath   apk路径
	 */
	public void installApk(String apkPath) {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		File apkFile = new File(apkPath);

		LoggerUtil.d("安装包路径=="+apkPath);
		if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
			// 通过FileProvider创建一个content类型的Uri
	        Uri apkUri = reflectFileProvider(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
	        if (apkUri == null) {
				return;
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Without this grant the installer could not read the content Uri.
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(apkFile);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}

		// Saved before the launch so that deleteLocalApk can find the file later.
		SpUtils.setStringValue(mContext, "cacheApkPath", apkFile.getAbsolutePath());

		mContext.startActivity(intent);
	}

	/**
	 * 通过反射调用 FileProvider.getUriForFile，兼容 androidx 与 support 库
	 **/
	public static Uri reflectFileProvider(Context mContext, String authority, File apkFile) {
		// Tries the androidx class first, then the support-library class; class-loading failures
		// are swallowed, and null is returned when neither is present.
		Class<?> cls = null;
		try {
			cls = Class.forName("androidx.core.content.FileProvider");
		} catch (Exception e) {

		}

		if (cls == null) {
			try {
				cls = Class.forName("android.support.v4.content.FileProvider");
			} catch (Exception e) {

			}

		}
		if (cls == null) {
			return null;
		}
        try {
			//调用方法 androidx.core.content.FileProvider.getUriForFile(Context, String authority, File apkFile)
			Uri uri = (Uri) RefInvoke.invokeStaticMethod(cls.getName(), "getUriForFile", new Class[]{Context.class,String.class, File.class}, new Object[]{mContext,authority, apkFile});

			cls.getDeclaredMethod("getUriForFile", new Class[]{Context.class,String.class, File.class});
			if (uri == null) {
				LoggerUtil.d("更新无安装文件");
				return null;
			}
			return uri;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtil.d("更新安装异常：" + e.getMessage());
		}
		return null;
	}
	/**
	 * apk运行
	 * @param packageName apk的包名
	 */
	public void openApk(String packageName){

		PackageManager pm = mContext.getPackageManager();
		// Null when the package is not installed or has no launchable activity; in that case
		// nothing is started.
		Intent it = pm.getLaunchIntentForPackage(packageName);
		if (it == null) {
			return;
		}

		mContext.startActivity(it);
	}

	/**
	 * 删除本地缓存的apk文件
	 * @param packageName
	 */
	public void deleteLocalApk(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		// The path is the one installApk saved under cacheApkPath; packageName is only checked for
		// emptiness, and the result of delete is ignored.
		File apkFile = new File(SpUtils.getStringValue(mContext, "cacheApkPath").toString());
		LoggerUtil.d("删除安装包路径=="+apkFile.getAbsolutePath());

		apkFile.delete();
	}

	/**
	 * 根据路径删除apk文件
	 * @param path apk路径
	 */
	public void deleteLocalPathApk(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		File apkFile = new File(path);

		LoggerUtil.d("删除安装包路径=="+apkFile.getAbsolutePath());

		apkFile.delete();
	}

	/**
	 * True only when the archive has the running app's package name and a strictly higher
	 * versionCode. For example, local 5 and archive 6 gives true, equal codes give false, and an
	 * archive of another package gives false.
	 */
	private static boolean compare(PackageInfo apkInfo, Context context) {
		if (apkInfo == null) {
			LoggerUtil.d("apkInfo == null");
			return false;
		}
		String localPackage = context.getPackageName();
		if (apkInfo.packageName.equals(localPackage)) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
				if (apkInfo.versionCode > packageInfo.versionCode) {
					LoggerUtil.d("当前apk版本号为低版本");
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		LoggerUtil.d("当前已经是最新版本");
		return false;
	}

	public static int getLocalVersion(Context context) {
		// Stays 0 when the lookup fails.
		int localVersion = 0;
		String localPackage = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
			if (packageInfo != null) {
				localVersion = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}


	/**
	 * 从url截取文件名称
	 *
	 * @param url
	 * @return
	 */
	public static final String getFileNameForUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("url is null");
		} else {
			// Keeps the text after the last slash, so "a/b/app.apk" gives "app.apk". With no
			// slash, lastIndexOf is -1 and the whole string is returned; null or empty input
			// throws instead.
			return url.substring(url.lastIndexOf("/") + 1);
		}
	}

}

/*
 * Holds the SDK version as a static code, 202, and name, 2.0.2, with getters.
 */
package com.teldetro.gamesdk;

/**
 * Android SDK 版本信息
 */
public class NofVersion {
	private static int versionCode = 202;
	private static String versionName = "2.0.2";
	
	public static int getVersionCode() {
		return versionCode;
	}
	
	public static String getVersionName() {
		return versionName;
	}
}

/*
 * Saves the user's agreement flag through SpUtils under the key "AgreeSecret" and mirrors it in a
 * static field. isAgreeSecret always rereads storage, so the field holds only the last value read
 * or written.
 */
package com.welvotia.common.model;

import android.content.Context;

import com.welvotia.utils.storage.SpUtils;

public class QxClientInfo {

	private static boolean agreeSecret = false;


	/**
	 * 读取用户是否已同意（本地保存的状态）
	 */
	public static boolean isAgreeSecret(Context context) {
		agreeSecret = SpUtils.getBooleanValue(context, "AgreeSecret");
		return agreeSecret;
	}

	/**
	 * 保存用户的同意状态
	 */
	public static void setAgreeSecret(Context context, boolean agreeSecret) {
		SpUtils.setBooleanValue(context, "AgreeSecret",agreeSecret);
		QxClientInfo.agreeSecret = agreeSecret;
	}


}

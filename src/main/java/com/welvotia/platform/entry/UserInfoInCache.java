/*
 * Holds one cached login record and writes it as a JSON-like string through toJson. String fields
 * are quoted through JSONObject.quote, while loginTimes and loginType are written as bare numbers.
 * ext is stored but left out of the output.
 */
package com.welvotia.platform.entry;

import org.json.JSONObject;

public class UserInfoInCache {

	private String userName;
	private String userPassword;
	/**
	 * The field is a primitive long while its setter and getter use Long, so passing null to
	 * setLoginTimes throws a NullPointerException on unboxing.
	 */
	private long loginTimes;
	private String phone;
	private String stoken;
	private String userId;

	private String loginTimeStr;
	private int loginType;
	/** 扩展信息 */
	private String ext;

	public UserInfoInCache() {
	}

	public UserInfoInCache(String userName, String userPassword) {
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setLoginTimeStr(String loginTimeStr) {
		this.loginTimeStr = loginTimeStr;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStoken(String stoken) {
		this.stoken = stoken;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLoginTimes(Long loginTimes) {
		this.loginTimes = loginTimes;
	}

	public String getExt() {
		return ext;
	}

	public String getLoginTimeStr() {
		return loginTimeStr;
	}

	public Long getLoginTimes() {
		return loginTimes;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getPhone() {
		return phone;
	}

	public String getStoken() {
		return stoken;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * Keys are written without quotes and in a fixed order. For example, userName "a", loginTimes
	 * 3, loginType 1 and all other strings null give
	 * {userName:"a",userPassword:"null",phone:"null",loginTimes:3,stoken:"null",userId:"null",loginTimeStr:"null",loginType:1}.
	 */
	public String toJson() {
		return "{userName:" + quote(userName) + ",userPassword:" + quote(userPassword) + ",phone:" + quote(phone)
				+ ",loginTimes:" + loginTimes + ",stoken:" + quote(stoken) + ",userId:" + quote(userId) + ",loginTimeStr:"
				+ quote(loginTimeStr) + ",loginType:" + loginType + "}";
	}

	private static String quote(String value) {
		// String.valueOf turns a null field into the text "null", so it is written as a quoted
		// string rather than JSON null. JSONObject.quote escapes any quotes and control
		// characters.
		return JSONObject.quote(String.valueOf(value));
	}
}

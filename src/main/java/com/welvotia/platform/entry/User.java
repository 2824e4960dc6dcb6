/*
 * Holds one account's data as mutable fields, filled either from a login JSON string by parseJson
 * or one field at a time through setters. parseJson reads only the account, signature, real-name,
 * charge-limit, age and session-token keys. The device and status fields, plus token, secret, ext,
 * id, dateline and initFromid, change only through their setters. No setter or parse step
 * validates or normalises a value.
 */
package com.welvotia.platform.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	/**
	 * Stored as a long, but setUid accepts only an int, so only parseJson can store an id beyond
	 * the int range.
	 */
	private long uid;
	private String name;
	private String password;
	private String phone;
	private String email;
	private String mobile;
	private String secret;
	private String ext;
	private String old_uid;
	private String timestamp;
	private String sign;
	private String type;
	/**
	 * Unlike stoken, token is never filled by parseJson, only by setToken.
	 */
	private String token;
	private String stoken;
	private int realNameStatus;
	private int age;
	private int chargeLimit;
	private int chargeLimitViewCfg;
	private String gmUrl;
	private int loginRealNameCfg;
	private String real_pi;

	public String getGmUrl() {
		return gmUrl;
	}

	public void setGmUrl(String gmUrl) {
		this.gmUrl = gmUrl;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getStoken() {
		return stoken;
	}

	public void setStoken(String stoken) {
		this.stoken = stoken;
	}

	public String getReal_pi() {
		return real_pi;
	}

	public void setReal_pi(String real_pi) {
		this.real_pi = real_pi;
	}

	/**
	 * None of these fields is read by parseJson; each keeps null until its setter runs.
	 */
	private String status;
	private String statusCode;
	private String activateFlag;
	private String phonetype;
	private String operators;
	private String net;
	private String isauto;
	private String isview;
	private String sysversion;
	private String ishasSD;
	private String screen;
	private String newpassword;

	/**
	 * These three are also set only through setters and stay null after parseJson.
	 */
	private String id;
	private String dateline;
	private String initFromid;

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setRealNameStatus(int realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public void setChargeLimit(int chargeLimit) {
		this.chargeLimit = chargeLimit;
	}

	public void setLoginRealNameCfg(int loginRealNameCfg) {
		this.loginRealNameCfg = loginRealNameCfg;
	}

	public void setActivateFlag(String activateFlag) {
		this.activateFlag = activateFlag;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public void setSysversion(String sysversion) {
		this.sysversion = sysversion;
	}

	public void setIshasSD(String ishasSD) {
		this.ishasSD = ishasSD;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setInitFromid(String initFromid) {
		this.initFromid = initFromid;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIsview(String isview) {
		this.isview = isview;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIsauto(String isauto) {
		this.isauto = isauto;
	}

	/**
	 * The int argument is widened to the long field, so values above 2147483647 can't be passed
	 * here.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Builds a new User from jsonStr, or returns null when the text is not a valid JSON object.
	 * Missing keys never throw, because the opt methods fall back to 0 for numbers and "" for
	 * strings. For example, {"user_id":42,"user_name":"a"} gives uid 42, name "a", email "",
	 * chargeLimit 0 and age 0.
	 */
	public static User parseJson(String jsonStr) {

		User user = new User();
		JSONObject data = null;
		try {
			data = new JSONObject(jsonStr);

			// optLong yields 0 when user_id is absent or not a number, so 0 here means no id was
			// read.
			user.uid = data.optLong("user_id");// 当前uid
			user.old_uid = data.optString("old_id");// 原uid
			user.timestamp = data.optString("timestamp");// 时间戳
			user.sign = data.optString("sign");// sign验证码

			user.name = data.optString("user_name");// 用户名

			// The password is copied exactly as the JSON gives it.
			user.password = data.optString("password");

			user.phone = data.optString("phone");
			user.email = data.optString("email");
			// The real_certify key maps to realNameStatus, which is 0 when the key is missing.
			user.realNameStatus = data.optInt("real_certify");

			// These three config values default to 0 when their keys are missing, so a 0 can't be
			// told apart from an absent key.
			user.chargeLimit = data.optInt("charge_limit");
			user.loginRealNameCfg = data.optInt("login_real_name_cfg");
			user.chargeLimitViewCfg = data.optInt("charge_limit_view_cfg");
			user.gmUrl = data.optString("gm_url");
			// age
			if (data.has("age")) {
				// Without an age key the field keeps its default of 0.
				user.age = data.optInt("age");
			}
			user.gmUrl = data.optString("gm_url");
			user.real_pi = data.optString("real_pi");
			user.stoken = data.optString("stoken");
		} catch (JSONException e) {
			// The trace goes to standard error, and any fields already filled are dropped by
			// returning null, so callers must null-check the result.
			e.printStackTrace();
			user = null;
		}

		return user;
	}

	public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
		this.chargeLimitViewCfg = chargeLimitViewCfg;
	}

	public String getActivateFlag() {
		return activateFlag;
	}

	public int getChargeLimit() {
		return chargeLimit;
	}

	public int getChargeLimitViewCfg() {
		return chargeLimitViewCfg;
	}

	public String getDateline() {
		return dateline;
	}

	public String getEmail() {
		return email;
	}

	public String getExt() {
		return ext;
	}

	public String getId() {
		return id;
	}

	public String getInitFromid() {
		return initFromid;
	}

	public String getIsauto() {
		return isauto;
	}

	public String getIshasSD() {
		return ishasSD;
	}

	public String getIsview() {
		return isview;
	}

	public int getLoginRealNameCfg() {
		return loginRealNameCfg;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNet() {
		return net;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public String getOperators() {
		return operators;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhonetype() {
		return phonetype;
	}

	public int getRealNameStatus() {
		return realNameStatus;
	}

	public String getScreen() {
		return screen;
	}

	public String getSecret() {
		return secret;
	}

	public String getSign() {
		return sign;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getSysversion() {
		return sysversion;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}

}

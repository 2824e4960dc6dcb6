/*
 * Caches login data on the device in three SharedPreferences files ("last_user", "yeah_user",
 * "yeah_nearestUser") plus a JSON account list kept through SpUtils. User names, passwords and the
 * stoken are passed through AesUtil with KEY before being written and after being read, while
 * other fields are stored as given. Each setter is paired with a getter on the same file and the
 * same keys, so a key renamed in one must be renamed in the other. The recent-accounts file
 * numbers its entries from 1 up to a stored "count", and the count of distinct entries is written
 * only as a side effect of getNearestUser.
 */
package com.welvotia.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvotia.platform.entry.NearestUser;
import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.utils.encode.AesUtil;
import com.welvotia.utils.storage.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类：缓存用户信息
 */
public class UserSharedPreUtil {
	/**
	 * Used for every AesUtil encryption and decryption in this class, so values written by one
	 * method can only be read back by the matching getter if this stays the same.
	 */
	private static final String KEY = "!@2345678912345d"; //userInfo
	private static final String TAG = "SharedPre";

	public UserSharedPreUtil() {

	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////============用户信息缓存内容==========///////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 删除用户缓存
	 *
	 * @param context
	 * @return void
	 */
	public static void deleteUserInfo(Context context) {
		// Clears every key in "last_user", including the phone, so a later getUserInfo returns
		// empty strings for all fields; "yeah_user" and "yeah_nearestUser" are left as they are.
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 只清空缓存的手机号
	 *
	 * @param context
	 * @return void
	 */
	public static void deleteUserPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("last_user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Writes an empty string rather than removing the key; getUserInfo reads either case back
		// as "".
		editor.putString("userinfo_phone", "");
		editor.commit();
	}

	/**
	 * 描述：将取到的用户参数依次存入缓存文件当中
	 */
	public static void setUserInfo(Context context, UserInfoInCache userInfo) {
		// Empty fields are written as "" so a shorter user replaces the previous one's values; the
		// password is the exception, see below.
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String userName = userInfo.getUserName(); //用户名
		String userPass = userInfo.getUserPassword(); //用户密码
		String stoken = userInfo.getStoken();		  //凭证密钥
		String uid = userInfo.getUserId();
		String phone = userInfo.getPhone();
		String logintimeStr = userInfo.getLoginTimeStr();
		/** 缓存用户名，如果为空，也缓存到prefrence中 **/
		if (!TextUtils.isEmpty(userName)) {
			// A fresh AesUtil is built for each encrypted field; the stored value is the encrypted
			// string, which getUserInfo decrypts with the same KEY.
			AesUtil aesUtil = new AesUtil();
			userName = aesUtil.getEncString(userName, KEY);
			editor.putString("userinfo_name", userName);
		} else {
			editor.putString("userinfo_name", "");
		}
		// Only a null password skips the write, which keeps whatever password was cached before;
		// an empty password is still encrypted and stored.
		if (userPass != null) {
			AesUtil aesUtil = new AesUtil();
			userPass = aesUtil.getEncString(userPass, KEY);
			editor.putString("userinfo_password", userPass);
		}
		if (!TextUtils.isEmpty(stoken)) {
			AesUtil aesUtil = new AesUtil();
			stoken = aesUtil.getEncString(stoken, KEY);
			editor.putString("userinfo_stoken", stoken);
		} else {
			editor.putString("userinfo_stoken", "");
		}
		/** 不加密缓存 **/
		editor.putString("userinfo_user_id", TextUtils.isEmpty(uid) ? "" : uid);
		// User id, phone and login time are stored as plain text, so getUserInfo reads them
		// without decryption.
		editor.putString("userinfo_phone", TextUtils.isEmpty(phone) ? "" : phone);
		editor.putString("userinfo_login_time", TextUtils.isEmpty(logintimeStr) ? "" : logintimeStr);
		// commit writes synchronously, so a getUserInfo call made right after sees the new values.
		editor.commit();
	}

	/**
	 * 获取缓存的用户参数
	 *
	 * @param context
	 * @return UserInfoInCache
	 */
	public static UserInfoInCache getUserInfo(Context context) {
		// Reads back the keys written by setUserInfo; missing keys default to "".
		SharedPreferences sp = context.getSharedPreferences("last_user", Context.MODE_PRIVATE);
		UserInfoInCache user = new UserInfoInCache();
		String userName = sp.getString("userinfo_name", "");
		String userPass = sp.getString("userinfo_password", "");
		String stoken = sp.getString("userinfo_stoken", "");
		// Decryption is skipped for empty values, so a cleared or never-written field comes back
		// as "" rather than being passed to getDesString.
		AesUtil aesUtil = new AesUtil();
		if (!TextUtils.isEmpty(userName)) {
			userName = aesUtil.getDesString(userName, KEY);
		}
		if (!TextUtils.isEmpty(userPass)) {
			userPass = aesUtil.getDesString(userPass, KEY);
		}
		if (!TextUtils.isEmpty(stoken)) {
			stoken = aesUtil.getDesString(stoken, KEY);
		}
		String userid = sp.getString("userinfo_user_id", "");
		String phone = sp.getString("userinfo_phone", "");
		String logtime = sp.getString("userinfo_login_time", "");
		user.setStoken(stoken); 		//凭证密钥
		user.setUserId(userid); 		//用户uid
		user.setLoginTimeStr(logtime);  //登录时间
		user.setPhone(phone); 			//手机号
		user.setUserName(userName);
		user.setUserPassword(userPass);
		return user;
	}

    /**
     * 将登录用户追加到用户列表中
     *
     * @param context
     * @param userName
     * @param lastLoginTime
     * @return void
     */

    public static void setUserData(Context context, String userName, String lastLoginTime) {
        // Appends one login record to the JSON array stored under SDK_USER_LIST without checking
        // for an existing entry, so logging in twice as "a" leaves two objects for "a".
        JSONArray accountArray = null;
        try {
            // If the stored string is not valid JSON array text, the JSONException branch starts a
            // new empty array and the old content is overwritten on save.
            String arrayStr = SpUtils.getStringValue(context, SpUtils.SDK_USER_LIST);
            accountArray = new JSONArray(arrayStr);
        } catch (JSONException e) {
            accountArray = new JSONArray();
        }
        JSONObject newAccount = new JSONObject();
        try {
            newAccount.put("user", userName);
            newAccount.put("last_login_time", lastLoginTime);
        } catch (JSONException e) {
            // Putting two String values into a JSONObject is not expected to fail, so any
            // JSONException here is rethrown unchecked rather than handled.
            throw new RuntimeException(e);
        }
        accountArray.put(newAccount);
        //最后更新新的记录文件
        SpUtils.setStringValue(context, SpUtils.SDK_USER_LIST, accountArray.toString());
    }

    /**
	 * 保存用户信息
	 */
	public static void setUser(Context context, User user){

		// Uses its own "yeah_user" file, separate from the "last_user" cache used by setUserInfo
		// and getUserInfo.
		SharedPreferences sp = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String id = user.getId();
		String name = user.getName();
		String password = user.getPassword();
		String initFromid = user.getInitFromid();
		String dateline = user.getDateline();
		String phone = user.getPhone();
		String email = user.getEmail();
		String isview = user.getIsview();
		String type = user.getType();
		String token = user.getToken();
		String secret = user.getSecret();
		String  status = user.getStatus();
		String mobile = user.getMobile();
		String isauto = user.getIsauto();
		String phonetype = user.getPhonetype();
		String operators = user.getOperators();
		String net = user.getNet();
		String sysversion = user.getSysversion();
		String ishasSD = user.getIshasSD();
		String screen = user.getScreen();
		String timestamp = user.getTimestamp();
		String sign = user.getSign();
		String activateFlag = user.getActivateFlag();

		// Each field is written only when non-null, and nothing is cleared first, so a null field
		// keeps the value from the previous setUser call.
		if(id != null){
			editor.putString("id", id);
		}
		// Name and password are encrypted with KEY; every other field, including token and secret,
		// is stored as given.
		if(name != null){
			/* 用户名做加密处理并缓存 */
			AesUtil au = new AesUtil();
			name = au.getEncString(name, KEY);
			editor.putString("name", name);
		}
		if (password != null) {
			AesUtil au = new AesUtil();
			password = au.getEncString(password, KEY);
			editor.putString("password", password);
		}
		if(initFromid != null){
			editor.putString("initFromid", initFromid);
		}
		if(dateline != null){
			editor.putString("dateline", dateline);
		}
		if(phone != null){
			editor.putString("phone", phone);
		}
		if(email != null){
			editor.putString("email", email);
		}
		if(isview != null){
			editor.putString("isview", isview);
		}
		if(type != null){
			editor.putString("type", type);
		}if(token != null){
			editor.putString("token", token);
		}
		if(secret != null){
			editor.putString("secret", secret);
		}
		if(status != null){
			editor.putString("status", status);
		}
		if(mobile != null){
			editor.putString("mobile", mobile);
		}
		if(isauto != null){
			editor.putString("isauto", isauto);
		}
		if(phonetype != null){
			editor.putString("phonetype", phonetype);
		}
		if(operators != null){
			editor.putString("operators", operators);
		}
		if(net != null){
			editor.putString("net", net);
		}
		if(sysversion != null){
			editor.putString("sysversion", sysversion);
		}
		if(ishasSD != null){
			editor.putString("ishasSD", ishasSD);
		}
		if(screen != null){
			editor.putString("screen", screen);
		}
		if(timestamp != null){
			editor.putString("timestamp", timestamp);
		}
		if(sign != null){
			editor.putString("sign", sign);
		}
		if(activateFlag != null){
			editor.putString("activateFlag", activateFlag);
		}

		editor.commit();
	}

	/**
	 * 获取用户信息
	 */
	public static User getUser(Context context){
		// Missing keys default to "", so a user never saved returns an object full of empty
		// strings.
		User user = new User();

		SharedPreferences sp = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		String id = sp.getString("id", "");
		String name = sp.getString("name", "");
		String password = sp.getString("password", "");
		String initFromid = sp.getString("initFromid", "");
		String dateline = sp.getString("dateline", "");
		String phone = sp.getString("phone", "");
		String email = sp.getString("email", "");
		String isview = sp.getString("isview", "");
		String type = sp.getString("type", "");
		String token = sp.getString("token", "");
		String secret = sp.getString("secret", "");
		String status = sp.getString("status", "");
		String mobile = sp.getString("mobile", "");
		String isauto = sp.getString("isauto", "");
		String phonetype = sp.getString("phonetype", "");
		String operators = sp.getString("operators", "");
		String net = sp.getString("net", "");
		String sysversion = sp.getString("sysversion", "");
		String ishasSD = sp.getString("ishasSD", "");
		String screen = sp.getString("screen", "");
		String timestamp = sp.getString("timestamp", "");
		String sign = sp.getString("sign", "");
		String activateFlag = sp.getString("activateFlag", "");

		AesUtil au = new AesUtil();
		// Unlike getUserInfo, name and password are decrypted even when empty, so their result for
		// "" depends on AesUtil.getDesString.
		name = au.getDesString(name, KEY);
		password = au.getDesString(password, KEY);

		user.setId(id);
		user.setName(name);
		user.setPassword(password);
		user.setInitFromid(initFromid);
		user.setDateline(dateline);
		user.setPhone(phone);
		user.setEmail(email);
		user.setIsview(isview);
		user.setType(type);
		user.setToken(token);
		user.setSecret(secret);
		user.setStatus(status);
		user.setMobile(mobile);
		user.setIsauto(isauto);
		user.setPhonetype(phonetype);
		user.setOperators(operators);
		user.setNet(net);
		user.setSysversion(sysversion);
		user.setIshasSD(ishasSD);
		user.setScreen(screen);
		user.setTimestamp(timestamp);
		user.setSign(sign);
		user.setActivateFlag(activateFlag);

		return user;
	}

	/**
	 * 保存最近使用的账户(这里只是保存,并不排序)
	 */
	public static void setNearestUser(Context context, User user){

		// Entries are stored as name1/password1, name2/password2 and so on, with "count" holding
		// the highest number used; a missing count counts as 0.
		SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);

		String count = sp.getString("count", "0");
		// Example: stored "2" becomes "3", and this user is written as name3 and password3.
		count = Integer.valueOf(count) + 1 + "";

		SharedPreferences.Editor editor = sp.edit();

		String name = user.getName();
		String password = user.getPassword();


		// An empty name or password is not written, but count is still raised, so that numbered
		// slot lacks the key and getNearestUser reads it as "".
		if(name != null && !"".equals(name)){
			AesUtil au = new AesUtil();
			name = au.getEncString(name, KEY);
			editor.putString("name"+count, name);
		}
		if(password != null && !"".equals(password)){
			AesUtil au = new AesUtil();
			password = au.getEncString(password, KEY);
			editor.putString("password"+count, password);
		}
		// count always holds a number here, so this write always happens.
		if(count != null && !"".equals(count)){
			editor.putString("count", count);
		}

		editor.commit();

	}

	/**
	 * 更新最近的账号和密码
	 */
	public static void modifyNearestUser(Context context, User user){

		// Overwrites the newest numbered slot, the one "count" points to, instead of adding a new
		// one.
		SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);

		String count = sp.getString("count", "0");
		// A count of "0" means nothing has been saved, so there is no slot to change; unlike
		// setNearestUser, null or empty values are passed straight to encryption.
		if(!"0".equals(count)){
			String name = user.getName();
			String password = user.getPassword();
			SharedPreferences.Editor editor = sp.edit();
			AesUtil au = new AesUtil();
			name = au.getEncString(name, KEY);
			password = au.getEncString(password, KEY);

			editor.putString("name"+count, name);
			editor.putString("password"+count, password);

			editor.commit();

		}

	}

    /**
     * 获取最近使用过的账户
     */
    public static User getNearestUser(Context context, int index){

        // Returns an empty User when no "count" key exists; otherwise index selects among distinct
        // accounts ordered newest first.
        User user = new User();

        SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);

        String count = sp.getString("count", "-1");

        if(!"-1".equals(count)){
            int countInt = Integer.valueOf(count);
            List<NearestUser> list = new ArrayList<NearestUser>();
            // The loop reads slots from highest to lowest; with count 3 it reads name3, name2,
            // name1, so list position 0 is the most recent save.
            for(int i = 0; i < countInt; i++){
                String name = sp.getString("name"+(countInt - i), "");
                String password = sp.getString("password"+(countInt - i), "");

                AesUtil au = new AesUtil();
                name = au.getDesString(name, KEY);
                password = au.getDesString(password, KEY);

                NearestUser nu = new NearestUser(name, password);
                list.add(nu);
            }
            //删除重复出现的账户
            list = deleteDuplicates(list);

            // index must be below the number of distinct accounts, otherwise List.get throws
            // IndexOutOfBoundsException.
            NearestUser nu = list.get(index);
            user.setName(nu.getName());
            user.setPassword(nu.getPassword());

            SharedPreferences.Editor editor = sp.edit();
            // Stores the distinct count for getNearestUserCount, which reads it back after this
            // call.
            editor.putString("noRepeatCount", String.valueOf(list.size()));
            editor.commit();
        }
        return user;
    }

    /**
     * Removes later duplicates in place through the iterator and returns the same list; equality
     * comes from the element type's equals and hashCode, so with newest-first input the newest
     * copy of each account is kept.
     */
    public static List deleteDuplicates(List<?> list) {
        Set set = new HashSet();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Set.add returns false when an equal element was already seen, which marks the
            // current element for removal.
            if (!set.add(it.next()))
                it.remove();
        }
        return list;
    }

    public static String getNearestUserCount(Context context) {
        // Called only for its side effect of refreshing "noRepeatCount"; the User it returns is
        // discarded.
        getNearestUser(context, 0);

        SharedPreferences sp = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
        // Returns "-1" when no account has been saved, because getNearestUser then never writes
        // this key.
        String count = sp.getString("noRepeatCount", "-1");
        return count;
    }
}

/*
 * Turns the account file's JSON, an object whose "list" array holds user objects, into a
 * UserInfoList. The optional user passed in is placed first, and any file entry with the same name
 * is skipped, so that user appears only once. parserJsonForUserInfoList is the same parse with no
 * such user.
 */
package com.welvotia.platform.util;

import android.text.TextUtils;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil {

	public static UserInfoList readJsonForUserInfoListAndPre(
			UserInfoInCache preUserInfoInCache, String userInfoFileListJson) {
		UserInfoList userInfoList = null;
		// Null or empty input returns null without parsing.
		if (userInfoFileListJson != null && userInfoFileListJson.length() > 0) {

			try {
				JSONArray array = new JSONObject(userInfoFileListJson)
						.getJSONArray("list");
				userInfoList = new UserInfoList();
				ArrayList<UserInfoInCache> uics = new ArrayList<UserInfoInCache>();
				if (preUserInfoInCache != null
						&& !TextUtils.isEmpty(preUserInfoInCache.getUserName())) {
					uics.add(preUserInfoInCache);
				}

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					// userName and userPassword are required, so a missing one throws. The catch
					// then returns the list created above without the parsed users being set on
					// it.
					String userName = obj.getString("userName");
					String userPassword = obj.getString("userPassword");
					UserInfoInCache userInfoInCache = new UserInfoInCache(
							userName, userPassword);
					userInfoInCache.setPhone(obj.optString("phone"));
					userInfoInCache.setStoken(obj.optString("stoken"));
					userInfoInCache.setUserId(obj.optString("userId"));
					userInfoInCache.setLoginTimeStr(obj
							.optString("loginTimeStr"));
					userInfoInCache.setLoginType(obj.optInt("loginType"));
					// A login count is set only when "times" is present; otherwise the entry keeps
					// the count that its constructor gives it.
					if (obj.has("times")) {
						long times = obj.getLong("times");
						userInfoInCache.setLoginTimes(times);
					}
					// A passed-in user with an empty name is not added at the front, but it still
					// filters file entries by that name.
					if (preUserInfoInCache == null
							|| !preUserInfoInCache.getUserName().equals(
									userInfoInCache.getUserName())) {
						uics.add(userInfoInCache);
					}

				}
				userInfoList.setUserInfos(uics);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userInfoList;
	}

	public static UserInfoList parserJsonForUserInfoList(
			String userInfoFileListJson) {
		// Passing null keeps every entry found in the file.
		return readJsonForUserInfoListAndPre(null, userInfoFileListJson);

	}

}

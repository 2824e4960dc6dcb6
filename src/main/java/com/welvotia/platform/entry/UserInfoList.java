/*
 * Wraps a list of cached login records and joins their toJson strings into a single {list:[...]}
 * string.
 */
package com.welvotia.platform.entry;

import java.util.ArrayList;

public class UserInfoList {

	private ArrayList<UserInfoInCache> userInfos = new ArrayList<UserInfoInCache>();

	public UserInfoList() {

	}

	public UserInfoList(ArrayList<UserInfoInCache> userInfos) {
		// Keeps the caller's list itself, so later changes to that list show up here.
		this.userInfos = userInfos;
	}

	public void setUserInfos(ArrayList<UserInfoInCache> userInfos) {
		this.userInfos = userInfos;
	}

	/**
	 * Returns null for an empty list rather than {list:[]}, and puts commas only between items.
	 * Two records give {list:[A,B]}.
	 */
	public String toJson() {
		StringBuffer sb = new StringBuffer();
		if (userInfos.size() > 0) {
			sb.append("{list:[");
			for (int i = 0; i < userInfos.size(); i++) {
				if (i != userInfos.size() - 1) {
					sb.append(userInfos.get(i).toJson());
					sb.append(",");
				} else {
					sb.append(userInfos.get(i).toJson());
				}
			}
			sb.append("]}");
			return sb.toString();
		}
		return null;
	}

	public ArrayList<UserInfoInCache> getUserInfos() {
		return userInfos;
	}
}

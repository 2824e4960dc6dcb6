/*
 * Keeps the list of saved accounts as JSON in "JHUSER.DAT" under the app's private "user" files
 * directory, alongside the current user held by UserSharedPreUtil. Each writing method reads the
 * file, parses it with UserJsonParserUtil, changes the list and rewrites the whole file; getUsers
 * also places the current user from preferences first. A single instance holds the first context
 * it was given, and file access is serialised on the fileName string.
 */
package com.welvotia.platform.util;

import android.content.Context;

import com.welvotia.platform.entry.User;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.entry.UserInfoList;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.storage.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class UserFileUtil extends FileUtil {
	public static final String TAG = "UserFileUtil";
	private static UserFileUtil instance;
	private Context mContext;
	private static String fileName = "";

	private UserFileUtil(Context context) {
		this.mContext = context;
		fileName = SDCardHelper.getSDCardPrivateFilesDir(context, "user")
				+ File.separator + "JHUSER.DAT";
	}


	/**
	 * Only the first call's context is used, and any later context argument is ignored.
	 */
	public static UserFileUtil getInstance(Context context) {
		try {
			if (instance == null) {
				synchronized (UserFileUtil.class) {
					instance = new UserFileUtil(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * 保存/修改用户信息：去除已删除用户，重复用户更新登录 手机号 时间
	 * 
	 * @param uic
	 *            当前需要保存的用户信息
	 * @param context
	 *            ex
	 */
	public synchronized void saveUser(UserInfoInCache uic, Context context) {

		if (uic == null) {
			return;
		}
		try {
			// The preferences are updated before the file, so a failure while writing the file
			// leaves the preferences already changed.
			User user4pre = new User();
			user4pre.setName(uic.getUserName());
			user4pre.setPassword(uic.getUserPassword());
			UserSharedPreUtil.setUser(context, user4pre);
			UserSharedPreUtil.setUserInfo(context, uic);

			// The lock is the fileName String object, which is assigned once in the constructor.
			synchronized (fileName) {
				UserInfoList uil = UserJsonParserUtil
						.parserJsonForUserInfoList(readUserFile(context));
				ArrayList<UserInfoInCache> uics = new ArrayList<UserInfoInCache>();
				// The most-used entry is the first one with the highest login count, since ties
				// keep the earlier entry. When every count is 0, the account being saved counts as
				// the most used.
				if (uil != null && uil.getUserInfos().size() != 0) {
					long temp = uil.getUserInfos().get(0).getLoginTimes();
					UserInfoInCache commonUser = uil.getUserInfos().get(0);
					for (int i = 1; i < uil.getUserInfos().size(); i++) {
						if (uil.getUserInfos().get(i).getLoginTimes() > temp) {
							temp = uil.getUserInfos().get(i).getLoginTimes();
							commonUser = uil.getUserInfos().get(i);
						}

					}
					if (temp == 0) {
						commonUser = uic;
					}

					boolean isNow = false;

					// When the saved account is the most used one, it takes that entry's count
					// plus one and keeps the stored password if none was given.
					if (commonUser.getUserName().equals(uic.getUserName())) {
						// 最常用当前时间保存，直接加1次记录
						if (uic.getUserPassword() == null) {
							uic.setUserPassword(commonUser.getUserPassword());
						}
						uic.setLoginTimes(commonUser.getLoginTimes() + 1);
						commonUser = uic;
						isNow = true;
					}
					// 最常用以及当前用户分别入list

					uics.add(commonUser);
					// num counts the entries after the most used one, and the check runs before
					// each add, so the list holds at most five accounts. For a new account, that
					// is the most used one, the new one and three others.
					int num = 0;
					if (!isNow) {
						uics.add(uic);
						num++;
					}

					for (int i = 0; i < uil.getUserInfos().size(); i++) {
						if (num > 3) {// 已满
							break;
						}

						String s = uil.getUserInfos().get(i).getUserName();
						if (!commonUser.getUserName().equals(s)) {
							UserInfoInCache iic = uil.getUserInfos().get(i);

							// A stored copy of the saved account is not added again. Only its
							// count plus one is carried onto uic, which is already in the list.
							if (uic.getUserName().equals(s)) {
								// uic此刻保存为已登陆用户，corrent累加1次登陆记录
								uic.setLoginTimes(iic.getLoginTimes() + 1);
							} else {
								// 不相同，添加
								uics.add(iic);
								num++;
							}
						}
					}
				} else {
					//initial
					uil = new UserInfoList();
					// The first account ever saved, or any save made when the file is missing,
					// empty or unparseable, starts a new list with a count of 1.
					uic.setLoginTimes(1L);
					uics.add(uic);	
				}
				uil.setUserInfos(uics);
				writeInFile(fileName, uil.toJson());

			}
				

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除用户信息
	 * 
	 * @param uic
	 *            当前需要保删除的用户信息
	 * @param context
	 *            ex
	 */
	public synchronized void deleteUser(UserInfoInCache uic, Context context) {
		if (uic == null) {
			return;
		}
		try {
			// The current-user preference is cleared only when it names the account being deleted.
			if (UserSharedPreUtil.getUserInfo(context).getUserName()
					.equals(uic.getUserName())) {
				// currentUserInfo
				UserSharedPreUtil.deleteUserInfo(context);
			}

			synchronized (fileName) {
				UserInfoList uil = UserJsonParserUtil
						.parserJsonForUserInfoList(readUserFile(context));
				if (uil != null && uil.getUserInfos().size() != 0) {
					// Each matching entry is removed, and the file is rewritten right after that
					// removal.
					for (int i = 0; i < uil.getUserInfos().size(); i++) {
						String s = uil.getUserInfos().get(i).getUserName();
						if (uic.getUserName().equals(s)) {
							// 相同的话移除
							uil.getUserInfos().remove(i);
							writeInFile(fileName, uil.toJson());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除当前活跃用户的手机号绑定信息
	 * 
	 * @param context
	 */
	public synchronized void deleteUserPhone(Context context) {
		try {
			UserSharedPreUtil.deleteUserPhone(context);
			UserInfoList uil;
			synchronized (fileName) {
				uil = UserJsonParserUtil
						.parserJsonForUserInfoList(readUserFile(context));

				if (uil != null && uil.getUserInfos().size() != 0) {
					for (int i = 0; i < uil.getUserInfos().size(); i++) {
						// The current user's name comes from preferences, and the phone of every
						// matching file entry is set to an empty string.
						String s = UserSharedPreUtil.getUserInfo(context)
								.getUserName();
						if (s.equals(uil.getUserInfos().get(i).getUserName())) {
							uil.getUserInfos().get(i).setPhone("");
							writeInFile(fileName, uil.toJson());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息列表
	 * 
	 * @return
	 */
	public ArrayList<UserInfoInCache> getUsers() {
		try {
			UserInfoList userInfoList;
			// The parser puts the current preference user first and skips its duplicate in the
			// file. The result is null when the file is empty or unreadable, or when any step
			// throws.
			synchronized (fileName) {
				userInfoList = UserJsonParserUtil
						.readJsonForUserInfoListAndPre(
								UserSharedPreUtil.getUserInfo(mContext),
								readUserFile(mContext));

			}
			if (userInfoList != null) {
				return userInfoList.getUserInfos();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String readUserFile(Context context) {
		return readInFile(fileName);
	}

}

/*
 * Builds short usage reports from counters that other code stores through SpUtils, and zeroes
 * those counters again. Float-view counters use keys "log_i_j" with i from 0 to 9 and j of 0 or 1,
 * login and register counters use "log2_1" to "log2_8", and menu counters use four "log_account_*"
 * keys. Each generate or get method reads one group into "label:count" pieces joined by '|', and
 * its matching reset method writes 0 to the same keys.
 */
package com.welvotia.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

public class LogUtil {

	/**
	 * Index 0 and index 9 get fixed labels. Indexes 1 to 8 are named by the menu name stored on
	 * the first send, or else by entry i-1 of the server's float menus; if neither exists, the
	 * entry is dropped. For example, log_2_1=3 with float menu 1 named X gives "X-2-1:3". Because
	 * of the break, index 9 reports only its first nonzero j.
	 */
	public static String generateFloatViewLog(Boolean isFirstSend,Context mContext) {
		int i = 0;// 类型 比如：0-全部按钮统计，1-菜单按钮统计
		int j = 0; // 打开关闭
		StringBuilder sb = new StringBuilder();
		int times;
		for (i = 0; i < 10; i++) {
			for (j = 0; j < 2; j++) {
				times = SpUtils.getIntValue(mContext, "log_" + i + "_" + j);
				if (times != 0) {
					if (i != 0) {
						if (i == 9) {
							sb.append("广告-" + i + "-" + j + ":" + times + "|");
							break;
						}
						if (isFirstSend) {
							String floatMenuName = SpUtils.getStringValue(mContext, "menu_" + i);
							if (!TextUtils.isEmpty(floatMenuName)) {
								sb.append(floatMenuName + "-" + i + "-" + j
										+ ":" + times + "|");
								continue;
							}
						}
						if (GowanService.initResult != null && GowanService.initResult.getFloatMenus() != null
								&& i - 1 < GowanService.initResult.getFloatMenus().size()) {
							sb.append(GowanService.initResult.getFloatMenus()
									.get(i - 1).getName()
									+ "-"
									+ i
									+ "-"
									+ j
									+ ":" + times + "|");
						}
					} else {
						sb.append("浮标-" + i + "-" + j + ":" + times + "|");
					}
				}
			}
		}
		// The names are saved after the loop, so the stored names read above come from an earlier
		// first-send call, not from this one.
		if (isFirstSend) {
			if (GowanService.initResult != null && GowanService.initResult.getFloatMenus() != null) {
				for (i = 1; i < GowanService.initResult.getFloatMenus().size()+1; i++) {
					SpUtils.setStringValue(
							mContext,
							"menu_" + i,
							GowanService.initResult.getFloatMenus().get(i - 1)
									.getName());
				}
			}
		}
		// The trailing '|' is removed, and an empty string is returned when every counter is 0.
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public static void resetFloatViewLog(Context mContext) {
		int i = 0;
		int j = 0;
		for (i = 0; i < 10; i++) {
			for (j = 0; j < 2; j++) {
				SpUtils.setIntValue(mContext, "log_" + i + "_" + j, 0);
			}
		}
	}

	/**
	 * Only nonzero counters appear. For example, log2_3=2 and log2_5=1 give "3:2|5:1".
	 */
	public static String generateLoginRegisterLog(Context mContext) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int times;
		for (i = 1; i < 9; i++) {
			times = SpUtils.getIntValue(mContext, "log2_" + i);
			if (times != 0) {
				sb.append(i + ":" + times + "|");
			}
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public static void resetLoginRegisterLog(Context mContext) {
		int i = 0;
		for (i = 1; i < 9; i++) {
			SpUtils.setIntValue(mContext, "log2_" + i, 0);
		}
	}

	/**
	 * The entries are in a fixed order, and the last one has no '|'. When it is 0, the result ends
	 * with the separator of the previous entry.
	 */
	public static String getMenuLog(Context mContext) {
		StringBuilder sb = new StringBuilder();
		int hotcount = SpUtils.getIntValue(mContext, "log_account_hot");
		if (hotcount > 0) {
			sb.append("热点:" + hotcount + "|");
		}
		int gift = SpUtils.getIntValue(mContext, "log_account_gift");
		if (gift > 0) {
			sb.append("礼包:" + gift + "|");
		}

		int gonglue = SpUtils.getIntValue(mContext, "log_account_gonglue");
		if (gonglue > 0) {
			sb.append("攻略:" + gonglue + "|");
		}

		int my = SpUtils.getIntValue(mContext, "log_account_my");
		if (my > 0) {
			sb.append("账号:" + my);
		}

		LoggerUtil.d("getMenuLog:" + sb.toString(), "sendLog");
		return sb.toString();

	}

	public static void resetMenulog(Context mContext) {
		SpUtils.setIntValue(mContext, "log_account_hot", 0);
		SpUtils.setIntValue(mContext, "log_account_gift", 0);
		SpUtils.setIntValue(mContext, "log_account_gonglue", 0);
		SpUtils.setIntValue(mContext, "log_account_my", 0);
	}

	/**
	 * flag：0-热点、1-礼包、2-攻略、3-账号
	 * 
	 * @param flag
	 * @param mContext
	 */
	public static void setMenulog(Context mContext, int flag) {
		// The flag picks a key, and the stored count is read, increased by one and written back.
		String spName = null;
		switch (flag) {
		case 0:
			spName = "log_account_hot";
			break;
		case 1:
			spName = "log_account_gift";
			break;
		case 2:
			spName = "log_account_gonglue";
			break;
		case 3:
			spName = "log_account_my";
			break;
		default:
			break;
		}
		int count = SpUtils.getIntValue(mContext, spName) + 1;
		SpUtils.setIntValue(mContext, spName, count);
	
		LoggerUtil.d(spName + ":" + count, "sendLog");
	}
}

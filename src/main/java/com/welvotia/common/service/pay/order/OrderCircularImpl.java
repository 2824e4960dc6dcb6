/*
 * Sends an order notice for a channel through ApiClient and, when the reply carries a nonzero
 * code, resends it through a Handler every 3 seconds. The first send stores the channel id and
 * data map in fields, and each retry reuses them. The handler counts every resend, and the retry
 * callback stops rescheduling once that count reaches 5. deleteOrder separately rewrites the
 * encoded JSON order list saved under the channel id in the "commonsdk" preferences.
 */
package com.welvotia.common.service.pay.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvotia.common.api.ApiClient;
import com.welvotia.utils.encode.DataEnCoderUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCircularImpl {
	private static OrderCircularImpl orderCircular;
	private Context mContext;
	private int count = 0;
	private boolean isSuccess = false;
	private String mChannelId;
	private HashMap<String, String> mDataMap;

	/**
	 * Lazily creates one shared instance; only the context from the first call is kept, and later
	 * contexts are ignored.
	 */
	public static OrderCircularImpl getInstance(Context mContext) {
		if (orderCircular == null) {
			orderCircular = new OrderCircularImpl(mContext);
		}
		return orderCircular;
	}

	private OrderCircularImpl(Context context) {
		mContext = context;
	}

	public void sendOrderHttps(Activity activity, final String chanleId,
							   final HashMap<String, String> dataMap) {
		// Kept in fields so the handler can resend the same notice without the caller.
		mChannelId = chanleId;
		mDataMap = dataMap;

		ApiClient.getInstance(activity).orderNotice(chanleId, dataMap,
				new HttpsRequest.ResultInfoCallBack() {
					@Override
					public void onFinish(ResultInfo resultInfo) {
						if (resultInfo == null) {
							LoggerUtil.d("请求支付回调失败");
							return;
						}
						if (resultInfo.code != 0) {
							LoggerUtil.d("发送订单失败，重新发送，刷新");
							// Starting from 0, the handler runs five resends (count 1 to 5); the
							// callback sees count 5 after the fifth failure and stops.
							count = 0;
							handler.sendEmptyMessageDelayed(0, 3 * 1000);
						}
					}
				});
	}

	private static void deleteOrder(Activity activity, String chanleId,
									JSONObject result) {
		LoggerUtil.d("clearOrder");
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"commonsdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String data = sharedPreferences.getString(chanleId, "");
		// No saved list for this channel means there is nothing to remove.
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			// The stored value is encoded text that must be decoded before it parses as a JSON
			// array.
			JSONArray array = new JSONArray(DataEnCoderUtil.decode(data));
			if (array.length() < 1) {
				return;
			}

			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
			int i = 0;
			// Compares each saved order_id with the one in result and drops matching entries.
			while (i < list.size()) {
				if (list.get(i).getString("order_id")
						.equals(result.getString("order_id"))) {
					list.remove(i);
				}
				i++;
			}

			// 如果只有一个元素并且已经删除
			if (list.size() < 1) {
				// An empty string is written when nothing remains, which the early return above
				// treats as no saved orders.
				editor.putString(chanleId, "");
			} else {
				editor.putString(chanleId,
						DataEnCoderUtil.encode(list.toString()));
			}
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each message resends the stored notice with the retry callback and then counts the attempt.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ApiClient.getInstance(mContext).orderNotice(mChannelId, mDataMap,
					resultInfoCallBack);
			count++;
		}
	};
	/**
	 * Code 0 resets the counter; any other code schedules another resend only while fewer than 5
	 * have run.
	 */
	HttpsRequest.ResultInfoCallBack resultInfoCallBack = new HttpsRequest.ResultInfoCallBack() {

		@Override
		public void onFinish(ResultInfo result) {
			// 如果成功则 重置状态。
			if (result.code == 0) {
				count = 0;
			}
			// 如果是失败，则重新调用
			else {
				// 如果失败次数小于5 再发送
				if (count < 5) {
					LoggerUtil.d("发送订单失败，重新发送，刷新");
					handler.sendEmptyMessageDelayed(0, 3 * 1000);
				}
			}
		}
	};
    
}

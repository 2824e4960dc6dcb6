/*
 * Sends an anti-addiction heartbeat for the logged-in user and repeats it on a schedule chosen by
 * the server. AddictionHeartBeat stores the request data and activity in static fields and uploads
 * once. Each response with a nonzero interval schedules one Timer task that posts to mHandler that
 * many minutes later, and the handler uploads the stored data again. The cycle continues until a
 * response lacks the interval or onDestroy cancels the timer.
 */
package com.welvotia.common.service.heartbeat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.User;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatApi {

    public static boolean openHeartbeat = false;
    public static String serverId = "";
    public static String realPi = "";
    private static HashMap<String, String> mDataMap;
    private static Activity mActivity;
    private static Timer timer;

    /**
     * Built with no Looper argument when the class initializes, so messages run on the thread that
     * first loads the class; the message code is not checked.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            uploadApi(mActivity, mDataMap);
        }
    };

    public static void AddictionHeartBeat(Activity activity) {
        if (!openHeartbeat || TextUtils.isEmpty(User.getInstance().userId) || TextUtils.isEmpty(serverId)) {
            return;
        }
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("user_id", User.getInstance().userId);
        dataMap.put("guid", User.getInstance().userId);
        dataMap.put("server_id", serverId);
        if (!TextUtils.isEmpty(realPi)) {
            dataMap.put("real_pi", realPi);
        }
        dataMap.put("login_time", User.getInstance().timestamp);
        mDataMap = dataMap;
        mActivity = activity;
        uploadApi(activity, dataMap);
    }


    private static void startHeartBeat(int interval) {
        if (timer == null) {
            timer = new Timer();
        }
        // A one-shot delay in milliseconds, with an interval of 5 giving 5 × 60 × 1000 = 300000
        // ms; the same Timer is reused until onDestroy cancels and clears it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FLoggerUtil.d("正在上传心跳");
                mHandler.sendEmptyMessage(1000);
            }
        }, interval * 60 * 1000);
    }

    private static void uploadApi(final Activity activity, HashMap<String, String> dataMap) {
        ApiClient.getInstance(activity).httpAddictionLoginOut(dataMap, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (TextUtils.isEmpty(resultInfo.data)) return;
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo.data);
                    // optInt gives 0 when the key is absent or not numeric, which ends the cycle.
                    int interval = jsonObject.optInt("interval");
                    if (interval != 0) {
                        startHeartBeat(interval);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

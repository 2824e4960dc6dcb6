/*
 * Reports a one-time SDK activation to the server, using a SharedPreferences flag so the report
 * stops once any response has come back. getInstance must be called first, since it fixes the
 * activity that sdkActive uses.
 */
package com.welvotia.common.service.initactive.impl;

import android.app.Activity;

import com.welvotia.common.api.ApiClient;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.threadpool.NetWorkThreadManager;

public class InitActiveSdkManager {

    static String activeRule;

    private static InitActiveSdkManager initSdkManager;

    private static Activity activity;

    public static InitActiveSdkManager getInstance(Activity mActivity) {
        // Only the first call stores its activity and builds activeRule; later calls return the
        // same instance and ignore their argument.
        if (null == initSdkManager) {
            initSdkManager = new InitActiveSdkManager();
            activity = mActivity;
            activeRule = activity.getPackageName() + ReadFromIdApi.getConfigFromId(mActivity);
        }
        return initSdkManager;
    }

    public void sdkActive() {
        if (!SpUtils.getStringValue(activity,"activate").equals("true")) {
            sdkActiveReport(activity);
        }
    }

    private void sdkActiveReport(final Activity activity) {
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(activity).sdkActive(new HttpsRequest.ResultInfoCallBack() {


                    @Override
                    public void onFinish(ResultInfo result) {
                        LoggerUtil.d("api--激活完成，当前请求的包id：" + ReadFromIdApi.getRealFromId(activity) + " 返回码:" + result.code,
                                "jhyx_event");
                        LoggerUtil.d("api--激活完成，返回的数据是：" + result);
                        // Written whatever result.code is, so any finished request counts as
                        // activated and later sdkActive calls send nothing.
                        SpUtils.setStringValue(activity, "activate", "true");
                    }
                });
            }
        });
    }
}

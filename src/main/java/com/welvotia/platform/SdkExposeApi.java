/*
 * Static helpers that run a charge or a platform login through the ApiClient singleton for the
 * given activity. Each wraps the caller's ApiExposeCallBack in an anonymous ApiCallBack, which
 * passes the result string on unchanged.
 */
package com.welvotia.platform;

import android.app.Activity;

import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiExposeCallBack;

import org.json.JSONObject;

public class SdkExposeApi {
    public static void sdkCharge(Activity mActivity, JSONObject attach, ApiExposeCallBack CallBack) {
        ApiClient.getInstance(mActivity).charge(attach, new ApiCallBack() {
            @Override
            public void onFinish(String info) {
                CallBack.onFinish(info);
            }
        });
    }

    public static void sdkLogin(Activity mActivity, String openid, String unionid, String fromId, ApiExposeCallBack CallBack) {
        ApiClient.getInstance(mActivity).platformlogin(openid, unionid, fromId, new ApiCallBack() {
            @Override
            public void onFinish(String info) {
                CallBack.onFinish(info);
            }
        });

    }
}

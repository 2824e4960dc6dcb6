package com.welvotia.common.service.distribute;

import android.os.Handler;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道把初始化、登录、支付结果交回融合层的回调（PlatformCallbackImpl）。
 */
public interface IPlatformCallback {

    void onInit(String code, HashMap<String, String> params);

    /**
     * 渠道登录成功
     *
     * @param openId   渠道用户id
     * @param username 渠道用户名
     * @param json     渠道会话数据，交服务器验证
     * @param expand   为 "1" 表示切换账号
     * @param handler  验证完成后收到 what 200
     */
    void onLoginSuccess(String openId, String username, JSONObject json, String expand, Handler handler);

    void onLoginFail(int statusCode);

    void getOrderId(JSONObject json, JHOrder info, HttpsRequest.ResultInfoCallBack httpsResult);

    /** code 0 为支付完成 */
    void onPayFinish(int code, JHOrder order);

    void noticeOrder(JSONObject backData);

    void noticeOrder(JSONObject backData, IPayNotifyBack back);
}

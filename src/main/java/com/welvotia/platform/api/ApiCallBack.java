package com.welvotia.platform.api;

/**
 * 原始请求结果回调：result 为服务器返回的文本（无返回时为空串）。
 */
public interface ApiCallBack {

    void onFinish(String result);
}

package com.welvotia.platform.api;

/**
 * 登录成功回调：json 为登录结果的 JSON 文本。
 */
public interface LoginCallBack {

    void callback(String json);
}

package com.welvotia.platform.api;

/**
 * SdkExposeApi 对外接口的回调：info 为服务器返回的原文。
 */
public interface ApiExposeCallBack {

    void onFinish(String info);
}

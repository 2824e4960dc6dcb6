package com.welvotia.platform.api;

/**
 * 游戏注册的通用回调。
 */
public interface CommonGowanCallBack {

    /**
     * 实名认证完成
     *
     * @param age 认证后的年龄
     */
    void realNameOnFinish(int age);
}

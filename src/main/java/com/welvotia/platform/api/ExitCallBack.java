package com.welvotia.platform.api;

/**
 * 退出框回调：code 0 确认退出，2 继续游戏。
 */
public interface ExitCallBack {

    void onFinish(String msg, int code);
}

/*
 * Immutable event that pairs a message payload with an int code; both are fixed at construction
 * and only read afterwards.
 */
package com.teldetro.gamesdk.event;

/**
 * 登录界面切换事件：msg 为附带内容（账号、手机号或 JSON），code 为目标界面
 */
public class LoginEvent {

    private final String msg;

    private final int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}

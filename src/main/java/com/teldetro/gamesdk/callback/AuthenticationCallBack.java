/*
 * A one-method callback that reports a real-name authentication result as an integer code and a
 * message.
 */
package com.teldetro.gamesdk.callback;

/**
 * 实名认证成功回调
 */
public interface AuthenticationCallBack {

    void realNameAuthenticatSucc(int code, String msg);
}

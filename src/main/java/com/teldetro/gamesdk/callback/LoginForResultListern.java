/*
 * Receives the outcome of a second login check: a token result on success, otherwise an error code
 * and message.
 */
package com.teldetro.gamesdk.callback;

import com.teldetro.gamesdk.net.model.GetTokenResult;

/**
 * 登录二次验证结果回调
 */
public interface LoginForResultListern {

    void onSucceed(GetTokenResult result);

    void onError(int code, String msg);
}

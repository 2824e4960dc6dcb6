/*
 * Single-method callback interface; implementers respond in changePsdSucceed, which takes no
 * arguments.
 */
package com.teldetro.gamesdk.dialog.callback;

public interface ChangePsdCallBack {
    void changePsdSucceed();
}

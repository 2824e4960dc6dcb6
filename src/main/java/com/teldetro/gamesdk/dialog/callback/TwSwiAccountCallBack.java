/*
 * Callback interface with two separate no-argument notifications, swiAccount and timeOutLogin,
 * which an implementer handles independently.
 */
package com.teldetro.gamesdk.dialog.callback;

public interface TwSwiAccountCallBack {

    void swiAccount();

    void timeOutLogin();
}

/*
 * Callbacks from the screens back to the SDK core for order checks, agreement and permission,
 * account deletion, login, logout, real-name results, a generic code and message result, and
 * login-info refresh.
 */
package com.teldetro.sdk.plugin;

import com.teldetro.game.sdk.NofPayParams;

/**
 * Results the SDK's screens and plugins report back to NofConnectSDK, which sets it on SDKPlugin.
 */
public interface PluginResultListener {

    void checkOrderResult(int code, String orderID);

    void deleteDatabaseOrder(NofPayParams payParams);

    void onAgreementAndPermissionSuccess();

    void onDeleteAccountSuccess();

    void onLoginSuccess(String uname, String account);

    void onLogout();

    void onRealNameSuccess(int code, int age);

    void onResult(int code, String message);

    void onUpdateLoginInfo();
}

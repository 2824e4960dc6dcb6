/*
 * Declares the account requests that callers depend on, each taking its arguments plus one
 * callback from access.Contract. AccessRepository implements it by passing every call to an
 * AccessService, which also implements it, so adding a request means adding the method here, in
 * the repository and in the service. No method returns a value; a result or an error reaches the
 * caller only later, through the callback it passed. Several requests work on a session id that an
 * earlier login produced, so they follow a successful login.
 */
package com.teldetro.gamesdk.data.source.access;

import java.util.HashMap;

/**
 * The account requests: login, registration, passwords, phone binding, real-name check and
 * account deletion. Every call is asynchronous and answers only through its callback.
 */
public interface AccessDataSource {

    void loadDeviceAccount(Contract.GetDeviceAccountCallback callback);

    void loadRandomAccount(Contract.GetAccessCallback callback);

    void loginByAccount(String userName, String password, Contract.LoginCallback callback);

    /**
     * Same as the three-argument login, plus a map of extra string fields that travels with the
     * request.
     */
    void loginByAccount(String userName, String password, HashMap<String, String> extra, Contract.LoginCallback callback);

    /**
     * Login by a one-time process id, token and auth code; answers through the same LoginCallback
     * as the other logins.
     */
    void loginByOnceLogin(String processId, String token, String authcode, Contract.LoginCallback callback);

    void loginByPhone(String phone, String token, Contract.LoginCallback callback);

    void loginChannelConfirm(String openId, String token, String channelInfo, Contract.OnLoginConfirmCallback callback);

    /**
     * Confirms a login by user id and session id and answers with a token result
     * (OnLoginConfirmCallback), not with full login info.
     */
    void loginConfirm(String userId, String sessionId, Contract.OnLoginConfirmCallback callback);

    void loginErrorSendVerifyCode(String username, Contract.OnCommonCallback callback);

    void sdkLogout(String sessionId, Contract.OnCommonCallback callback);

    void weChatLogin(String gameWeChatAppId, String weChatCode, Contract.LoginCallback callback);

    /**
     * Fetches the login info of an existing session, delivered through LoginCallback as if it were
     * a login.
     */
    void loadLoginInfoData(String sessionId, Contract.LoginCallback callback);

    void modifyPassword(String userName, String oldPassword, String newPassword, Contract.OnCommonCallback callback);

    void register(String userName, String password, Contract.RegisterCallback callback);

    void resetSendCode(String userName, Contract.OnCommonCallback callback);

    void resetVerifyCode(String verifyCode, String sessionId, Contract.OnCommonCallback callback);

    void resetPassword(String sessionId, String password, Contract.OnCommonCallback callback);

    void bingPhone(String userName, String phone, Contract.OnBindPhoneCallback callback);

    void checkAccountHasPhone(String username, Contract.OnCheckAccountHasPhone callback);

    void filterAccountList(String accountStr, Contract.OnAccountFilterCallback callback);

    void accountFcm(String realIdCard, String realName, Contract.OnFcmCallback callback);

    /**
     * Account deletion that also sends an id card number and real name with the uid and session.
     */
    void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback callback);

    /**
     * Account deletion with uid and session only; the caller picks which overload fits.
     */
    void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback);

    void accountUpgrade(String oldAccount, String uid, String newAccount, String newPassword, Contract.OnCommonCallback callback);
}

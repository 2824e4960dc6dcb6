/*
 * Gives the SDK one shared entry point for all account requests. Every method forwards its
 * arguments and callback, unchanged and in the same order, to a single AccessService held in
 * mDataSource; the repository adds no checks, caching or threading. Results therefore arrive
 * exactly as AccessService delivers them. provide() returns the instance that the Singleton holder
 * produces through of().
 */
package com.teldetro.gamesdk.data.source.access;

import com.teldetro.gamesdk.internal.Singleton;
import com.teldetro.gamesdk.source.access.AccessService;

import java.util.HashMap;

/**
 * Passes every call unchanged to one AccessService; obtain the shared instance through provide().
 */
public class AccessRepository implements AccessDataSource {
    /**
     * The one service all calls go to; typed as the interface, so only this line names the
     * concrete AccessService.
     */
    private final AccessDataSource mDataSource = new AccessService();

    /**
     * of() is the factory the Singleton holder calls; provide() returns the holder's create()
     * result instead of constructing a repository directly.
     */
    private final static Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };

    /**
     * Use this rather than new, so that calls share the holder's instance and its single
     * AccessService.
     */
    public static AccessRepository provide() {
        return singleton.create();
    }

    @Override
    public void loadDeviceAccount(Contract.GetDeviceAccountCallback callback) {
        // Nothing is validated or caught at this layer: a null argument or callback reaches
        // AccessService as given.
        mDataSource.loadDeviceAccount(callback);
    }

    @Override
    public void loadRandomAccount(Contract.GetAccessCallback callback) {
        mDataSource.loadRandomAccount(callback);
    }

    @Override
    public void loginByAccount(String userName, String password, Contract.LoginCallback callback) {
        mDataSource.loginByAccount(userName, password, callback);
    }

    @Override
    public void loginByAccount(String userName, String password, HashMap<String, String> extra, Contract.LoginCallback callback) {
        mDataSource.loginByAccount(userName, password, extra, callback);
    }

    @Override
    public void loginByOnceLogin(String processId, String token, String authcode, Contract.LoginCallback callback) {
        // The three one-time-login values keep the order processId, token, authcode; swapping them
        // here would send them under the wrong names.
        mDataSource.loginByOnceLogin(processId, token, authcode, callback);
    }

    @Override
    public void loginByPhone(String phone, String token, Contract.LoginCallback callback) {
        mDataSource.loginByPhone(phone, token, callback);
    }

    @Override
    public void loginChannelConfirm(String openId, String token, String channelInfo, Contract.OnLoginConfirmCallback callback) {
        mDataSource.loginChannelConfirm(openId, token, channelInfo, callback);
    }

    @Override
    public void loginConfirm(String userId, String sessionId, Contract.OnLoginConfirmCallback callback) {
        mDataSource.loginConfirm(userId, sessionId, callback);
    }

    @Override
    public void loginErrorSendVerifyCode(String username, Contract.OnCommonCallback callback) {
        mDataSource.loginErrorSendVerifyCode(username, callback);
    }

    @Override
    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        mDataSource.sdkLogout(sessionId, callback);
    }

    @Override
    public void weChatLogin(String gameWeChatAppId, String weChatCode, Contract.LoginCallback callback) {
        mDataSource.weChatLogin(gameWeChatAppId, weChatCode, callback);
    }

    @Override
    public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
        // Re-reads login info for an existing session; the result comes back through the login
        // callback.
        mDataSource.loadLoginInfoData(sessionId, callback);
    }

    @Override
    public void modifyPassword(String userName, String oldPassword, String newPassword, Contract.OnCommonCallback callback) {
        mDataSource.modifyPassword(userName, oldPassword, newPassword, callback);
    }

    @Override
    public void register(String userName, String password, Contract.RegisterCallback callback) {
        // Registration answers through RegisterCallback, whose success carries a RegisterBean
        // rather than login info.
        mDataSource.register(userName, password, callback);
    }

    @Override
    public void resetSendCode(String userName, Contract.OnCommonCallback callback) {
        mDataSource.resetSendCode(userName, callback);
    }

    @Override
    public void resetVerifyCode(String verifyCode, String sessionId, Contract.OnCommonCallback callback) {
        mDataSource.resetVerifyCode(verifyCode, sessionId, callback);
    }

    @Override
    public void resetPassword(String sessionId, String password, Contract.OnCommonCallback callback) {
        mDataSource.resetPassword(sessionId, password, callback);
    }

    @Override
    public void bingPhone(String userName, String phone, Contract.OnBindPhoneCallback callback) {
        mDataSource.bingPhone(userName, phone, callback);
    }

    @Override
    public void checkAccountHasPhone(String username, Contract.OnCheckAccountHasPhone callback) {
        mDataSource.checkAccountHasPhone(username, callback);
    }

    @Override
    public void filterAccountList(String accountStr, Contract.OnAccountFilterCallback callback) {
        mDataSource.filterAccountList(accountStr, callback);
    }

    @Override
    public void accountFcm(String realIdCard, String realName, Contract.OnFcmCallback callback) {
        mDataSource.accountFcm(realIdCard, realName, callback);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback callback) {
        // Five-argument deletion also passes the id card and real name; keep the order uid,
        // sessionId, idCard, realName.
        mDataSource.deleteAccount(uid, sessionId, idCard, realName, callback);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        // Three-argument deletion sends only uid and session.
        mDataSource.deleteAccount(uid, sessionId, callback);
    }

    @Override
    public void accountUpgrade(String oldAccount, String uid, String newAccount, String newPassword, Contract.OnCommonCallback callback) {
        // Called by the account-upgrade dialog with the current account name and uid, then the new
        // name and password; the order of the four strings must match the service.
        mDataSource.accountUpgrade(oldAccount, uid, newAccount, newPassword, callback);
    }
}

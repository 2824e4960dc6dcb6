/*
 * Drives the login-error dialog. It can send a verification code to a mobile number, then retry
 * the account login with extra parameters. Those parameters prove identity either with that phone
 * code plus a session id, or with an id card value. Both reset methods build a fresh map and pass
 * it to resetLogin, which uses the repository's four-argument loginByAccount. Every callback
 * checks isActive before touching the dialog.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.LoginErrorHandleDialog;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.LoginInfoBean;

import java.util.HashMap;

public class LoginErrorHandleViewModel extends AbsViewModel<LoginErrorHandleDialog> {

    public LoginErrorHandleViewModel(LoginErrorHandleDialog loginErrorHandleDialog) {
        super(loginErrorHandleDialog);
    }

    @Override
    protected boolean isActive() {
        if (view == null || view.get() == null || view.get().isDestroyed()) {
            return false;
        }
        return true;
    }

    public void sendCode(String mobile) {
        // The BaseDataV2 reply is passed on whole and its error code is not examined here, so any
        // such check is left to the dialog.
        AccessRepository.provide().loginErrorSendVerifyCode(mobile, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().sendCodeFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().sendCodeSuccess(data);
                }
            }
        });
    }

    /**
     * The keys "phone_code" and "sessionid" are sent as extra request parameters alongside the
     * account and password. Each call builds its own map, so separate attempts share no state.
     */
    public void resetLoginByPhoneCode(String account, String password, String code, String sessionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_code", code);
        params.put("sessionid", sessionId);

        resetLogin(account, password, params);
    }


    /**
     * The id card value travels under the single key "last_id_card".
     */
    public void resetLoginByIdCard(String account, String password, String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("last_id_card", idCard);

        resetLogin(account, password, params);
    }

    /**
     * This method is public, so a caller may supply any parameter map. The map goes to the
     * repository as is.
     */
    public void resetLogin(String account, String password, HashMap<String, String> params) {

        AccessRepository.provide().loginByAccount(account, password, params, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                // The failure url and host are dropped; only the code and message reach the
                // dialog.
                if (isActive()) {
                    view.get().loginFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    view.get().loginSuccess(loginInfoBean);
                }
            }
        });
    }
}

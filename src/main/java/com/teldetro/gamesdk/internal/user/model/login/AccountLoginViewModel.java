/*
 * Logs in with an account and password through the access repository and routes the reply to a
 * weakly held login view. A failure is first sent to the log reporter and then shown on the view.
 * A success is split between a login-error dialog and a normal login. The weak reference lets the
 * view be collected while a request is pending, and in that case the result is dropped.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.login.AccountLoginView;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

public class AccountLoginViewModel {

    private WeakReference<AccountLoginView> reference;

    public AccountLoginViewModel(AccountLoginView accountLoginView) {
        reference = new WeakReference<>(accountLoginView);
    }


    public void login(String account, String password) {
        AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                //上报
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMessage, url, host);
                // The failure report above is sent even when the view is gone; only the UI update
                // depends on the view still being reachable.
                if (reference.get() != null) {
                    reference.get().onFailShowOnUi(errorCode, errorMessage);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (reference.get() != null) {
                    // Only a reply with error code 30050020 and non-null data opens the dialog
                    // taken from its data. Any other reply, including that code with null data,
                    // goes to onLogin.
                    if (loginInfoBean.getErrorCode() == 30050020 && loginInfoBean.getData() != null) {
                        //登录错误处理
                        reference.get().showLoginErrorHandle(loginInfoBean.getData().getDialog());
                    } else {
                        reference.get().onLogin(loginInfoBean);
                    }
                }
            }
        });
    }

}

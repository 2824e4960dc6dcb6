/*
 * Logs in with the user name and password held in an Access object, using the same repository
 * call, and routes the reply to a weakly held fast-login view. Failures go straight to the view
 * and are not sent to the log reporter first. Results arriving after the view has been collected
 * are dropped.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.login.FastLoginView;
import com.teldetro.gamesdk.model.vo.Access;
import com.teldetro.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

public class FastLoginViewModel {

    WeakReference<FastLoginView> reference;

    public FastLoginViewModel(FastLoginView fastLoginView) {
        reference = new WeakReference<>(fastLoginView);
    }

    public void login(Access access) {
        // The access argument must be non-null, because its user name and password are read before
        // the request starts.
        AccessRepository.provide().loginByAccount(access.getUserName(), access.getPassword(), new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                if (reference.get() != null) {
                    reference.get().onFailShowOnUi(errorCode, errorMessage);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (reference.get() != null) {
                    // A reply with code 30050020 and non-null data goes to the login-error dialog.
                    // Every other reply is treated as a login.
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

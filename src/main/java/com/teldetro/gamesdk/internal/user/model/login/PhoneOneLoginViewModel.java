/*
 * Performs a one-time phone login. The phone, username and token go to the repository's
 * loginByOnceLogin, and the result goes to the once-login view while it is still reachable.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.teldetro.gamesdk.net.model.LoginInfoBean;

public class PhoneOneLoginViewModel extends AbsViewModel<PhoneOnceLoginView> {

    public PhoneOneLoginViewModel(PhoneOnceLoginView onceLoginView) {
        super(onceLoginView);
    }

    @Override
    protected boolean isActive() {
        // Only a cleared referent makes this inactive; there is no check for a destroyed view.
        if (view.get() == null) {
            return false;
        }
        return true;
    }

    public void oneLogin(String phone, String username, String token) {
        AccessRepository.provide().loginByOnceLogin(phone, username, token, new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                if (isActive()) {
                    // For code 7 and message "m", the view gets "错误码:7  m", with the url and host
                    // passed along unchanged.
                    view.get().requestFail(errorCode, "错误码:" + errorCode + "  " + errorMessage, url, host);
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

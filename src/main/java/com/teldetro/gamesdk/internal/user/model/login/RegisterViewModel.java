/*
 * Handles registration for a weakly held view. register sends an account and password through the
 * repository and reports either the registered bean or the failure. requestRandomAccount asks the
 * repository for a generated account and passes it to the view. A failure to load a random account
 * is not forwarded, so the view only ever hears about success from that call.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.login.RegisterView;
import com.teldetro.gamesdk.net.model.FastRegisterBean;
import com.teldetro.gamesdk.net.model.RegisterBean;

import java.lang.ref.WeakReference;

public class RegisterViewModel {

    WeakReference<RegisterView> reference;

    public RegisterViewModel(RegisterView registerView) {
        reference = new WeakReference<>(registerView);
    }

    public void register(String account, String password) {
        AccessRepository.provide().register(account, password, new Contract.RegisterCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (reference.get() != null) {
                    // A failure goes to onFailShowOnUi with its code and message; nothing is
                    // retried.
                    reference.get().onFailShowOnUi(errorCode, errorMessage);
                }
            }

            @Override
            public void onRegistered(RegisterBean registerBean) {
                if (reference.get() != null) {
                    reference.get().onRegisterSuccess(registerBean);
                }
            }
        });
    }

    public void requestRandomAccount() {
        AccessRepository.provide().loadRandomAccount(new Contract.GetAccessCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {

            }

            @Override
            public void onRandomAccessLoaded(FastRegisterBean registerBean) {
                // If the view has been collected, the loaded account is discarded.
                if (reference.get() != null) {
                    reference.get().loadRandomAccountSuccess(registerBean);
                }
            }
        });
    }

    public void login() {

    }
}

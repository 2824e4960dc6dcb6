/*
 * Asks the repository to filter the stored account list by a mark string and hands the login
 * dialog either the resulting user list or null. Each callback acts only while isActive holds.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.LoginDialog;
import com.teldetro.gamesdk.net.model.AccountFilterBean;

public class LoginDialogViewModel extends AbsViewModel<LoginDialog> {

    public LoginDialogViewModel(LoginDialog loginDialog) {
        super(loginDialog);
    }

    public void filterAccountList(String mark) {
        AccessRepository.provide().filterAccountList(mark, new Contract.OnAccountFilterCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                // Every kind of failure reaches the dialog as the same single null: a transport
                // error, a non-zero error code, missing data or a missing list. The error code and
                // message are not passed on.
                if (isActive()) {
                    view.get().filterAccountSuccess(null);
                }
            }

            @Override
            public void onFilterSuccess(AccountFilterBean bean) {
                if (isActive()) {
                    // For example, errorCode 0 with data whose user list is null takes the else
                    // branch and still delivers null.
                    if (bean.getErrorCode() == 0 && bean.getData() != null && bean.getData().getUserList() != null) {
                        view.get().filterAccountSuccess(bean.getData().getUserList());
                    } else {
                        view.get().filterAccountSuccess(null);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        if (view == null || view.get() == null || view.get().isDestroyed()) {
            return false;
        }
        return true;
    }
}

/*
 * Sends a name and an id through the access repository and reports the outcome to the
 * authentication dialog this view model was built with. The dialog's loading indicator is switched
 * on before the request and switched off in whichever callback arrives. Each callback touches the
 * dialog only while isActive holds, so a dialog that has gone away or been destroyed is left
 * alone.
 */
package com.teldetro.gamesdk.internal.user.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.AuthenticationDialog;
import com.teldetro.gamesdk.net.model.FcmBean;

public class AuthenticationViewModel extends AbsViewModel<AuthenticationDialog> {

    public AuthenticationViewModel(AuthenticationDialog authenticationDialog) {
        super(authenticationDialog);
    }

    public void confirmInfo(String name, String id) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountFcm(id, name, new Contract.OnFcmCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    // On failure the dialog gets a null bean with the repository's message. On
                    // success it gets the bean with an empty message, so a null bean is what marks
                    // the failure case.
                    view.get().onConfirmed(null, errorMessage);
                }
            }

            @Override
            public void onFcmSuccess(FcmBean bean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onConfirmed(bean, "");
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // A missing holder, a cleared referent or a destroyed dialog each count as inactive.
        if (view == null || view.get() == null || view.get().isDestroyed()) {
            return false;
        }
        return true;
    }
}

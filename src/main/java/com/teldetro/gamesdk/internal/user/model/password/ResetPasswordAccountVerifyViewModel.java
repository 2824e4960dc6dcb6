/*
 * Runs the account check step of password reset. checkAccount shows a loading dialog and asks
 * AccessRepository whether the account has a phone bound. It then hands either the result bean or
 * the error code and message back to the view. The dialog is closed on both outcomes before the
 * view is checked, so it does not stay up once the view is gone.
 */
package com.teldetro.gamesdk.internal.user.model.password;

import android.app.Activity;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.teldetro.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.teldetro.gamesdk.widget.LoadingDialog;

public class ResetPasswordAccountVerifyViewModel extends AbsViewModel<ResetPasswordAccountVerifyView> {
    public ResetPasswordAccountVerifyViewModel(ResetPasswordAccountVerifyView iView) {
        super(iView);
    }

    public void checkAccount(Activity activity, String account) {
        LoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                LoadingDialog.cancelDialogForLoading();
                // The outcome reaches the view only while view.get() still returns it; otherwise
                // it is dropped.
                if (isActive())
                    view.get().checkAccountSuccess(checkAccountHasPhoneBean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                LoadingDialog.cancelDialogForLoading();
                if (isActive())
                    view.get().requestFail(errorCode, msg);
            }
        });
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }
}

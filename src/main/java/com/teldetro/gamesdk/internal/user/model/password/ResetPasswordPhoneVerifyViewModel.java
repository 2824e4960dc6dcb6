/*
 * Drives the phone step of password reset through two calls. requestVerifyCode has
 * AccessRepository send a code to the phone, and VerifyCode checks the number together with the
 * code the user typed. Each repository callback forwards to the view as onCodeSent, onCodVerified
 * or onError, but only while isActive finds the view still held. The nested
 * IResetPasswordPhoneVerify interface lists those three callbacks.
 */
package com.teldetro.gamesdk.internal.user.model.password;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.teldetro.gamesdk.net.model.BaseDataV2;

public class ResetPasswordPhoneVerifyViewModel extends AbsViewModel<ResetPasswordPhoneVerifyView> {
    public ResetPasswordPhoneVerifyViewModel(ResetPasswordPhoneVerifyView iView) {
        super(iView);
    }

    /**
     * Shows no loading dialog, unlike the account check; the outcome arrives only through the
     * callback below.
     */
    public void VerifyCode(String phoneNumber, String verifyCode) {
        AccessRepository.provide().resetVerifyCode(phoneNumber, verifyCode, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (isActive()) {
                    view.get().onError(errorCode, msg);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataBean) {
                if (isActive()) {
                    view.get().onCodVerified(baseDataBean);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    /**
     * Sends the code that VerifyCode later checks; a failure here reaches the same onError as a
     * failed verification.
     */
    public void requestVerifyCode(String phoneNumber) {
        AccessRepository.provide().resetSendCode(phoneNumber, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (isActive()) {
                    view.get().onError(errorCode, msg);
                }

            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataBean) {
                if (isActive()) {
                    view.get().onCodeSent(baseDataBean);
                }
            }
        });
    }


    /**
     * Callbacks a view implements to receive the send and verify outcomes; the error code and
     * message come straight from the repository failure.
     */
    public interface IResetPasswordPhoneVerify {
        void onError(int statueCode, String errorMsg);

        void onCodeSent(BaseDataV2 baseDataBean);

        void onCodVerified(BaseDataV2 baseDataBean);
    }
}

/*
 * Backs the change-password screen with three requests: sending an SMS code, checking it, and
 * submitting the new password with the old one. Every method turns the fragment's loading
 * indicator on, then in its callback turns it off. The callback then calls a success method on the
 * fragment, or requestFail with the error code and message. Success methods receive no data, so
 * the fragment learns only that the step passed. Replies for a missing or destroyed fragment are
 * dropped.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.ModifyPasswordFragment;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.source.business.BusinessRepository;

public class ModifyPasswordViewModel extends AbsViewModel<ModifyPasswordFragment> {

    public ModifyPasswordViewModel(ModifyPasswordFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


    /**
     * The user name and both passwords go to the repository as given; no local check compares or
     * validates them.
     */
    public void modifyPassword(String userName, String oldPassword, String newPassword) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().modifyPassword(userName, oldPassword, newPassword, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().modifyPasswordSuccess();
                }
            }
        });
    }

    public void sendCode(String phoneNumber) {
        view.get().setLoadingIndicator(true);
        // Uses the fixed string "2", the same one verifyCode passes, so the send and check calls
        // stay paired. The first argument here is the phone number, and no extra parameters are
        // sent.
        BusinessRepository.provide().sendVerifyCode(phoneNumber, "2", null, new com.teldetro.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().sendCodeSuccess();
                }
            }
        });
    }

    /**
     * The entered code goes in the first argument slot with the same "2"; the response body is
     * discarded and only verifyCodeSuccess is signalled.
     */
    public void verifyCode(String msgCode) {
        view.get().setLoadingIndicator(true);

        BusinessRepository.provide().checkVerifyCode(msgCode, "2", null, new com.teldetro.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().verifyCodeSuccess();
                }
            }
        });
    }


}

/*
 * Sends and checks SMS codes for a VerifyPhoneView, forwarding each result to requestFail,
 * sendCodeSuccess or verifyCodeSuccess on the view. No loading indicator is toggled, and isActive
 * only requires the view to still be referenced.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.source.business.BusinessRepository;

public class VerifyPhoneViewModel extends AbsViewModel<VerifyPhoneView> {
    public VerifyPhoneViewModel(VerifyPhoneView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    /**
     * Both arguments go straight to the repository with no extra parameters; the view receives the
     * raw response on success.
     */
    public void sendSMS(String loginToken, String codeType) {
        BusinessRepository.provide().sendVerifyCode(loginToken, codeType, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().requestFail(code, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 loginTokenBaseBean) {
                if (isActive()) {
                    view.get().sendCodeSuccess(loginTokenBaseBean);
                }
            }
        });
    }

    /**
     * The second argument is passed in the slot where the other models pass their fixed string.
     * The success body is discarded, and the view only gets verifyCodeSuccess.
     */
    public void verifyCode(String loginToken, String messageCode) {
        BusinessRepository.provide().checkVerifyCode(loginToken, messageCode, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().requestFail(code, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 loginTokenBaseBean) {
                if (isActive()) {
                    view.get().verifyCodeSuccess();
                }
            }
        });
    }

}

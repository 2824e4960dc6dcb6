/*
 * Submits the new password with the verification code through AccessRepository.resetPassword. It
 * reports back through the single view callback onReset, whose two arguments tell success from
 * failure.
 */
package com.teldetro.gamesdk.internal.user.model.password;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.password.ResetPasswordView;
import com.teldetro.gamesdk.net.model.BaseDataV2;

/**
 * 重置密码ViewModel。
 */
public class ResetPasswordViewModel extends AbsViewModel<ResetPasswordView> {
    public ResetPasswordViewModel(ResetPasswordView iView) {
        super(iView);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    public void reset(String phone, String password,  String verifyCode) {
        AccessRepository.provide().resetPassword(verifyCode, password, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseDataBean) {
                // Success passes the bean with a null message. Failure passes a null bean and a
                // message built from the code: errorCode 1002 with msg "expired" yields "错误码：1002
                // expired".
                if (isActive())
                    view.get().onReset(baseDataBean, null);
            }
            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (isActive())
                    view.get().onReset(null, "错误码："+errorCode+"  "+msg);
            }
        });
    }

    public interface IResetPassword {
        void onReset(BaseDataV2 baseDataBean, String errorMsg);
    }
}

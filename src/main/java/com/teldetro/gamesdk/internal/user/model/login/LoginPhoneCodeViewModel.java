/*
 * Handles phone-code login for a weakly held view. sendCode posts an encrypted request for a login
 * code. checkAndLogin posts the phone, code and session id back to sign in. checkAccount asks the
 * repository whether an account has a phone bound, with a loading dialog shown in the meantime.
 * The two HTTP calls go through NofHttpUtils directly rather than the repository. Results that
 * arrive after the view has been collected are dropped.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import android.app.Activity;

import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.widget.LoadingDialog;

import java.lang.ref.WeakReference;

public class LoginPhoneCodeViewModel {

    WeakReference<PhoneLoginCodeView> reference;

    public LoginPhoneCodeViewModel(PhoneLoginCodeView loginCodeView) {
        reference = new WeakReference<>(loginCodeView);
    }


    public void sendCode(String phone) {

        // A new request is built on each call, and its reply is parsed as BaseDataV2.
        NofHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onError(int errorCode, String msg, String url, String host) {
                if (reference.get() != null) {
                    // Transport errors give the view a null bean plus the message; the error code
                    // is discarded.
                    reference.get().onCodeSent(null, msg);
                }
            }

            @Override
            protected void onNext(BaseDataV2 baseDataV2) {
                if (reference.get() != null) {
                    if (baseDataV2.getErrorCode() == 0) {
                        reference.get().onCodeSent(baseDataV2, null);
                    } else {
                        // A non-zero code becomes text: for code 5 and message "m", the view gets
                        // "错误码：5  m", where the prefix reads "error code:".
                        reference.get().onCodeSent(null, "错误码：" + baseDataV2.getErrorCode() + "  " + baseDataV2.getErrorMessage());
                    }
                }
            }
        });
    }


    /**
     * The phone, code and session id are sent exactly as given; none of them is checked for
     * emptiness here.
     */
    public void checkAndLogin(String phone, String code, String sessionid) {
        NofHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", sessionid)
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onError(int errorCode, String msg, String url, String host) {

                if (reference.get() != null) {
                    reference.get().onFail(errorCode, msg);
                }
            }

            @Override
            protected void onNext(LoginInfoBean loginInfoBean) {
                if (reference.get() != null) {
                    // There are three outcomes. Code 0 logs in. Code 30030004 goes to onFail, the
                    // same path as a transport error. Any other code goes to onFailShowOnUi.
                    if (loginInfoBean.getErrorCode() == 0) {
                        reference.get().onLogin(loginInfoBean);
                    } else if (loginInfoBean.getErrorCode() == 30030004) {
                        reference.get().onFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                    } else {
                        reference.get().onFailShowOnUi(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                    }
                }
            }
        });
    }

    public void checkAccount(String account) {

    }

    public void checkAccount(Activity activity, String account) {
        // Both callbacks cancel the loading dialog before they check the view, so it is dismissed
        // even when the view is gone.
        LoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LoadingDialog.cancelDialogForLoading();
                if (reference.get() != null) {
                    reference.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                LoadingDialog.cancelDialogForLoading();
                if (reference.get() != null) {
                    reference.get().checkAccountSuccess(checkAccountHasPhoneBean);
                }
            }
        });
    }
}

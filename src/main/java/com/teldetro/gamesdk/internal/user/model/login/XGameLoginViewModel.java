/*
 * Backs the XGame login dialog with phone-code login and a filter over saved accounts. sendCode
 * and verifyCodeAndLogin post encrypted requests. Each routes a non-zero error code in the reply
 * to the same failure callback used for transport errors, and delivers only while isActive holds.
 * getInnerLoginPhoneAccount reads the locally stored login infos and keeps those whose getU value
 * looks like a mobile number.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import android.app.Activity;
import android.text.TextUtils;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.internal.user.XGameLoginDialog;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.utils.LoginInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class XGameLoginViewModel extends AbsViewModel<XGameLoginDialog> {

    public XGameLoginViewModel(XGameLoginDialog xGameLoginDialog) {
        super(xGameLoginDialog);
    }

    @Override
    protected boolean isActive() {
        if (view == null || view.get() == null || view.get().isDestroyed()) {
            return false;
        }
        return true;
    }

    public void sendCode(String phone) {
        NofHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onError(int errorCode, String msg, String url, String host) {
                // Transport failures and non-zero replies both reach sendCodeFail, so the dialog
                // sees one failure path with a code and message.
                if (isActive()) {
                    view.get().sendCodeFail(errorCode, msg);
                }
            }

            @Override
            protected void onNext(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    if (baseDataV2.getErrorCode() == 0) {
                        view.get().sendCodeSuccess(baseDataV2);
                    } else {
                        view.get().sendCodeFail(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                    }
                }
            }
        });
    }

    public void verifyCodeAndLogin(String phone, String code, String sessionid) {
        // The reply is parsed as LoginInfoBean. Only code 0 counts as a successful phone login.
        NofHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", sessionid)
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onError(int errorCode, String msg, String url, String host) {

                if (isActive()) {
                    // The url and host of a transport error are dropped here.
                    view.get().phoneLoginFail(errorCode, msg);
                }
            }

            @Override
            protected void onNext(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    if (loginInfoBean.getErrorCode() == 0) {
                        view.get().phoneLoginSuccess(loginInfoBean);
                    } else {
                        view.get().phoneLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and uses the activity's application object. The result is a new
     * list that keeps the stored order; if nothing matches, the list is empty.
     */
    public List<LoginInfo> getInnerLoginPhoneAccount(Activity activity) {
        List<LoginInfo> innerAccountList = LoginInfoUtils.getInnerLoginInfo(activity.getApplication());
        List<LoginInfo> phoneAccountList = new ArrayList<>();
        for (int i = 0; i < innerAccountList.size(); i++) {
            if (isMobileNumber(innerAccountList.get(i).getU())) {
                phoneAccountList.add(innerAccountList.get(i));
            }
        }
        return phoneAccountList;
    }

    /**
     * Null or empty input returns false before the pattern runs.
     */
    private boolean isMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }

        // matches requires the whole string to fit, so the input must be exactly 11 digits: a 1,
        // then one digit from 2 to 9, then nine more digits. For example, "13000000000" passes.
        // "10000000000" fails on its second digit, and a number with a leading "+" fails outright.
        return number.matches("[1][23456789]\\d{9}");
    }
}

/*
 * Carries the phone-binding flow for a BindPhoneView: sending an SMS code, checking it, and
 * binding the number with the code. Each method forwards to a repository and routes success to the
 * view's matching On... method, while failures from all three go to OnFail. Unlike the
 * fragment-backed models, no loading indicator is toggled here, and isActive only checks that the
 * view is still referenced.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.usercenter.view.BindPhoneView;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.source.business.BusinessRepository;

import java.util.HashMap;

public class BindPhoneViewModel extends AbsViewModel<BindPhoneView> {

    public BindPhoneViewModel(BindPhoneView view) {
        super(view);
    }

    /**
     * Passes the number and code straight to the repository's bingPhone without local validation;
     * the view receives the raw BaseDataV2 on success.
     */
    public void bindPhone(String phoneNumber, String verifyCode) {
        AccessRepository.provide().bingPhone(phoneNumber, verifyCode, new Contract.OnBindPhoneCallback() {
            @Override
            public void onBindPhoneSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().OnBindPhoneSuccess(baseDataV2);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().OnFail(code, message);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    /**
     * The phone number travels in a one-entry params map under the key "phone", while loginToken
     * and messageType go as positional arguments; a fresh map is built per call.
     */
    public void sendSMS(String loginToken, String messageType, String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        BusinessRepository.provide().sendVerifyCode(loginToken, messageType, params, new com.teldetro.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().OnFail(code, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 loginTokenBaseBean) {
                if (isActive()) {
                    view.get().OnSendCodeSuccess(loginTokenBaseBean);
                }
            }
        });
    }

    /**
     * Builds the same one-entry "phone" map as sendSMS, so the check carries the same number when
     * callers pass the same values to both.
     */
    public void verifyCode(String loginToken, String messageType, String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        BusinessRepository.provide().checkVerifyCode(loginToken, messageType, params, new com.teldetro.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().OnFail(code, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 loginTokenBaseBean) {
                if (isActive()) {
                    view.get().OnVerifyCodeSuccess(loginTokenBaseBean);
                }
            }
        });
    }
}

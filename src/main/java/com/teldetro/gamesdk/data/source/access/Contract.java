/*
 * Declares the callbacks that the account requests of AccessDataSource answer through, one
 * interface per kind of result. Most pair a success method carrying a typed bean with an error
 * method carrying a code and message. The two login interfaces instead report failure with the
 * request url and host as well, and they differ in their success value: full login info or a token
 * result.
 */
package com.teldetro.gamesdk.data.source.access;

import com.teldetro.gamesdk.net.model.AccountFilterBean;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.teldetro.gamesdk.net.model.FastRegisterBean;
import com.teldetro.gamesdk.net.model.FcmBean;
import com.teldetro.gamesdk.net.model.GetTokenResult;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.RegisterBean;

/**
 * The callbacks of the account (access) requests. Every failure, of the transport or of the
 * server, arrives with its code and message.
 */
public interface Contract {

    /**
     * Declares no methods, so an implementation provides nothing that a request could call.
     */
    interface GetDeviceAccountCallback {
    }

    /**
     * Answers loadRandomAccount: a FastRegisterBean on success, otherwise a code and message.
     */
    interface GetAccessCallback {
        void onRandomAccessLoaded(FastRegisterBean registerBean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Shared by every login that yields full login info: account, one-time, phone, WeChat and
     * session reload.
     */
    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean loginInfoBean);

        /** url and host name where the request went, empty for a failure the server answered. */
        void onLoginFail(int errorCode, String errorMessage, String url, String host);
    }

    /**
     * Answers both loginConfirm and loginChannelConfirm, delivering a token result instead of
     * login info.
     */
    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        void onLoginFail(int errorCode, String errorMessage, String url, String host);
    }

    /**
     * The generic answer for requests whose success carries only a plain BaseDataV2, such as
     * password changes, code sending, logout, deletion and upgrade.
     */
    interface OnCommonCallback {
        void onRequestSuccess(BaseDataV2 data);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface RegisterCallback {
        void onRegistered(RegisterBean registerBean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface OnBindPhoneCallback {
        void onBindPhoneSuccess(BaseDataV2 data);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface OnCheckAccountHasPhone {
        void onCheckResult(CheckAccountHasPhoneBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface OnAccountFilterCallback {
        void onFilterSuccess(AccountFilterBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface OnFcmCallback {
        void onFcmSuccess(FcmBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }
}

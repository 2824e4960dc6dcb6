/*
 * Sends the game SDK's account operations to the server. Each method except loadDeviceAccount
 * builds an encrypted V2 form POST through NofHttpUtils, executes it with a BaseCallback typed to
 * a response bean, and answers only through the callback the caller passes in. Failures reported
 * by BaseCallback arrive in onError, and parsed responses arrive in onNext, where most methods
 * treat error code 0 as success and send any other code, with the server's message, down the same
 * failure path. No state is kept between calls; the only shared state read is the session in
 * NofBaseInfo.gSessionObj, used by loadLoginInfoData. Multi-step flows such as password reset are
 * ordered by the caller, who carries the session id between steps.
 */
package com.teldetro.gamesdk.source.access;

import android.text.TextUtils;

import com.teldetro.gamesdk.data.source.access.AccessDataSource;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.http.PostFormV2Builder;
import com.teldetro.gamesdk.net.model.AccountFilterBean;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.teldetro.gamesdk.net.model.FastRegisterBean;
import com.teldetro.gamesdk.net.model.FcmBean;
import com.teldetro.gamesdk.net.model.GetTokenResult;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.RegisterBean;
import com.teldetro.gamesdk.status.NofBaseInfo;

import java.util.HashMap;

/**
 * The class holds no fields, so one instance can serve every caller. Each call starts its own
 * independent request, and its result arrives only through the callback passed in.
 */
public final class AccessService implements AccessDataSource {

    @Override
    public void loadDeviceAccount(Contract.GetDeviceAccountCallback callback) {
    }

    /**
     * Asks the server to create a random account. It sends no form fields of its own, and on
     * success it hands the whole FastRegisterBean to onRandomAccessLoaded.
     */
    @Override
    public void loadRandomAccount(Contract.GetAccessCallback callback) {
        // Each request in this class follows the same chain: take the V2 POST builder from the
        // NofHttpUtils singleton, enable encryption, set the endpoint, add form fields, build,
        // then execute with a BaseCallback that parses the body into the given bean class.
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/fast_register")
                .build()
                .execute(new BaseCallback<FastRegisterBean>(FastRegisterBean.class) {
                    // Failures reported by BaseCallback reach here. onDataNotAvailable takes only
                    // two values, so the code and first message are forwarded and the other two
                    // strings are dropped.
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(FastRegisterBean fastRegisterBean) {

                        // A parsed body can still carry a server error. Code 0 means success, and
                        // any other code goes to onDataNotAvailable with the server's message, so
                        // the caller sees one failure path for both kinds of error.
                        if (fastRegisterBean.getErrorCode() == 0) {
                            callback.onRandomAccessLoaded(fastRegisterBean);
                        } else {
                            callback.onDataNotAvailable(fastRegisterBean.getErrorCode(), fastRegisterBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Logs in with a user name and password. The type field comes from the password length: a
     * 32-character value sends "2" and anything else sends "1", so an 8-character password such as
     * abcd1234 sends "1". password must not be null, because length() is read while the form is
     * built, before any request starts.
     */
    @Override
    public void loginByAccount(String userName, String password, Contract.LoginCallback callback) {
        // Fields uname and pwd carry the credentials as given. r_p is always "1" and is not
        // derived from any argument.
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/login")
                .addParams("uname", userName)
                .addParams("pwd", password)
                .addParams("type", String.valueOf(password.length() == 32 ? 2 : 1))
                .addParams("r_p", "1")
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    // Login failures keep all four strings from BaseCallback. The data callbacks
                    // elsewhere in this class receive only the code and first message.
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onLoginFail(i, s, s1, s2);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {

                        // error code 30050020 is passed on as a successful login as well
                        if (loginInfoBean.getErrorCode() == 0 || loginInfoBean.getErrorCode() == 30050020) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Performs the same login as the three-argument overload but lets the caller append extra form
     * fields to the request.
     */
    @Override
    public void loginByAccount(String userName, String password, HashMap<String, String> extra, Contract.LoginCallback callback) {
        // A null or empty map falls back to the plain overload. Both paths then send the same
        // fixed fields and share the same success rule.
        if (extra == null || extra.size() == 0) {
            loginByAccount(userName, password, callback);
        } else {
            // The builder is kept in a local so the loop below can add fields before build().
            // These fixed fields and the type rule must stay in step with the plain overload.
            PostFormV2Builder builder = NofHttpUtils.getInstance().postV2()
                    .setEncrypt(true)
                    .url("https://sdkapi.gamesdk.example/v2022/login")
                    .addParams("uname", userName)
                    .addParams("pwd", password)
                    .addParams("type", String.valueOf(password.length() == 32 ? 2 : 1))
                    .addParams("r_p", "1");

            // Each extra entry is added after the fixed fields. The order follows the map's key
            // iteration, which HashMap does not fix, and each value is passed to addParams exactly
            // as stored.
            for (String key : extra.keySet()) {
                builder.addParams(key, extra.get(key));
            }

            // The response handler is written inline again rather than shared with the plain
            // overload, so any change to the success rule has to be made in both places.
            builder.build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                        @Override
                        protected void onError(int i, String s, String s1, String s2) {
                            callback.onLoginFail(i, s, s1, s2);
                        }

                        @Override
                        protected void onNext(LoginInfoBean loginInfoBean) {

                            // Accepts the same two codes as the plain overload, so a caller sees
                            // identical outcomes with or without extras.
                            if (loginInfoBean.getErrorCode() == 0 || loginInfoBean.getErrorCode() == 30050020) {
                                callback.onLoginSuccess(loginInfoBean);
                            } else {
                                callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Completes a login from a process id, token and auth code. Unlike account login, only error
     * code 0 counts as success here, so the extra code accepted there is reported as a failure.
     */
    @Override
    public void loginByOnceLogin(String processId, String token, String authcode, Contract.LoginCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.gamesdk.example/v2022/once_login")
                .setEncrypt(true)
                .addParams("process_id", processId)
                .addParams("token", token)
                .addParams("authcode", authcode)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onLoginFail(i, s, s1, s2);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {

                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Logs in by phone. The value passed as token is sent in the form field named code, next to
     * phone; only error code 0 yields onLoginSuccess.
     */
    @Override
    public void loginByPhone(String phone, String token, Contract.LoginCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/check_login_phone_code")
                .addParams("phone", phone)
                .addParams("code", token)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                             @Override
                             protected void onError(int i, String s, String s1, String s2) {
                                 callback.onLoginFail(i, s, s1, s2);
                             }

                             @Override
                             protected void onNext(LoginInfoBean loginInfoBean) {

                                 if (loginInfoBean.getErrorCode() == 0) {
                                     callback.onLoginSuccess(loginInfoBean);
                                 } else {
                                     callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                                 }
                             }
                         }
                );
    }

    /**
     * Confirms a channel login by sending openId, token and channelInfo as openid, access_token
     * and extension. The body is parsed as a GetTokenResult rather than a LoginInfoBean, which is
     * why it reports through OnLoginConfirmCallback.
     */
    @Override
    public void loginChannelConfirm(String openId, String token, String channelInfo, Contract.OnLoginConfirmCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/ly/sy_auth")
                .addParams("openid", openId)
                .addParams("access_token", token)
                .addParams("extension", channelInfo)
                .build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    // Failures keep all four strings here, because OnLoginConfirmCallback uses the
                    // same four-argument onLoginFail as the login callbacks.
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onLoginFail(i, s, s1, s2);
                    }

                    @Override
                    protected void onNext(GetTokenResult result) {

                        if (result.getErrorCode() == 0) {
                            callback.onLoginSuccess(result);
                        } else {
                            callback.onLoginFail(result.getErrorCode(), result.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Confirms an account login for a session. userId is sent as user_name, and as in the channel
     * variant only code 0 yields onLoginSuccess with the GetTokenResult.
     */
    @Override
    public void loginConfirm(String userId, String sessionId, Contract.OnLoginConfirmCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/login_confirm")
                .addParams("user_name", userId)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onLoginFail(i, s, s1, s2);
                    }

                    @Override
                    protected void onNext(GetTokenResult result) {

                        if (result.getErrorCode() == 0) {
                            callback.onLoginSuccess(result);
                        } else {
                            callback.onLoginFail(result.getErrorCode(), result.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Requests a verification code for username with a fixed type value of "6". On code 0 the
     * whole BaseDataV2 goes to onRequestSuccess; any other code goes to onDataNotAvailable.
     */
    @Override
    public void loginErrorSendVerifyCode(String username, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.gamesdk.example/v2022/get_verify_code")
                .setEncrypt(true)
                .addParams("type", "6")
                .addParams("username", username)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {

                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Ends the server session named by sessionId. The method touches no local state itself, so any
     * local cleanup after logout, on success or failure, is up to the callback.
     */
    @Override
    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/log_out")
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Exchanges a WeChat authorization code for a login and sends the game's WeChat app id with
     * it. Only code 0 counts as success, as in the phone and once-login paths.
     */
    @Override
    public void weChatLogin(String gameWeChatAppId, String weChatCode, Contract.LoginCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/wx_login")
                .addParams("wx_appid", gameWeChatAppId)
                .addParams("code", weChatCode)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onLoginFail(i, s, s1, s2);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {

                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    @Override
    public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
        // The session id sent is read from the shared NofBaseInfo.gSessionObj at call time, so
        // that object must already be set. If it is null, the call throws before any request
        // starts.
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/user_info")
                .addParams("sessionid", NofBaseInfo.gSessionObj.getSessionid())
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onLoginFail(i, s, s1, s2);
                    }

                    @Override
                    protected void onNext(LoginInfoBean loginInfoBean) {

                        if (loginInfoBean.getErrorCode() == 0) {
                            callback.onLoginSuccess(loginInfoBean);
                        } else {
                            callback.onLoginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                        }
                    }
                });
    }

    /**
     * Changes a password. The new password is always sent, while the old one is optional.
     */
    @Override
    public void modifyPassword(String userName, String oldPassword, String newPassword, Contract.OnCommonCallback callback) {
        PostFormV2Builder formBuilder = NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/change_password")
                .addParams("username", userName)
                .addParams("new_password", newPassword);

        // TextUtils.isEmpty is true for both null and "", so either value omits the password field
        // instead of sending it empty. For example, oldPassword "" yields a form with only
        // username and new_password.
        if (!TextUtils.isEmpty(oldPassword))
            formBuilder.addParams("password", oldPassword);

        // build() runs only after the optional field is decided, because the builder is changed in
        // place before it is turned into a request.
        formBuilder.build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Registers a new account. email is always sent empty and server_id is fixed at "1", so only
     * userName and password vary between calls; success delivers a RegisterBean to onRegistered.
     */
    @Override
    public void register(String userName, String password, Contract.RegisterCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/register")
                .addParams("uname", userName)
                .addParams("pwd", password)
                .addParams("email", "")
                .addParams("server_id", "1")
                .build()
                .execute(new BaseCallback<RegisterBean>(RegisterBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(RegisterBean registerBean) {

                        if (registerBean.getErrorCode() == 0) {
                            callback.onRegistered(registerBean);
                        } else {
                            callback.onDataNotAvailable(registerBean.getErrorCode(), registerBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * First step of a password reset: asks the server to send a reset code for userName. The next
     * steps, resetVerifyCode and resetPassword, each take a session id that the caller supplies;
     * this method stores none.
     */
    @Override
    public void resetSendCode(String userName, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/get_reset_password_code")
                .addParams("username", userName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Second reset step: sends verifyCode with the session in sessionId for checking. It reports
     * through the same OnCommonCallback shape as the other reset calls.
     */
    @Override
    public void resetVerifyCode(String verifyCode, String sessionId, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/reset_password_code_check")
                .addParams("code", verifyCode)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Final reset step: sets the new password for the session in sessionId. Unlike modifyPassword,
     * no old password and no user name are sent.
     */
    @Override
    public void resetPassword(String sessionId, String password, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/reset_password")
                .addParams("sessionid", sessionId)
                .addParams("new_password", password)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onRequestSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Binds phone to userName. Success is reported through onBindPhoneSuccess rather than
     * onRequestSuccess, although the body is the same BaseDataV2 type.
     */
    @Override
    public void bingPhone(String userName, String phone, Contract.OnBindPhoneCallback callback) {

        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/bind_phone")
                .addParams("username", userName)
                .addParams("phone", phone)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 baseDataV2) {

                        if (baseDataV2.getErrorCode() == 0) {
                            callback.onBindPhoneSuccess(baseDataV2);
                        } else {
                            callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Asks whether username has a phone bound. The answer itself is in the
     * CheckAccountHasPhoneBean passed to onCheckResult; code 0 only means the query succeeded.
     */
    @Override
    public void checkAccountHasPhone(String username, Contract.OnCheckAccountHasPhone callback) {

        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/check_phone")
                .addParams("user_name", username)
                .build()
                .execute(new BaseCallback<CheckAccountHasPhoneBean>(CheckAccountHasPhoneBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {

                        if (checkAccountHasPhoneBean.getErrorCode() == 0) {
                            callback.onCheckResult(checkAccountHasPhoneBean);
                        } else {
                            callback.onDataNotAvailable(checkAccountHasPhoneBean.getErrorCode(), checkAccountHasPhoneBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Sends accountStr unchanged as the single field userList in one request, so the caller must
     * already have put it in the form the server expects.
     */
    @Override
    public void filterAccountList(String accountStr, Contract.OnAccountFilterCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.gamesdk.example/v2022/search_account")
                .setEncrypt(true)
                .addParams("userList", accountStr)
                .build()
                .execute(new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(AccountFilterBean result) {
                        // There is no error-code check here. Every parsed response, including one
                        // with a nonzero code, goes to onFilterSuccess, so the callback must read
                        // the code itself.
                        callback.onFilterSuccess(result);
                    }
                });
    }

    /**
     * Submits an ID card number and real name as id_card and truename. Success delivers the
     * FcmBean to onFcmSuccess, and any nonzero code goes to onDataNotAvailable.
     */
    @Override
    public void accountFcm(String realIdCard, String realName, Contract.OnFcmCallback callback) {
        NofHttpUtils.getInstance().postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/user_fcm")
                .addParams("id_card", realIdCard)
                .addParams("truename", realName)
                .build()
                .execute(new BaseCallback<FcmBean>(FcmBean.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(FcmBean fcmBean) {

                        if (fcmBean.getErrorCode() == 0) {
                            callback.onFcmSuccess(fcmBean);
                        } else {
                            callback.onDataNotAvailable(fcmBean.getErrorCode(), fcmBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * The five-argument form posts to cancel_submit_v2 and adds id_card and truename to uid and
     * sessionid. The two overloads differ only in endpoint and these two fields; their result
     * handling is identical.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, String idCard, String realName, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/user/cancel_submit_v2")
                .addParams("uid", uid)
                .addParams("sessionid", sessionId)
                .addParams("id_card", idCard)
                .addParams("truename", realName)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 result) {

                        if (result.getErrorCode() == 0) {
                            callback.onRequestSuccess(result);
                        } else {
                            callback.onDataNotAvailable(result.getErrorCode(), result.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * The three-argument form posts to cancel_submit with just uid and sessionid. It routes
     * results the same way as the five-argument form.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/user/cancel_submit")
                .addParams("uid", uid)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 result) {

                        if (result.getErrorCode() == 0) {
                            callback.onRequestSuccess(result);
                        } else {
                            callback.onDataNotAvailable(result.getErrorCode(), result.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Moves oldAccount, also identified by uid, to newAccount with newPassword in one request. All
     * four values are sent without local checks, so validation is left to the caller and the
     * server.
     */
    @Override
    public void accountUpgrade(String oldAccount, String uid, String newAccount, String newPassword, Contract.OnCommonCallback callback) {
        NofHttpUtils.getInstance()
                .postV2()
                .setEncrypt(true)
                .url("https://sdkapi.gamesdk.example/v2022/user/account_up")
                .addParams("user_name", oldAccount)
                .addParams("uid", uid)
                .addParams("new_uname", newAccount)
                .addParams("new_password", newPassword)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int i, String s, String s1, String s2) {
                        callback.onDataNotAvailable(i, s);
                    }

                    @Override
                    protected void onNext(BaseDataV2 result) {

                        if (result.getErrorCode() == 0) {
                            callback.onRequestSuccess(result);
                        } else {
                            callback.onDataNotAvailable(result.getErrorCode(), result.getErrorMessage());
                        }
                    }
                });
    }
}

/*
 * Performs each business operation as one HTTP POST through NofHttpUtils. postV2() yields a form
 * builder, which is given a URL, switched to encryption, filled with string fields, then built and
 * executed. Replies are parsed into the bean class handed to BaseCallback. Failures arrive in
 * onError, and parsed replies arrive in onNext, where errorCode 0 means success and any other code
 * is forwarded, with the server's message, to the caller's onDataNotAvailable. The class keeps no
 * state between calls, and roleReport is the only request sent without a BaseCallback.
 */
package com.teldetro.gamesdk.source.business;

import android.text.TextUtils;

import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.http.PostFormV2Builder;
import com.teldetro.gamesdk.net.model.AnnouncementBean;
import com.teldetro.gamesdk.net.model.AnnouncementListBean;
import com.teldetro.gamesdk.net.model.BackupDomainUrlBean;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.BoxSymbolBean;
import com.teldetro.gamesdk.net.model.CheckBindPhoneBean;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.PayRecordBean;
import com.teldetro.gamesdk.net.model.PersonalCenterConfig;
import com.teldetro.gamesdk.net.model.SwitchPlatformBean;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;
import com.teldetro.gamesdk.net.model.VipInfoBean;
import com.teldetro.gamesdk.net.model.VipRightsBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields, so every method builds a fresh request from its arguments alone.
 */
public class BusinessService implements BusinessDataSource {

    @Override
    public void checkRequestBindPhone(String money, String orderId, final Contract.GetBindPhoneCallBack callBack) {
        // money and orderId are both Strings and are sent as given, so the caller decides how the
        // amount is formatted.
        NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/pop_bind_phone")
                .setEncrypt(true)
                .addParams("money", money)
                .addParams("orderId", orderId)
                .build()
                .execute(new BaseCallback<CheckBindPhoneBean>(CheckBindPhoneBean.class) {
                    // Failure signalled by BaseCallback instead of by the reply body. Only
                    // errorCode and errorMessage are forwarded; otherErrorData and allErrorData
                    // are dropped.
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(CheckBindPhoneBean bean) {
                        // A reply can parse yet still carry a server error. Only errorCode 0
                        // reaches onBindPhoneData; a reply with errorCode 5 goes to
                        // onDataNotAvailable(5, its message).
                        if (bean.getErrorCode() == 0) {
                            callBack.onBindPhoneData(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Posts the code and its type for server-side checking, plus any extra fields from the map.
     */
    @Override
    public void checkVerifyCode(String code, String type, HashMap<String, String> additionalParameter, final Contract.GetDataCommonCallBack callBack) {
        PostFormV2Builder builder = NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/check_sms_code")
                .setEncrypt(true)
                .addParams("code", code)
                .addParams("type", type);
        // A null map adds nothing. Entries are added after code and type, so a map key equal to
        // "code" or "type" reaches addParams a second time, and which value the request then
        // carries depends on PostFormV2Builder. HashMap has no fixed iteration order, so the extra
        // fields go out in no set order.
        if (additionalParameter != null) {
            for (Map.Entry<String, String> entry : additionalParameter.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        builder.build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 bean) {
                        // Verification shares GetDataCommonCallBack with sendVerifyCode, so
                        // onSuccess gets the plain BaseDataV2 with no payload type of its own.
                        if (bean.getErrorCode() == 0) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadAnnouncement(int page, int pageSize, final Contract.GetAnnouncementListCallback callback) {
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/game_notice")
                .setEncrypt(true)
                .addParams("page", page + "")
                .addParams("page_size", pageSize + "")
                .build()
                .execute(new BaseCallback<AnnouncementListBean>(AnnouncementListBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(AnnouncementListBean bean) {
                        // Success delivers the whole AnnouncementListBean, so any paging data in
                        // it is read by the caller.
                        if (bean.getErrorCode() == 0) {
                            callback.onAnnouncementListLoad(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });

    }

    @Override
    public void loadAnnouncementDialog(String userName, String phpSessionId, final Contract.GetAnnouncementDialogCallback callback) {
        PostFormV2Builder postFormV2Builder = NofHttpUtils.getInstance().postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/popup_before")
                .setEncrypt(true);
        // TextUtils.isEmpty is true for null or "", so the two fields are sent only as a pair.
        // With userName "a" and phpSessionId null, neither is added and the request goes out with
        // no user fields.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(phpSessionId)) {
            postFormV2Builder.addParams("uname", userName)
                    .addParams("phpsessid", phpSessionId);
        }
        postFormV2Builder.build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(AnnouncementBean bean) {
                        // Both announcement dialog requests report success through the same
                        // onAnnouncementDialogSuccess, so the callback cannot tell which one
                        // replied.
                        if (bean.getErrorCode() == 0) {
                            callback.onAnnouncementDialogSuccess(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId, final Contract.GetAnnouncementDialogCallback callback) {
        // Unlike loadAnnouncementDialog, both fields are always added, even when null or empty,
        // and the session goes under "sessionid" instead of "phpsessid".
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/popup_after")
                .setEncrypt(true)
                .addParams("uname", userName)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(AnnouncementBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callback.onAnnouncementDialogSuccess(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadDomainData(final Contract.GetDomainDataCallBack callBack) {
        // Uses postV2(false), as loadInitBeforeData does. Every other request in this class uses
        // postV2().
        NofHttpUtils.getInstance().postV2(false)
                .url("https://sdkapi.sdkvendor.example/v2022/backup_domain")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BackupDomainUrlBean bean) {
                        // The bean goes to onLoadDomainDataSuccess only when errorCode is 0.
                        // Otherwise the caller gets the server's code and message.
                        if (bean.getErrorCode() == 0) {
                            callBack.onLoadDomainDataSuccess(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadInitBeforeData(final Contract.GetInitBeforeDataCallBack callBack) {
        // Same postV2(false) form as loadDomainData. This method adds no fields of its own.
        NofHttpUtils.getInstance().postV2(false)
                .url("https://sdkapi.sdkvendor.example/v2022/init_before")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(InitBeforeBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callBack.onInitBeforeDataLoad(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadInitData(final Contract.GetInitCallBack callBack) {
        // Adds no fields. The request carries only what the builder itself puts in.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/init")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<InitBean>(InitBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(InitBean bean) {
                        // A parsed InitBean with errorCode 0 is the only path to onInitSuccess.
                        if (bean.getErrorCode() == 0) {
                            callBack.onInitSuccess(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadLoginSwitch(String channelId, String siteId, final Contract.GetLoginSwitchCallBack callBack) {
        // channelId and siteId are sent unchanged as channel_id and site_id.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/ly/login_switch")
                .setEncrypt(true)
                .addParams("channel_id", channelId)
                .addParams("site_id", siteId)
                .build()
                .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(SwitchPlatformBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callBack.onLoginSwitch(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadPersonalCenterConfig(final Contract.GetPersonalCenterConfigCallback callback) {
        // Adds no fields. The reply is parsed straight into PersonalCenterConfig.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/navigation_config")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<PersonalCenterConfig>(PersonalCenterConfig.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callback.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(PersonalCenterConfig bean) {
                        if (bean.getErrorCode() == 0) {
                            callback.onPersonalCenterConfigSuccess(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadRechargeRecord(String userName, String uid, String gameIds, String startTime, String endTime, final Contract.GetRechargeRecordCallBack callBack) {
        // The five filters go out as the caller gave them. null values are handed to addParams as
        // they are, and the builder decides what happens to them.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/order/get_user_record")
                .setEncrypt(true)
                .addParams("user_name", userName)
                .addParams("uid", uid)
                .addParams("game_ids", gameIds)
                .addParams("start_time", startTime)
                .addParams("end_time", endTime)
                .build()
                .execute(new BaseCallback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(PayRecordBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callBack.onRechargeRecordLoad(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadUpdateData(final Contract.GetUpdateDataCallBack callBack) {
        // Takes no arguments and adds no fields. Whether an update is needed is read from the
        // VersionUpdateBean by the caller.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/force_update")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(VersionUpdateBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callBack.onUpdateDataSuccess(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadVipInfo(final Contract.GetVipInfoCallBack callBack) {
        // Adds no fields. The VipInfoBean is handed over only when errorCode is 0.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/vip_info")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<VipInfoBean>(VipInfoBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(VipInfoBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callBack.onVipInfoSuccess(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void loadVipRights(final Contract.GetVipRightsCallBack callBack) {
        // Same shape as loadVipInfo, parsed into VipRightsBean and delivered through onVipRights.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/vip_desc")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<VipRightsBean>(VipRightsBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(VipRightsBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callBack.onVipRights(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void reportInstall(final Contract.GetInstallCallBack callBack) {
        // Posted to a different host from the lookups above, as are reportSimulator and
        // roleReport. It adds no fields, and success hands the plain BaseDataV2 to
        // onInstallSuccess.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdklog.sdkvendor.example/v2022/install")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 response) {
                        if (response.getErrorCode() == 0) {
                            callBack.onInstallSuccess(response);
                        } else {
                            callBack.onDataNotAvailable(response.getErrorCode(), response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void reportSimulator(final Contract.GetSimulatorCallBack callBack) {
        // Same shape and host as reportInstall. Success goes to onReportSuccess.
        NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdklog.sdkvendor.example/v2022/simulator")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 response) {
                        if (response.getErrorCode() == 0) {
                            callBack.onReportSuccess(response);
                        } else {
                            callBack.onDataNotAvailable(response.getErrorCode(), response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void roleReport(String userId, String userName, NofUserExtraData data, final Contract.GetDataCommonCallBack callBack) {
        // data is dereferenced at once, so a null data throws before any request exists. Getters
        // joined with "" are turned into strings, so a role gender of 1 sends "1". getServerID,
        // getRoleLevel and getMoneyNum are added without that conversion.
        PostFormV2Builder builder = NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdklog.sdkvendor.example/v2022/user_game_log")
                .setEncrypt(true)
                .addParams("data_type", data.getDataType() + "")
                .addParams("server_id", data.getServerID())
                .addParams("server_name", data.getServerName())
                .addParams("role_id", data.getRoleID())
                .addParams("role_name", data.getRoleName())
                .addParams("role_career", data.getProfession())
                .addParams("role_sex", data.getRoleGender() + "")
                .addParams("role_level", data.getRoleLevel())
                .addParams("role_create_time", data.getRoleCreateTime() + "")
                .addParams("fight", data.getPower() + "")
                .addParams("vip_level", data.getVip() + "")
                .addParams("money_num", data.getMoneyNum())
                .addParams("user_id", userId)
                .addParams("user_name", userName);
        // Additional parameters are parsed as a JSON object and written out again, so only a valid
        // object is sent, and in compact form: {"k" : 2} goes out as {"k":2}.
        if (!TextUtils.isEmpty(data.getAdditionalParameters())) {
            try {
                JSONObject jsonObject = new JSONObject(data.getAdditionalParameters());
                String additionalParameters = jsonObject.toString();
                builder.addParams("additional_parameters", additionalParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Executed without a BaseCallback, so neither onError nor onNext runs for this request.
        builder.build()
                .execute();
    }

    @Override
    public void sendVerifyCode(String username, String type, HashMap<String, String> additionalParameter, final Contract.GetDataCommonCallBack callBack) {
        PostFormV2Builder builder = NofHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.sdkvendor.example/v2022/get_sms_code")
                .setEncrypt(true)
                .addParams("username", username)
                .addParams("type", type);
        // Same merge as in checkVerifyCode: a null map is skipped, and entries follow username and
        // type in HashMap order, so a key of "username" or "type" is added a second time.
        if (additionalParameter != null) {
            for (Map.Entry<String, String> entry : additionalParameter.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        builder.build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                        callBack.onDataNotAvailable(errorCode, errorMessage);
                    }

                    @Override
                    protected void onNext(BaseDataV2 bean) {
                        // Sending and checking codes share GetDataCommonCallBack, so onSuccess
                        // receives the plain BaseDataV2.
                        if (bean.getErrorCode() == 0) {
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }
                });
    }

  @Override
    public void uploadCloudBoxSymbol(String clData, final Contract.CloudBoxSymbolBack callBack) {
      // clData is sent verbatim as cl_data. A BoxSymbolBean with errorCode 0 goes to onSuccess,
      // and any other code goes to onDataNotAvailable.
      NofHttpUtils.getInstance()
              .postV2()
              .url("https://sdkapi.sdkvendor.example/v2022/cloud/init")
              .setEncrypt(true)
              .addParams("cl_data",clData)
              .build()
              .execute(new BaseCallback<BoxSymbolBean>(BoxSymbolBean.class) {
                  @Override
                  protected void onError(int errorCode, String errorMessage, String otherErrorData, String allErrorData) {
                      callBack.onDataNotAvailable(errorCode, errorMessage);
                  }

                  @Override
                  protected void onNext(BoxSymbolBean response) {
                      if (response.getErrorCode() == 0) {
                          callBack.onSuccess(response);
                      } else {
                          callBack.onDataNotAvailable(response.getErrorCode(), response.getErrorMessage());
                      }
                  }
              });
    }
}

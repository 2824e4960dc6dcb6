/*
 * Wraps each server request of the SDK's start-up, login and pay flows in a repository call and
 * routes its answer into a NofConnectSDK method. Failures of backup domains are logged and still
 * continue the flow. Failures of pre-init, init and login switch go to NofConnectSDK's init-fail
 * dialog. The update check, install, environment and role reports, and announcements only log
 * their failures. Init and login switch are chained here, while each other request is started by
 * its own public method. Orders and the login-info refresh are separate entry points. The only
 * state is the NofConnectSDK that every callback reports to.
 */
package com.teldetro.sdk.connect.model;

import android.app.Activity;
import android.content.Context;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.data.source.order.OrderRepository;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.AnnouncementBean;
import com.teldetro.gamesdk.net.model.BackupDomainUrlBean;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.SwitchPlatformBean;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.source.business.BusinessRepository;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.versionupdates.VersionUpdateManager;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.List;
import java.util.Map;

/**
 * The server requests of NofConnectSDK's start-up, login and pay chain; each answer is handed
 * back to NofConnectSDK's next step.
 */
public class ConnectSDKViewModel {

    /**
     * Every callback below reports through this instance, so it must be the NofConnectSDK whose
     * start-up is running.
     */
    private final NofConnectSDK mConnectSDK;

    public ConnectSDKViewModel(NofConnectSDK connectSDK) {
        mConnectSDK = connectSDK;
    }

    /**
     * Loads the backup hosts for the interface's hosts, then starts the pre-init. Without backup
     * hosts the SDK goes on with its primary hosts.
     */
    public void loadDomainData(Activity activity) {
        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {
            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean bean) {
                // A null data map is treated like an empty one: no backup hosts are registered,
                // and the flow still continues below.
                Map<String, List<String>> domains = bean.getData();
                if (domains != null) {
                    // Each entry is passed whole to BaseService.putBackupUrls, key and list
                    // unchanged, so a map of two entries makes two calls.
                    for (Map.Entry<String, List<String>> entry : domains.entrySet()) {
                        BaseService.putBackupUrls(entry.getKey(), entry.getValue());
                    }
                }
                // The same method is called on success and on failure, so a failed backup-domain
                // request never halts start-up.
                mConnectSDK.requestDomainSuccess();
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LogUtil.e("backup domain fail " + errorCode + " " + errorMessage);
                mConnectSDK.requestDomainSuccess();
            }
        });
    }

    public void loadInitBeforeData() {
        // Unlike loadDomainData, this request has no activity parameter, so its failure path takes
        // the activity from NofConnectSDK.
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {
            @Override
            public void onInitBeforeDataLoad(InitBeforeBean bean) {
                // Only success hands the bean on to NofConnectSDK; a failure ends in the fail
                // dialog below instead.
                mConnectSDK.requestInitBeforeSuccess(bean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                // The last argument is true only for this pre-init failure; the init and
                // login-switch failures pass false, so NofConnectSDK's dialog is told which stage
                // failed.
                mConnectSDK.showInitFailTipsDialog(mConnectSDK.getActivity(), errorCode, errorMessage, true);
            }
        });
    }

    /**
     * Loads the init data (kept as INITLOGINDATA for the screens), then the login switch, whose
     * platform decides the login type.
     */
    public void loadInitData(final Activity activity) {
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean bean) {
                // The init bean is stored as JSON under INITLOGINDATA before the login switch is
                // requested, so it is kept even if that next request fails.
                NofUtils.put(activity, "INITLOGINDATA", JsonUtils.toJson(bean));
                // The switch request starts only after init succeeds; an init failure never
                // reaches it.
                loadLoginSwitch(activity);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                mConnectSDK.showInitFailTipsDialog(activity, errorCode, errorMessage, false);
            }
        });
    }

    private void loadLoginSwitch(final Activity activity) {
        // Sends the global channel id and the site id read from the activity with the request.
        BusinessRepository.provide().loadLoginSwitch(NofBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(activity), new Contract.GetLoginSwitchCallBack() {
            @Override
            public void onLoginSwitch(SwitchPlatformBean bean) {
                // The numeric platform is passed on as a string; for example, a platform of 2
                // reaches loginTypeResult as "2".
                mConnectSDK.loginTypeResult(String.valueOf(bean.getData().getPlatform()));
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                mConnectSDK.showInitFailTipsDialog(activity, errorCode, errorMessage, false);
            }
        });
    }

    public void loadUpdateData() {
        BusinessRepository.provide().loadUpdateData(new Contract.GetUpdateDataCallBack() {
            @Override
            public void onUpdateDataSuccess(VersionUpdateBean bean) {
                // The bean goes to VersionUpdateManager's shared instance; neither outcome of this
                // request calls back into NofConnectSDK.
                VersionUpdateManager.getDefault().checkVersion(bean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LogUtil.e("update check fail " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Install report: both outcomes only log, so the caller gets no result back.
     */
    public void reportInstall(Activity activity) {
        BusinessRepository.provide().reportInstall(new Contract.GetInstallCallBack() {
            @Override
            public void onInstallSuccess(BaseDataV2 bean) {
                LogUtil.i("install reported");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LogUtil.e("install report fail " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Environment report with the same shape: success and failure are logged, and nothing else
     * changes.
     */
    public void reportSimulator(Context context) {
        BusinessRepository.provide().reportSimulator(new Contract.GetSimulatorCallBack() {
            @Override
            public void onReportSuccess(BaseDataV2 bean) {
                LogUtil.i("environment reported");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LogUtil.e("environment report fail " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Sends the role data together with the user id and name; like the other reports, its outcome
     * is only logged.
     */
    public void roleReport(String userId, String userName, NofUserExtraData data) {
        BusinessRepository.provide().roleReport(userId, userName, data, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                LogUtil.i("role reported");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LogUtil.e("role report fail " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Announcements before and after login use different repository requests but share one
     * callback, so both end in showAnnouncementDialog.
     */
    public void loadAnnouncementDialog(String userName, String sessionId) {
        BusinessRepository.provide().loadAnnouncementDialog(userName, sessionId, announcementCallback());
    }

    public void loadAnnouncementDialogAfterLogin(String userName, String sessionId) {
        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(userName, sessionId, announcementCallback());
    }

    /**
     * Builds a new callback for each request; it keeps no state, so two requests in flight each
     * report on their own.
     */
    private Contract.GetAnnouncementDialogCallback announcementCallback() {
        return new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean bean) {
                mConnectSDK.showAnnouncementDialog(bean);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                LogUtil.e("announcement fail " + errorCode + " " + errorMessage);
            }
        };
    }

    /**
     * An order on the SDK's own platform.
     */
    public void createOrder(Activity activity, String userId, String userName, NofPayParams params) {
        // An SDK order is a channel order with an empty sdkUserId, so both kinds share one
        // repository call and the same three outcomes.
        createOrderByChannel(activity, userId, userName, "", params);
    }

    /**
     * An order the channel pays; sdkUserId is the channel's user id.
     */
    public void createOrderByChannel(Activity activity, String userId, String userName, String sdkUserId, final NofPayParams params) {
        // The three outcomes map one to one onto NofConnectSDK: a created order, an order refused
        // by a limit with its AntiOauthContent and message, or an error code and message.
        OrderRepository.provide().createOrder(userId, userName, sdkUserId, params, new com.teldetro.gamesdk.data.source.order.Contract.CreateOrderCallBack() {
            @Override
            public void onOrderCreated(GetOrderResult result) {
                // params is final so the callback can hand the original pay parameters back
                // together with the server's order result.
                mConnectSDK.getOrderSuccess(params, result);
            }

            @Override
            public void onOrderLimit(AntiOauthContent content, String errMsg) {
                mConnectSDK.getOrderLimit(content, errMsg);
            }

            @Override
            public void onDataNotAvailable(int errCode, String errMsg) {
                mConnectSDK.getOrderFail(errCode, errMsg);
            }
        });
    }

    /**
     * Reloads the session's login info and keeps it as the current session.
     */
    public void updateLoginInfo(final Activity activity, String sessionId) {
        AccessRepository.provide().loadLoginInfoData(sessionId, new com.teldetro.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                // Only success changes state: the new bean replaces the one held by the global
                // session object, which is given the activity as well.
                NofBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String host) {
                // On failure the session info already held is left as it was.
                LogUtil.e("update login info fail " + errorCode + " " + errorMessage);
            }
        });
    }
}

/*
 * Declares the business operations the SDK runs against its server. Every method returns void and
 * reports its outcome only through the Contract callback passed last. BusinessService implements
 * these with HTTP requests, and BusinessRepository implements them by forwarding to a
 * BusinessService, so callers can hold either one through this type. The interface is
 * package-private, so only classes in this package can name it.
 */
package com.teldetro.gamesdk.source.business;

import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.data.source.business.Contract;

import java.util.HashMap;

/**
 * Main entry point for accessing business data.
 */
interface BusinessDataSource {

    void checkRequestBindPhone(String money, String orderId, Contract.GetBindPhoneCallBack callBack);

    /**
     * params may be null. When it is not, BusinessService adds each entry as an extra request
     * field after code and type.
     */
    void checkVerifyCode(String code, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callBack);

    void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callback);

    /**
     * BusinessService sends userName and phpSessionId only when both are non-empty. The
     * after-login variant below always sends both.
     */
    void loadAnnouncementDialog(String userName, String phpSessionId, Contract.GetAnnouncementDialogCallback callback);

    void loadAnnouncementDialogAfterLogin(String userName, String sessionId, Contract.GetAnnouncementDialogCallback callback);

    void loadDomainData(Contract.GetDomainDataCallBack callBack);

    void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack);

    void loadInitData(Contract.GetInitCallBack callBack);

    void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callBack);

    void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback);

    void loadRechargeRecord(String userName, String uid, String gameIds, String startTime, String endTime, Contract.GetRechargeRecordCallBack callBack);

    void loadUpdateData(Contract.GetUpdateDataCallBack callBack);

    void loadVipInfo(Contract.GetVipInfoCallBack callBack);

    void loadVipRights(Contract.GetVipRightsCallBack callBack);

    void reportInstall(Contract.GetInstallCallBack callBack);

    void reportSimulator(Contract.GetSimulatorCallBack callBack);

    /**
     * data must be non-null because its fields are read as soon as the request is built.
     */
    void roleReport(String userId, String userName, NofUserExtraData data, Contract.GetDataCommonCallBack callBack);

    /**
     * params follows the same rule as in checkVerifyCode: null is allowed, and entries become
     * extra fields after username and type.
     */
    void sendVerifyCode(String username, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callBack);

    void uploadCloudBoxSymbol(String clData, Contract.CloudBoxSymbolBack callBack);
}

/*
 * Gives callers one shared entry point to the business operations. provide() returns whatever the
 * Singleton holder's create() yields, and the holder's of() is the factory that builds a
 * BusinessRepository. Each instance owns one BusinessService in mDataSource. Every method passes
 * its arguments and callback to that service unchanged and adds no logic of its own. Changing that
 * one field initializer therefore redirects every call made through the repository.
 */
package com.teldetro.gamesdk.source.business;

import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.Singleton;

import java.util.HashMap;

public class BusinessRepository implements BusinessDataSource {
    /**
     * Built when the repository is constructed and typed as the interface, so any
     * BusinessDataSource could stand here without changing the delegating methods.
     */
    private final BusinessDataSource mDataSource = new BusinessService();
    /**
     * Anonymous Singleton subclass whose of() only constructs the repository. When of() runs is
     * decided by create(), not by this class.
     */
    private final static Singleton<BusinessRepository> singleton = new Singleton<BusinessRepository>() {
        @Override
        public BusinessRepository of() {
            return new BusinessRepository();
        }
    };

    /**
     * Returns the result of singleton.create(). Callers should go through here rather than
     * constructing a repository themselves.
     */
    public static BusinessRepository provide() {
        return singleton.create();
    }

    @Override
    public void checkRequestBindPhone(String money, String orderId, Contract.GetBindPhoneCallBack callBack) {
        mDataSource.checkRequestBindPhone(money, orderId, callBack);
    }

    @Override
    public void checkVerifyCode(String code, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callBack) {
        mDataSource.checkVerifyCode(code, type, params, callBack);
    }

    @Override
    public void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callback) {
        mDataSource.loadAnnouncement(page,pageSize,callback);
    }

    @Override
    public void loadAnnouncementDialog(String userName, String phpSessionId, Contract.GetAnnouncementDialogCallback callback) {
        mDataSource.loadAnnouncementDialog(userName,phpSessionId,callback);
    }

    @Override
    public  void loadAnnouncementDialogAfterLogin(String userName, String sessionId,  Contract.GetAnnouncementDialogCallback callback) {
        mDataSource.loadAnnouncementDialogAfterLogin(userName,sessionId,callback);
    }

    @Override
    public void loadDomainData(Contract.GetDomainDataCallBack callBack) {
        mDataSource.loadDomainData(callBack);
    }

    @Override
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack) {
        mDataSource.loadInitBeforeData(callBack);
    }

    @Override
    public void loadInitData(Contract.GetInitCallBack callBack) {
        mDataSource.loadInitData(callBack);
    }

    @Override
    public void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callBack) {
        mDataSource.loadLoginSwitch(channelId,siteId,callBack);
    }

    @Override
    public void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback) {
        mDataSource.loadPersonalCenterConfig(callback);
    }

    @Override
    public void loadRechargeRecord(String userName, String uid, String gameIds, String startTime, String endTime, Contract.GetRechargeRecordCallBack callBack) {
        mDataSource.loadRechargeRecord(userName, uid, gameIds, startTime, endTime, callBack);
    }

    @Override
    public void loadUpdateData(Contract.GetUpdateDataCallBack callBack) {
        mDataSource.loadUpdateData(callBack);
    }

    @Override
    public void loadVipInfo(Contract.GetVipInfoCallBack callBack) {
        mDataSource.loadVipInfo(callBack);
    }

    @Override
    public void loadVipRights(Contract.GetVipRightsCallBack callBack) {
        mDataSource.loadVipRights(callBack);
    }

    @Override
    public void reportInstall(Contract.GetInstallCallBack callBack) {
        mDataSource.reportInstall(callBack);
    }

    @Override
    public void reportSimulator(Contract.GetSimulatorCallBack callBack) {
        mDataSource.reportSimulator(callBack);
    }

    @Override
    public void roleReport(String userId, String userName, NofUserExtraData data, Contract.GetDataCommonCallBack callBack) {
        mDataSource.roleReport(userId, userName, data, callBack);
    }

    @Override
    public void sendVerifyCode(String username, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callBack) {
        mDataSource.sendVerifyCode(username, type, params, callBack);
    }

    @Override
    public void uploadCloudBoxSymbol(String clData, Contract.CloudBoxSymbolBack callBack) {
        mDataSource.uploadCloudBoxSymbol(clData, callBack);
    }
}

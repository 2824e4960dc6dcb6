/*
 * Declares the callbacks of the business requests, one interface per kind of answer. Each pairs a
 * success method, which receives the parsed bean of that request, with onDataNotAvailable, which
 * receives the code and message of a refused answer or of a failed transport. Because both kinds
 * of failure share onDataNotAvailable, an implementation cannot tell a server refusal from a
 * network error except by the code itself. An implementation should expect exactly one of its two
 * methods per request.
 */
package com.teldetro.gamesdk.data.source.business;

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

/**
 * The callbacks of the business requests (init, announcements, user centre, reports). Only an
 * answer with error code 0 reaches the success method; every other answer and every transport
 * failure arrive at onDataNotAvailable with the code and message.
 */
public interface Contract {

    /**
     * Answers the bound-phone check with a CheckBindPhoneBean.
     */
    interface GetBindPhoneCallBack {
        void onBindPhoneData(CheckBindPhoneBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * For requests whose success has no typed payload beyond BaseDataV2.
     */
    interface GetDataCommonCallBack {
        void onSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * The list of announcements comes as one AnnouncementListBean.
     */
    interface GetAnnouncementListCallback {
        void onAnnouncementListLoad(AnnouncementListBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * A single announcement meant for a dialog, given as an AnnouncementBean.
     */
    interface GetAnnouncementDialogCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Delivers the backup domain addresses as a BackupDomainUrlBean; on failure only code and
     * message arrive, so the caller keeps whatever domain it had.
     */
    interface GetDomainDataCallBack {
        void onLoadDomainDataSuccess(BackupDomainUrlBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Answers the request made before init, with an InitBeforeBean.
     */
    interface GetInitBeforeDataCallBack {
        void onInitBeforeDataLoad(InitBeforeBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * The init answer; success carries an InitBean.
     */
    interface GetInitCallBack {
        void onInitSuccess(InitBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Which platform handles login, given as a SwitchPlatformBean.
     */
    interface GetLoginSwitchCallBack {
        void onLoginSwitch(SwitchPlatformBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface GetPersonalCenterConfigCallback {
        void onPersonalCenterConfigSuccess(PersonalCenterConfig bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * The player's recharge records arrive as one PayRecordBean.
     */
    interface GetRechargeRecordCallBack {
        void onRechargeRecordLoad(PayRecordBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Version update data, given as a VersionUpdateBean.
     */
    interface GetUpdateDataCallBack {
        void onUpdateDataSuccess(VersionUpdateBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    interface GetVipInfoCallBack {
        void onVipInfoSuccess(VipInfoBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * VIP rights come separately from VIP info, each through its own callback.
     */
    interface GetVipRightsCallBack {
        void onVipRights(VipRightsBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Answers the install report; success carries only BaseDataV2.
     */
    interface GetInstallCallBack {
        void onInstallSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Answers the simulator report; success carries only BaseDataV2.
     */
    interface GetSimulatorCallBack {
        void onReportSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }

    /**
     * Delivers a BoxSymbolBean on success.
     */
    interface CloudBoxSymbolBack {
        void onSuccess(BoxSymbolBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }
}

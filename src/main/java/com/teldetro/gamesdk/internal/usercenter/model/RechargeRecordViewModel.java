/*
 * Loads the recharge history for the recharge record fragment in one request. It hands the
 * PayRecordBean or the error to the fragment, clearing the loading indicator either way when
 * isActive holds.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.RechargeRecordFragment;
import com.teldetro.gamesdk.net.model.PayRecordBean;
import com.teldetro.gamesdk.source.business.BusinessRepository;
import com.teldetro.gamesdk.status.NofBaseInfo;

public class RechargeRecordViewModel extends AbsViewModel<RechargeRecordFragment> {
    public RechargeRecordViewModel(RechargeRecordFragment view) {
        super(view);
    }

    /**
     * A fragment that is gone or destroyed gets neither the result nor the indicator reset.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * The request names the session's user and uid, the game and the date range; start, length and
     * status are not sent. This class does not parse them or check for empty values or ranges.
     */
    public void loadRechargeRecord(String startTime, String endTime, String start, String length, String status) {
        view.get().setLoadingIndicator(true);
        // User name, uid and game id are read from the shared NofBaseInfo state at call time, so
        // the session must already be set. A request started before a later account change still
        // carries the earlier values.
        BusinessRepository.provide().loadRechargeRecord(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getUid(), NofBaseInfo.gAppId, startTime, endTime, new Contract.GetRechargeRecordCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onLoadRechargeRecordFail(errorCode, message);
                }
            }

            @Override
            public void onRechargeRecordLoad(PayRecordBean payRecordBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onLoadRechargeRecordSuccess(payRecordBean);
                }
            }
        });
    }

}

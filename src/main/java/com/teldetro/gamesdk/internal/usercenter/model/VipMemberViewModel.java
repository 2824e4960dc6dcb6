/*
 * Loads the VIP rights list for the VIP member fragment: loadVipRights shows the loading indicator
 * and asks the business repository. On reply it clears the indicator and passes the VipRightsBean
 * or the error to the fragment.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.VipMemberFragment;
import com.teldetro.gamesdk.net.model.VipRightsBean;
import com.teldetro.gamesdk.source.business.BusinessRepository;

public class VipMemberViewModel extends AbsViewModel<VipMemberFragment> {

    public VipMemberViewModel(VipMemberFragment view) {
        super(view);
    }

    /**
     * Replies reaching a fragment that is gone or destroyed are dropped, indicator reset included.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * The fragment must be present at call time, because the indicator is set without the isActive
     * check.
     */
    public void loadVipRights() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipRights(new Contract.GetVipRightsCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onVipRights(VipRightsBean vipRightsBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadVipRightsSuccess(vipRightsBean);
                }
            }
        });
    }
}

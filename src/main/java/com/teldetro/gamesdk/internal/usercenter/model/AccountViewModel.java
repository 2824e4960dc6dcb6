/*
 * Loads the player's VIP information for the account fragment: loadVipInfo shows the loading
 * indicator and asks the business repository. On reply it hides the indicator and passes either
 * the VipInfoBean or the error code and message to the fragment.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.AccountFragment;
import com.teldetro.gamesdk.net.model.VipInfoBean;
import com.teldetro.gamesdk.source.business.BusinessRepository;

public class AccountViewModel extends AbsViewModel<AccountFragment> {
    public AccountViewModel(AccountFragment view) {
        super(view);
    }

    /**
     * A reply for a fragment that is gone or destroyed is ignored, including the indicator reset.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadVipInfo() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onRequestFail(errorCode, message);
                }
            }

            @Override
            public void onVipInfoSuccess(VipInfoBean infoBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadVipInfoSuccess(infoBean);
                }
            }
        });
    }
}

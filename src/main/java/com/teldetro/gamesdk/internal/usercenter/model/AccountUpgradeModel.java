/*
 * Drives the account upgrade screen through three server requests: sending a verification code,
 * checking it, and submitting the upgrade. Each method turns the fragment's loading indicator on
 * and hands the request to a repository with an anonymous callback. That callback turns the
 * indicator off and routes the outcome to a matching fragment method. The only shared state is the
 * fragment held by the base class, and every callback consults isActive before touching it, since
 * replies can arrive after the screen is gone. The code does not enforce an order between the
 * three calls, so the fragment decides when each runs.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.AccountUpgradeFragment;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.source.business.BusinessRepository;
import com.teldetro.gamesdk.status.NofBaseInfo;

public class AccountUpgradeModel extends AbsViewModel<AccountUpgradeFragment> {


    public AccountUpgradeModel(AccountUpgradeFragment view) {
        super(view);
    }

    /**
     * The uid comes from the current session object, read when the call is made, not from the
     * arguments. The view must be present, since the first line dereferences it without a check.
     */
    public void accountUpgrade(String account, String oldPassword, String newAccount, String newPassword) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountUpgrade(account, NofBaseInfo.gSessionObj.getUid(), newAccount, newPassword, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().accountUpgradeSuccess(data);
                }
            }
        });
    }

    /**
     * Both a missing fragment and one already destroyed count as inactive, so late replies are
     * dropped and the indicator is left as it was.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void sendVerifyCode(String phoneNumber) {
        view.get().setLoadingIndicator(true);
        // The fixed "5" here is the same string verifyCode passes, so keep the two in step when
        // changing either; no extra parameters are sent.
        BusinessRepository.provide().sendVerifyCode(phoneNumber, "5", null, new com.teldetro.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().sendVerifyCodeSuccess(data);
                }
            }
        });
    }

    public void verifyCode(String verifyCode) {
        view.get().setLoadingIndicator(true);

        BusinessRepository.provide().checkVerifyCode(verifyCode, "5", null, new com.teldetro.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().verifyCodeSuccess(data);
                }
            }
        });
    }
}

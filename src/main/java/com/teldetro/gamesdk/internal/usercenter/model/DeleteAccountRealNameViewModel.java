/*
 * Submits an account deletion with name, identifier, account and password. It shows the loading
 * indicator while the request runs and passes the outcome to the fragment's requestFail or
 * deleteAccountSuccess.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.usercenter.fragment.DeleteAccountRealNameFragment;
import com.teldetro.gamesdk.net.model.BaseDataV2;

public class DeleteAccountRealNameViewModel extends AbsViewModel<DeleteAccountRealNameFragment> {

    public DeleteAccountRealNameViewModel(DeleteAccountRealNameFragment view) {
        super(view);
    }


    /**
     * All four strings go to the repository unchanged; nothing here checks them for empty values.
     */
    public void deleteAccount(String name, String identifier, String account, String password) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().deleteAccount(name, identifier, account, password, new Contract.OnCommonCallback() {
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
                    view.get().deleteAccountSuccess(data);
                }
            }
        });
    }

    /**
     * Unlike the sibling models, this also checks the view field itself for null before looking at
     * the fragment and its destroyed state.
     */
    @Override
    protected boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

}

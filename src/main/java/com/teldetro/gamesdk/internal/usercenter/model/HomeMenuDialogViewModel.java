/*
 * Loads the personal center configuration for the home menu dialog: loadPersonalCenterConfig shows
 * the loading indicator and asks the business repository. On either reply it clears the indicator
 * and passes the config or the error to the dialog fragment, provided isActive holds.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.business.Contract;
import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.teldetro.gamesdk.net.model.PersonalCenterConfig;
import com.teldetro.gamesdk.source.business.BusinessRepository;

public class HomeMenuDialogViewModel extends AbsViewModel<NofHomeMenuDialogFragment> {


    public HomeMenuDialogViewModel(NofHomeMenuDialogFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Uses attachment rather than visibility, so a reply that arrives while the dialog
        // is hidden is still delivered and the loading indicator is switched off.
        return view.get() != null && view.get().isAdded();
    }

    /**
     * The view must be present when this is called, since the indicator is switched on without a
     * check. If the dialog is no longer added when the reply arrives, neither the indicator reset
     * nor the result is delivered.
     */
    public void loadPersonalCenterConfig() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, message);
                }
            }

            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadPersonalCenterConfigSuccess(personalCenterConfig);
                }
            }
        });
    }

}

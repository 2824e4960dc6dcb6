/*
 * Ties a phone login view to the shared view-model base; it has no requests of its own. It treats
 * the view as active only while it is still reachable.
 */
package com.teldetro.gamesdk.internal.user.model.login;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.internal.user.view.login.PhoneLoginView;

public class PhoneLoginViewModel extends AbsViewModel<PhoneLoginView> {


    public PhoneLoginViewModel(PhoneLoginView phoneLoginView) {
        super(phoneLoginView);
    }

    @Override
    protected boolean isActive() {
        if (view.get() == null) {
            return false;
        }
        return true;
    }
}

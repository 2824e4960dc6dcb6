/*
 * Pairs a view-model with the replace-bind-phone fragment; it has no requests, and isActive always
 * returns false.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.internal.usercenter.fragment.ReplaceBindPhoneFragment;

public class ReplaceBindPhoneViewModel extends AbsViewModel<ReplaceBindPhoneFragment> {
    public ReplaceBindPhoneViewModel(ReplaceBindPhoneFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return false;
    }
}

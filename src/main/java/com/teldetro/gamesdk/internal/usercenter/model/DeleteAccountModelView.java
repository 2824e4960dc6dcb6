/*
 * Ties a view-model to the delete-account fragment with only the lifecycle check; it issues no
 * requests, so isActive is its only behaviour.
 */
package com.teldetro.gamesdk.internal.usercenter.model;

import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.internal.usercenter.fragment.DeleteAccountFragment;

public class DeleteAccountModelView extends AbsViewModel<DeleteAccountFragment> {

    public DeleteAccountModelView(DeleteAccountFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

}

/*
 * Same pattern for a plain Fragment: provide() builds viewModel in onCreate. mDestroyed goes false
 * in onCreate and onViewCreated, and true in onDestroyView and onDestroy.
 */
package com.teldetro.gamesdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.teldetro.gamesdk.widget.LoadingDialog;

/**
 * 带视图模型的Fragment基类
 * A fragment that makes its view model in onCreate and counts as destroyed while its views are gone.
 */
public abstract class AbsFragmentController<VM extends AbsViewModel> extends Fragment {

    protected VM viewModel;
    private boolean mDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        viewModel = provide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset here too, because a fragment on the back stack loses its views and later gets new
        // ones without a second onCreate; it then counts as live again.
        mDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        mDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Shows the SDK's loading dialog while a view model's request runs, and closes it again.
     */
    public void setLoadingIndicator(boolean active) {
        // Callers pair true with a later false; the dialog is shared, so any false closes it.
        if (active) {
            LoadingDialog.showDialogForLoading(getActivity());
        } else {
            LoadingDialog.cancelDialogForLoading();
        }
    }

    protected abstract VM provide();
}

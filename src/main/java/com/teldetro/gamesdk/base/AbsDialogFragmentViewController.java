/*
 * Subclasses return their view model from provide(), which runs in every onCreate after the base
 * dialog has set its style, so the model exists before onCreateView calls initView. mDestroyed
 * turns true when the views or the fragment go, and is reset only in onCreate; async replies can
 * check isDestroyed() to skip a closed dialog.
 */
package com.teldetro.gamesdk.base;

import android.os.Bundle;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;

/**
 * 带视图模型的弹框基类
 * A dialog fragment that makes its view model in onCreate, before its views are built, and counts
 * as destroyed once its views are gone.
 */
public abstract class AbsDialogFragmentViewController<VM extends AbsViewModel> extends BaseDialogFragment {

    protected VM viewModel;
    private boolean mDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestroyed = false;
        viewModel = provide();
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

    protected abstract VM provide();
}

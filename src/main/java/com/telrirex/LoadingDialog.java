/*
 * Wraps one full-screen Dialog showing the shell loading layout. show and dismiss may be called
 * repeatedly, and dismiss does nothing when the dialog is hidden.
 */
package com.telrirex;

import android.app.Activity;
import android.app.Dialog;

/** The full-screen loading view shown after the splash while the game loads its resources (until LoadResSuccess). */
public class LoadingDialog {
    private final Dialog mDialog;

    public LoadingDialog(Activity activity) {
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.shell_loading);
        // Not cancellable, so the back key cannot remove it and only dismissLoading closes it.
        mDialog.setCancelable(false);
    }

    public void showLoading() {
        mDialog.show();
    }

    public void dismissLoading() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

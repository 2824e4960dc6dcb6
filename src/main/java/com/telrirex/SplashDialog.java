/*
 * Same shape as the loading dialog but with the shell splash layout: one full-screen Dialog that
 * the user cannot cancel, closed only through dismissSplash.
 */
package com.telrirex;

import android.app.Activity;
import android.app.Dialog;

/** The full-screen splash shown over MainActivity from onCreate until the game's script asks to hide it. */
public class SplashDialog {
    private final Dialog mDialog;

    public SplashDialog(Activity activity) {
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.shell_splash);
        mDialog.setCancelable(false);
    }

    public void showSplash() {
        mDialog.show();
    }

    /**
     * The isShowing check makes repeated dismiss calls harmless.
     */
    public void dismissSplash() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

/*
 * Keeps one Dialog and its message TextView in static fields. A show call reuses the dialog when
 * it belongs to the same activity; otherwise it closes the old dialog and inflates a new one.
 * cancelDialogForLoading clears both fields before closing.
 */
package com.teldetro.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 加载中弹框
 * One loading dialog for the whole SDK: showing it again updates its text, and
 * cancelDialogForLoading() closes whichever one is open.
 */
public class LoadingDialog {

    private static Dialog sLoadingDialog;
    private static TextView sMessageView;

    public static Dialog showDialogForLoading(Activity activity) {
        return showDialogForLoading(activity, "加载中...", true);
    }

    /**
     * Does nothing for a missing or finishing activity.
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // A dialog created for a different activity is closed and then rebuilt below for this one.
        if (sLoadingDialog != null && sLoadingDialog.getOwnerActivity() != activity) {
            cancelDialogForLoading();
        }
        if (sLoadingDialog == null) {
            View view = LayoutInflater.from(activity).inflate(ShUtils.addRInfo(activity, "layout", "nof_dialog_loading"), null);
            sMessageView = view.findViewById(ShUtils.addRInfo(activity, "id", "tv_loadview_msg"));
            sLoadingDialog = new Dialog(activity, ShUtils.addRInfo(activity, "style", "tw_CustomDialog"));
            sLoadingDialog.setOwnerActivity(activity);
            sLoadingDialog.setContentView(view);
        }
        // A null or empty message keeps the text already shown, such as the previous call's
        // message.
        if (sMessageView != null && !TextUtils.isEmpty(msg)) {
            sMessageView.setText(msg);
        }
        sLoadingDialog.setCancelable(cancelable);
        sLoadingDialog.setCanceledOnTouchOutside(false);
        // An already visible dialog is not shown again, so repeated calls only update its text and
        // cancelability.
        if (!sLoadingDialog.isShowing()) {
            sLoadingDialog.show();
        }
        return sLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        Dialog dialog = sLoadingDialog;
        // The fields are cleared before cancel, so even a dialog that throws while closing leaves
        // no stale reference, and the next show builds a new dialog.
        sLoadingDialog = null;
        sMessageView = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                // The window is already gone with its activity.
                e.printStackTrace();
            }
        }
    }
}

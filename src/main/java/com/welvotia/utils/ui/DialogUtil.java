/*
 * Shows a two-button AlertDialog and reports which button was pressed by passing that button's own
 * label to the callback.
 */
package com.welvotia.utils.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvotia.utils.callback.Callback1;

/**
 * A two-button question; the callback gets the text of the button pressed.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Call on the main thread, because show() builds and displays the window at once. The dialog
     * comes back already showing, and either button closes it after the callback. If positive and
     * negative are the same text, the callback can't tell them apart.
     */
    public static AlertDialog showDialogView(Context context, String message, final String positive,
                                             final String negative, final Callback1<String> callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCallBack(positive);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCallBack(negative);
                    }
                })
                .show();
    }
}

/*
 * A plain themed Android dialog with no behaviour of its own; the constructor hands the context
 * and theme resource straight to Dialog.
 */
package com.teldetro.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 弹框
 * A plain themed dialog that its owner keeps in a field and closes itself (the QR login's
 * "logging in" box).
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

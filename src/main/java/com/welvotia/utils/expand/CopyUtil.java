/*
 * Copies text to the system clipboard, either passed in or read from a view bound at construction;
 * both instance paths end in the static copy.
 */
package com.welvotia.utils.expand;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

/**
 * Puts text on the clipboard: given text, or the text of the bound view when init is called.
 */
public class CopyUtil {

    private final Context mContext;
    private TextView mTextView;

    public CopyUtil(Context context) {
        mContext = context;
    }

    public CopyUtil(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    /** Copies the bound view's current text. */
    public void init() {
        // With no bound view this does nothing; the text is read at call time, so later edits to
        // the view are picked up.
        if (mTextView != null) {
            copy(mContext, String.valueOf(mTextView.getText()));
        }
    }

    public void copy(String text) {
        copy(mContext, text);
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

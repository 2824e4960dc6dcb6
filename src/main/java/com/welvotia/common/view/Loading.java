/*
 * Shows a non-cancelable spinner dialog with a fixed message on a transparent, undimmed window,
 * built from the qxyx_loading layout.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

//加载中
public class Loading extends Dialog {
    ProgressBar progressBar;
    TextView loadingMessage;

    public Loading(Context context) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND keeps the screen behind at full brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Neither back nor outside touches close it; only a dismiss from code does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Requested before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(FindResHelper.RLayout("qxyx_loading"), null);
        progressBar = v.findViewById(FindResHelper.RId("progress_bar"));
        loadingMessage = v.findViewById(FindResHelper.RId("loading_message"));
        // The message is set once here to review-pending text, and no setter changes it.
        loadingMessage.setText("审核中");
        setContentView(v);
    }
}

/*
 * Builds the title-less, transparent update prompt from the update_dialog layout, exposing its
 * message text and two buttons whose tags let one shared click listener tell them apart.
 */
package com.welvotia.common.service.update.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

public class UpdateDialog extends Dialog {
    TextView updateInfo, cancel, update;
    Context mContext;

    boolean mForce = false;

    public UpdateDialog(Context context, boolean updateForce) {
        super(context);
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        // Window features must be requested before setContentView below, or Dialog throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        this.setContentView(FindResHelper.RLayout(
                "update_dialog"));
        updateInfo = (TextView) findViewById(FindResHelper.RId(
                "update_content_lb"));
        cancel = (TextView) findViewById(FindResHelper.RId(
                "btnUpdateLater"));
        // Forced mode removes the later button from the layout, leaving update as the only button.
        if (updateForce) {   // 强制更新
            this.mForce = true;
            // 隐藏取消按钮
            cancel.setVisibility(View.GONE);
        }

        update = (TextView) findViewById(FindResHelper.RId(
                "btnUpdateNow"));
        // Tags 0 and 1 are the values UpdaterManager's listener switches on; changing them breaks
        // that mapping.
        cancel.setTag(0);
        update.setTag(1);
    }



    public void setOnClickListener(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
        update.setOnClickListener(onClickListener);
    }

    public void setUpdateInfo(String info) {
        this.updateInfo.setText(info);
    }
}

/*
 * Shows a one-time real-name reminder after a login that directly follows registration. The
 * registration flow raises the static isRegister flag, and checkAuthenticationAfterLogin consumes
 * it.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 新注册账号登录后的实名提示。注册流程把 isRegister 置为 true，登录完成时检查一次并复位。
 */
public class NofAuthenticationNoticeDialog extends BaseDialogFragment {

    /** 本次登录来自刚完成的注册 */
    public static boolean isRegister = false;

    private Button mButtonOk;

    /**
     * 刚注册且尚未实名时显示提示。
     */
    public static void checkAuthenticationAfterLogin(Activity activity) {
        if (!isRegister) {
            return;
        }
        // The flag is reset before the session checks, so it is consumed even when no dialog ends
        // up shown. A later login will not prompt again unless registration raises it anew.
        isRegister = false;
        // With no session, or with fcm "1" meaning already verified, there is nothing to remind
        // the user about.
        if (NofBaseInfo.gSessionObj == null || "1".equals(NofBaseInfo.gSessionObj.getFcm())) {
            return;
        }
        new NofAuthenticationNoticeDialog().show(activity, "twAuthenticationNoticeDialog");
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_authentication_notice";
    }

    @Override
    public void initView(View view) {
        mButtonOk = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_ok"));
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}

/*
 * Builds the account login page of the tencent login dialog on top of NofLoginByAccountView with
 * its own layout, and wires one extra text view so that a tap switches the owning dialog to its
 * quick register page.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.dialog.NofLoginDialog_tencent;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.List;

/**
 * 腾讯账号登录页面
 * The account login of NofLoginDialog_tencent: as NofLoginByAccountView, plus a link to the
 * dialog's quick register page.
 */
public class NofLoginByAccountView_tencent extends NofLoginByAccountView {

    private final NofLoginDialog_tencent mLoginDialog;

    public NofLoginByAccountView_tencent(Activity activity, NofLoginDialog_tencent loginDialog, List<LoginInfo> loginInfoList) {
        super(activity, loginInfoList, "nof_login_account_tencent");
        mLoginDialog = loginDialog;
        // Relies on the superclass constructor having filled mView from the layout named above, so
        // that layout must contain this id.
        TextView register = (TextView) mView.findViewById(ShUtils.addRInfo(activity, "id", "tanwan_tv_registeraccount"));
        register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginDialog.showRegisterQuickView();
            }
        });
    }
}

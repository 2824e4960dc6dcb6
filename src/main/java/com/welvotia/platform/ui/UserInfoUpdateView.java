/*
 * Adds nothing to BaseAccountView: its only constructor hands the context to the base class.
 */
package com.welvotia.platform.ui;

import android.content.Context;

/**
 * 账户中心的用户信息修改页（账户中心保留的页面类型，当前无入口打开它）。
 */
public class UserInfoUpdateView extends BaseAccountView {

    public UserInfoUpdateView(Context context) {
        super(context);
    }
}

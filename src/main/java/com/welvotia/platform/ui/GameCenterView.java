package com.welvotia.platform.ui;

import android.content.Context;

/**
 * 账户中心的游戏中心页（账户中心适配器保留的页面类型，当前无入口打开它）。
 */
public class GameCenterView extends BaseAccountView {

    public GameCenterView(Context context) {
        super(context);
    }
}

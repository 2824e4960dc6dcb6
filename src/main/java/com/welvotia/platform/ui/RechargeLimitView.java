package com.welvotia.platform.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welvotia.platform.GowanService;

/**
 * 账户中心的充值限额页：显示登录返回的每日充值限额（0 为未设置）。
 */
public class RechargeLimitView extends BaseAccountView {

    public RechargeLimitView(Context context) {
        super(context);
        TextView limitView = new TextView(context);
        limitView.setGravity(Gravity.CENTER);
        limitView.setTextColor(0xFF333333);
        limitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int limit = GowanService.mSession == null ? 0 : GowanService.mSession.chargeLimit;
        limitView.setText(limit == 0 ? "每日充值限额：未设置" : "每日充值限额：" + limit);
        addView(limitView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}

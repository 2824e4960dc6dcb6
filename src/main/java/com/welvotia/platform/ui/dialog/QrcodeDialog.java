/*
 * Builds a payment dialog entirely in code: a vertical white panel with a title naming the pay
 * type, the amount, the pay-code link as selectable text, a status line and a close button that
 * dismisses it. Only the status and button views are kept as fields, because setPaySuccess
 * rewrites them later: the status turns green and reads as paid, and the button gets a new label
 * while still dismissing.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扫码支付弹窗：显示支付方式、金额和付款码链接；订单查询到已支付时 setPaySuccess 改为支付成功。
 */
public class QrcodeDialog extends Dialog {
    private final TextView statusView;
    private final TextView closeView;

    public QrcodeDialog(Activity activity, String codeUrl, String type, String amount) {
        super(activity);
        // Must come before setContentView, since window features can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The density is cut to a whole number before scaling, so at density 3 the 16-unit padding
        // becomes 48 px.
        int dp = (int) activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);

        TextView titleView = new TextView(activity);
        // A null or empty type leaves the bare title; otherwise the type follows in full-width
        // parentheses.
        titleView.setText("扫码支付" + (type == null || type.isEmpty() ? "" : "（" + type + "）"));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        TextView amountView = new TextView(activity);
        amountView.setText("支付金额：" + (amount == null ? "" : amount));
        amountView.setTextColor(0xFFFF8A00);
        amountView.setPadding(0, 8 * dp, 0, 8 * dp);
        root.addView(amountView);

        TextView codeView = new TextView(activity);
        codeView.setText(codeUrl);
        codeView.setTextColor(0xFF333333);
        // Selectable so the user can copy the link.
        codeView.setTextIsSelectable(true);
        root.addView(codeView);

        statusView = new TextView(activity);
        statusView.setText("请扫码完成支付");
        statusView.setTextColor(0xFF666666);
        statusView.setPadding(0, 8 * dp, 0, 8 * dp);
        root.addView(statusView);

        closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0xFFFF8A00);
        closeView.setPadding(24 * dp, 8 * dp, 24 * dp, 8 * dp);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeView);
        setContentView(root);
    }

    public void setPaySuccess() {
        statusView.setText("支付成功");
        statusView.setTextColor(0xFF2E9E44);
        closeView.setText("完成");
    }
}

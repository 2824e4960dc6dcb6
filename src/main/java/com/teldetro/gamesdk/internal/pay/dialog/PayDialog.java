/*
 * Cash desk flow: initView reads the NofPayParams argument and shows its name and price, and a
 * payment button sends the order to the view model through startPay. requestPaySuccess then either
 * hands the Alipay info to NofControlAllPay or opens the web page and remembers the order id,
 * which onResume turns into one status query after the user comes back. mResultReported makes
 * reportResult send at most one code to the game per attempt, while PayResultEvent only updates
 * the screen. initView sets Constants.SHPAYDIALOGSHOWING and the EventBus registration, and
 * onDestroy undoes both.
 */
package com.teldetro.gamesdk.internal.pay.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.event.PayResultEvent;
import com.teldetro.gamesdk.internal.pay.NofControlAllPay;
import com.teldetro.gamesdk.internal.pay.NofPayContract;
import com.teldetro.gamesdk.internal.pay.model.PayDialogViewModel;
import com.teldetro.gamesdk.net.model.QueryOrderResultBean;
import com.teldetro.gamesdk.net.model.RechargeWebJavaBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.plugin.SDKPlugin;

import java.text.DecimalFormat;

import de.greenrobot.event.EventBus;

/**
 * 收银台：展示订单，选择支付方式后向服务器取支付信息并拉起支付，支付页返回后查询订单状态。
 * 结果码与其他支付入口一致：10 成功，11 失败，33 取消。
 */
public class PayDialog extends AbsDialogFragmentViewController<PayDialogViewModel> implements View.OnClickListener {

    /**
     * Argument key under which the caller stores a serializable NofPayParams; initView reads it
     * back.
     */
    public static final String PAY_PARAMS = "TWPayParams";
    /**
     * Pay type strings passed with the request; requestPaySuccess treats any value other than
     * PAY_TYPE_ALIPAY as a web payment.
     */
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WECHAT = "wxpay";

    private ImageView mImageViewClose;
    private TextView mTextViewProductName;
    private TextView mTextViewPrice;
    private TextView mTextViewAlipay;
    private TextView mTextViewWechat;

    /**
     * Stays null when there are no arguments; startPay then only shows a toast.
     */
    private NofPayParams mPayParams;
    /** 已拉起网页支付、回到本页时需要查询的订单号 */
    private String mQueryOrderId;
    /** 已向游戏回调过支付结果 */
    private boolean mResultReported;

    @Override
    public String getLayoutId() {
        return "nof_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // Because the dialog cannot be cancelled, back presses and outside touches cannot close
        // it; closing goes through onClick and its cancel report.
        setCancelable(false);
        // pay pages' activity results count only while the cash desk shows (NofLifecycleListener)
        Constants.SHPAYDIALOGSHOWING = true;
        // The guard matters because EventBus throws when a subscriber that is already registered
        // is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_close"));
        mTextViewProductName = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_product_name"));
        mTextViewPrice = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_price"));
        mTextViewAlipay = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_alipay"));
        mTextViewWechat = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_wxpay"));

        mImageViewClose.setOnClickListener(this);
        mTextViewAlipay.setOnClickListener(this);
        mTextViewWechat.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPayParams = (NofPayParams) bundle.getSerializable(PAY_PARAMS);
        }
        if (mPayParams != null) {
            mTextViewProductName.setText(mPayParams.getProductName());
            // Up to two decimals with trailing zeros dropped: 6.0 shows "¥6", 6.50 shows "¥6.5",
            // 0.99 shows "¥0.99".
            mTextViewPrice.setText("¥" + new DecimalFormat("0.##").format(mPayParams.getPrice()));
        }
    }

    @Override
    protected PayDialogViewModel provide() {
        return new PayDialogViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            // 未得到结果就关闭收银台，视为取消支付
            reportResult(33, "pay cancel");
            dismissAllowingStateLoss();
        } else if (v == mTextViewAlipay) {
            startPay(PAY_TYPE_ALIPAY);
        } else if (v == mTextViewWechat) {
            startPay(PAY_TYPE_WECHAT);
        }
    }

    private void startPay(String payType) {
        if (mPayParams == null) {
            ToastUtils.toastShow(getActivity(), "订单信息有误");
            return;
        }
        // 绑定手机提示按最近一笔订单查询
        NofPayContract.lastPayMoney = mPayParams.getPrice();
        NofPayContract.lastPayOrderId = mPayParams.getOrderID();
        // Clearing the flag lets this new attempt report again, for example a cancel after an
        // earlier failure event.
        mResultReported = false;
        viewModel.requestPay(mPayParams.getOrderID(), mPayParams.getVoucher(), payType, mPayParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从网页支付返回，向服务器确认订单是否已支付
        if (mQueryOrderId != null) {
            // The id is cleared before the query, so a later resume without a new web payment does
            // not query the same order again.
            String orderId = mQueryOrderId;
            mQueryOrderId = null;
            viewModel.queryOrderStatus(orderId, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Constants.SHPAYDIALOGSHOWING = false;
        EventBus.getDefault().unregister(this);
    }

    public void requestPaySuccess(String payType, RechargeWebJavaBean payInfo) {
        // A missing body goes to payFailDeal with code -1, and the dialog stays open for another
        // try.
        if (payInfo == null || payInfo.getData() == null) {
            payFailDeal(-1, "获取支付信息失败");
            return;
        }
        if (PAY_TYPE_ALIPAY.equals(payType)) {
            // 结果由 NofControlAllPay 回调并以 PayResultEvent 通知本页
            new NofControlAllPay(getActivity()).alipay(payInfo.getData().getPayInfo());
        } else {
            // The id is set before the page starts, so onResume finds it when the user returns
            // from that page.
            mQueryOrderId = mPayParams.getOrderID();
            getActivity().startActivity(new Intent(getActivity(), NofCommonWebActivity.class)
                    .putExtra("url", payInfo.getData().getUrl()));
        }
    }

    public void payFailDeal(int code, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }

    public void queryOrderPaySuccess(QueryOrderResultBean result) {
        ToastUtils.toastShow(getActivity(), "支付成功");
        // reportResult skips the callback if this attempt already reported a result, but the toast
        // and the dismiss always run.
        reportResult(10, "pay success");
        dismissAllowingStateLoss();
    }

    public void queryOrderPayFail(int code, String message, String orderId) {
        // 收银台保持打开，玩家可以重新选择支付方式或关闭
        ToastUtils.toastShow(getActivity(), message);
    }

    /**
     * NofControlAllPay 与 onActivityResult 的支付结果已回调给游戏，这里只处理界面。
     */
    public void onEventMainThread(PayResultEvent event) {
        // Marking the attempt as reported stops a later close from also sending 33 to the game;
        // startPay clears the flag again.
        mResultReported = true;
        if (event.getPayCode() == 10) {
            ToastUtils.toastShow(getActivity(), "支付成功");
            dismissAllowingStateLoss();
        } else {
            ToastUtils.toastShow(getActivity(), event.getMsg());
        }
    }

    /**
     * This is the only path to the game's result listener, and the flag keeps a second code, such
     * as success followed by close, from reaching it.
     */
    private void reportResult(int code, String message) {
        if (mResultReported) {
            return;
        }
        mResultReported = true;
        SDKPlugin.getInstance().getPluginResultListener().onResult(code, message);
    }

    /**
     * Shows or hides the LoadingDialog through its static methods.
     */
    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingDialog.showDialogForLoading(getActivity());
        } else {
            LoadingDialog.cancelDialogForLoading();
        }
    }
}

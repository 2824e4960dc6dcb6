/*
 * Connects a PayDialog to PaymentRepository for order-status queries and payment requests. Each
 * call sets the dialog's loading indicator and issues a repository request. On callback, it
 * touches the dialog only while isActive holds, clearing the indicator and routing to the dialog's
 * success or failure method. The first setLoadingIndicator call is made without that check, so
 * callers must invoke these methods while the dialog exists.
 */
package com.teldetro.gamesdk.internal.pay.model;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.data.source.payment.Contract;
import com.teldetro.gamesdk.data.source.payment.PaymentRepository;
import com.teldetro.gamesdk.internal.pay.dialog.PayDialog;
import com.teldetro.gamesdk.net.model.QueryOrderResultBean;
import com.teldetro.gamesdk.net.model.RechargeWebJavaBean;

/**
 * <p>
 *     处理PayDialog的业务逻辑
 * </p>
 *
 */
public class PayDialogViewModel extends AbsViewModel<PayDialog> {

    public PayDialogViewModel(PayDialog view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Active means the held dialog is still referenced and not destroyed; otherwise late
        // callbacks are dropped.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void queryOrderStatus(final String orderId, final boolean isShowLoading) {
        // Passing false hides any indicator now and keeps the callbacks from touching it.
        view.get().setLoadingIndicator(isShowLoading);
        PaymentRepository.provide().query(orderId, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean result) {
                if (isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    // Only a non-null data block reporting success counts as paid; anything else
                    // becomes failure -1 with the message "尚未支付" and the same orderId.
                    if (result.getData() != null && result.getData().isSuccess()) {
                        view.get().queryOrderPaySuccess(result);
                    } else {
                        view.get().queryOrderPayFail(-1, "尚未支付", orderId);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    // Repository errors pass their own code and message through unchanged.
                    view.get().queryOrderPayFail(errorCode, errorMsg, orderId);
                }
            }
        });
    }

    public void requestPay(final String gou_num, final String orderStr, final String payType,
                           NofPayParams tanwanPayParams) {
        view.get().setLoadingIndicator(true);
        PaymentRepository.provide().requestWapPayment(gou_num, orderStr, payType, tanwanPayParams, new Contract.GetPayCallBack() {
            @Override
            public void onPayInfoResult(RechargeWebJavaBean payInfo) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    // payType is forwarded unchanged alongside the returned pay info.
                    view.get().requestPaySuccess(payType, payInfo);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().payFailDeal(errorCode, errorMsg);
                }
            }
        });
    }

}

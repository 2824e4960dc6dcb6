/*
 * Starts a payment through ShMobileSecurePayer and turns its three callbacks into result codes: 10
 * for success, 11 for failure and 33 for cancel. Each code goes both to the SDKPlugin result
 * listener and onto the EventBus as a PayResultEvent. Every callback also resets the "AliPayTag"
 * entry through IsFastClickUtils. Failure and cancel additionally send the payer's memo and result
 * text to LogReportUtils as an error report.
 */
package com.teldetro.gamesdk.internal.pay;

import android.app.Activity;
import android.content.Context;

import com.teldetro.alipay.ShMobileSecurePayer;
import com.teldetro.alipay.callback.AlipayResultCallBack;
import com.teldetro.gamesdk.event.PayResultEvent;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.utils.IsFastClickUtils;
import com.teldetro.sdk.plugin.SDKPlugin;
import de.greenrobot.event.EventBus;

/**
 * <p>
 *     支付宝支付
 * </p>
 *
 */
public class NofControlAllPay {
    private static final String TAG = "TwControlAllPay";
    private final Context mContext;
    /**
     * The lock is static, so alipay calls from every instance run their bodies one at a time.
     */
    private static final Object object = new Object();

    private String alipayId = null;


    public NofControlAllPay(Context context){
        mContext = context;
    }

    public void alipay(String payContent){
        synchronized (object){
            try {
                ShMobileSecurePayer payer = new ShMobileSecurePayer();
                // mContext must be an Activity; any other Context throws ClassCastException, which
                // the catch below prints, and then no code or event is sent.
                payer.pay(payContent, (Activity) mContext,
                        new AlipayResultCallBack() {
                            @Override
                            public void paySuccess(int code, String memo, String result) {
                                SDKPlugin.getInstance().getPluginResultListener().onResult(10,"pay success");
                                EventBus.getDefault().post(new PayResultEvent(10,"pay success"));
                                IsFastClickUtils.setFastClickTrue("AliPayTag");
                            }

                            @Override
                            public void payFail(int code, String memo, String result) {
                                SDKPlugin.getInstance().getPluginResultListener().onResult(11,"pay fail");
                                EventBus.getDefault().post(new PayResultEvent(11,"pay fail"));
                                // Details read "payInfo:<memo>", a newline, then
                                // "payMsg:<result>"; a null memo or result appends the text null.
                                StringBuilder strBuilder = new StringBuilder();
                                strBuilder.append("payInfo:").append(memo);
                                strBuilder.append("\n");
                                strBuilder.append("payMsg:").append(result);
                                String errorDetails = strBuilder.toString();
                                // Failure is reported as error type 5; cancel below uses type 4
                                // with the same detail format.
                                LogReportUtils.getDefault().onLoginErrorReport(5, 0, errorDetails, "", "");
                                IsFastClickUtils.setFastClickTrue("AliPayTag");
                            }

                            @Override
                            public void payCancel(int code, String memo, String result) {
                                SDKPlugin.getInstance().getPluginResultListener().onResult(33,"pay cancel");
                                EventBus.getDefault().post(new PayResultEvent(33,"pay cancel"));
                                StringBuilder strBuilder = new StringBuilder();
                                strBuilder.append("payInfo:").append(memo);
                                strBuilder.append("\n");
                                strBuilder.append("payMsg:").append(result);
                                String errorDetails = strBuilder.toString();
                                LogReportUtils.getDefault().onLoginErrorReport(4, 0, errorDetails, "", "");
                                IsFastClickUtils.setFastClickTrue("AliPayTag");
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Plain holder for an id set by callers; alipay does not read it.
     */
    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }
}

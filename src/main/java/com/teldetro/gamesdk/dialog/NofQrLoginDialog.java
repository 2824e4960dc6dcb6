/*
 * Shows a confirmation prompt for a QR login identified by the token passed in the arguments, then
 * drives the server exchange. Pressing the button sends one "affirm" request, and while the server
 * answers status 101 or 102, a background thread waits two seconds and sends a "poll" request.
 * This repeats until another status arrives, an error occurs, or the dialog is dismissed. Status
 * 100 closes both dialogs and notifies the listener; other outcomes close them with a toast. A
 * one-minute timer switches the prompt to an expired state in which the button only closes the
 * dialog, and onDismiss stops both the timer and further polling through the shared dismissed
 * flag.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.base.dialog.WeakDialog;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.QRLoginBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;

public class NofQrLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key read by initView; getArguments() must be non-null when the view is built or
     * initView throws.
     */
    public static final String QR_TOKEN = "qr_token";
    private ImageView tanwan_iv_close_dia;
    private TextView tanwan_tv_top_content;
    private Button tanwan_btn_qr_login;
    private String token;
    /**
     * Step values sent to the server: AFFIRM for the first request after the button press, POLL
     * for each follow-up while the server reports waiting.
     */
    public static final String AFFIRM = "affirm";
    public static final String POLL = "poll";
    private Handler timeOutHandler;
    /**
     * Set by the expiry runnable; once true, the button closes the dialog instead of starting a
     * login.
     */
    private boolean timeout;
    /**
     * Written in onDismiss and read by the polling sleeper threads, hence volatile so those
     * threads see the change.
     */
    private volatile boolean dismissed;
    /**
     * Loading overlay shown while the login exchange runs; null when none is showing.
     */
    private WeakDialog mLoadingDialog;

    private QrLoginSuccessListener qrLoginSuccessListener;

    public void setQrLoginSuccessListener(QrLoginSuccessListener qrLoginSuccessListener) {
        this.qrLoginSuccessListener = qrLoginSuccessListener;
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_qr_login";
    }

    @Override
    public void initView(View view) {

        token = getArguments().getString(QR_TOKEN);
        Log.i("nof", "token:" + token);

        tanwan_tv_top_content = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_top_content"));

        tanwan_btn_qr_login = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_qr_login"));
        tanwan_btn_qr_login.setOnClickListener(this);

        tanwan_iv_close_dia = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(this);

        //设置一分钟后二维码过期功能
        timeOutHandler = new Handler();
        // After 60 000 ms the prompt text and button switch to the expired state, routed through
        // runOnUiThread because views are touched; onDismiss removes this callback, so it does not
        // fire after dismissal.
        timeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeout = true;
                        tanwan_tv_top_content.setText("二维码已过期，请重新扫码登录");
                        tanwan_btn_qr_login.setText("确定");
                    }
                });

            }
        }, 60 * 1000);

    }


    @Override
    public void onClick(View v) {
        if (v == tanwan_btn_qr_login) {
            // Disabled on the first tap so repeated taps cannot start parallel request chains; in
            // the expired state the tap just dismisses.
            tanwan_btn_qr_login.setEnabled(false);
            if (timeout) {
                dismiss();
            } else {
                showLoadingDialog();
                loopCheckQrLoginState(AFFIRM);
                Log.i("nof", "qr login");
            }
        } else if (v == tanwan_iv_close_dia) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Setting dismissed makes any sleeper thread that wakes later skip its next poll; removing
        // all callbacks also drops the expiry runnable if it has not fired yet.
        dismissed = true;
        if (timeOutHandler != null) {
            timeOutHandler.removeCallbacksAndMessages(null);
            timeOutHandler = null;
        }
    }

    /**
     * Sends one request with the token and step and handles the reply; for waiting statuses it
     * schedules its own next call, so one press yields a chain of requests two seconds apart.
     * Example: statuses 101, 102, 100 produce affirm, poll, poll, then the success branch.
     */
    private void loopCheckQrLoginState(String step) {
        NofHttpUtils.getInstance().postV2().url("https://sdkapi.gamesdk.example/v2022/scan_qr_login")
                .addParams("token", token)
                .addParams("step", step)
                .build().execute(new BaseCallback<QRLoginBean>(QRLoginBean.class) {
            @Override
            protected void onError(int what, String errorCode, String errorMessage, String method) {
                // A transport or server failure ends the flow: the overlay and dialog close and
                // the numeric and string codes are toasted.
                dismissLoadingDialog();
                dismiss();
                ToastUtils.toastShow(getActivity(), "错误信息：" + what + "   " + errorCode);
            }

            @Override
            protected void onNext(QRLoginBean loginBean) {
                // A non-zero errorCode in the body is handled as a failure before scanStatus is
                // read.
                if (loginBean.getErrorCode() != 0) {
                    dismissLoadingDialog();
                    dismiss();
                    ToastUtils.toastShow(getActivity(), "错误信息：" + loginBean.getErrorMessage());
                    return;
                }
                int scanStatus = loginBean.getData().getScanStatus();
                Log.i("nof", "qr scanStatus:" + scanStatus);
                // 100 takes the branch logged as success, 101 and 102 keep polling, and any other
                // status ends the flow with the server's message.
                if (scanStatus == 100) {
                    Log.i("nof", "qr login success");
                    dismissLoadingDialog();
                    dismiss();
                    if (qrLoginSuccessListener != null) {
                        qrLoginSuccessListener.qrLoginSuccess();
                    }
                    ToastUtils.toastLongShow((Activity) NofBaseInfo.gContext, "扫码登录成功，本机账号已退出登录");
                } else if (scanStatus == 101 || scanStatus == 102) {
                    Log.i("nof", "qr login wait, request");
                    // The wait runs on a new thread so the callback is not blocked; the dismissed
                    // check after the sleep ends the chain once the dialog is closed, and an
                    // interrupt also ends it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                if (!dismissed) {
                                    loopCheckQrLoginState(POLL);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Log.i("nof", "qr login fail");
                    dismissLoadingDialog();
                    dismiss();
                    ToastUtils.toastShow(NofBaseInfo.gContext, loginBean.getErrorMessage());
                }
            }
        });
    }

    /**
     * Builds a full-size loading dialog from resources looked up by name against the global
     * context; the back key cancels it, but touching outside does not.
     */
    private void showLoadingDialog() {
        int layoutId = ShUtils.addRInfo(NofBaseInfo.gContext, "layout", "nof_dialog_loading");
        View updateView = LayoutInflater.from(NofBaseInfo.gContext).inflate(layoutId, null);
        TextView tvMsg = (TextView) updateView.findViewById(ShUtils.addRInfo(NofBaseInfo.gContext, "id", "tv_loadview_msg"));
        tvMsg.setText("正在登录，请稍候...");
        mLoadingDialog = new WeakDialog(NofBaseInfo.gContext, ShUtils.addRInfo(NofBaseInfo.gContext, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(updateView, new LinearLayout.LayoutParams(-1, -1));
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The field is nulled after cancelling, so a second call from another branch does nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Fired when the server reports status 100, after both dialogs have been dismissed.
     */
    public interface QrLoginSuccessListener {
        void qrLoginSuccess();
    }
}

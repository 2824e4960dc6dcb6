/*
 * Shows the phone-number login view inside a fixed square dialog. initView registers for
 * LoginEvent and adds one NofLoginByPhoneNunView_tencent to the container. A LoginEvent with code
 * 1 closes the dialog, and code 2 replaces the phone view with a fresh one. onStart sizes the
 * window each time the dialog starts.
 */
package com.teldetro.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.login.NofLoginByPhoneNunView_tencent;
import com.teldetro.gamesdk.utils.ShUtils;
import de.greenrobot.event.EventBus;

public class NofLoginMobileBaseDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout mBaseChildView; // 验证码 / 一键登陆 界面 父布局

    @Override
    public String getLayoutId() {
        return "nof_login_mobile";
    }

    @Override
    public void initView(View contentView) {
        // Unregistered again in onDestroy and dismiss.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_linearlayout_logincontrol"));
        showSendVerificationCode();
    }

    /**
     * Kept for the listener interface; the dialog itself handles no clicks.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //注销事件
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this); //注销事件
    }

    private void showSendVerificationCode() { // 申请验证码
        NofLoginByPhoneNunView_tencent phoneNunView = new NofLoginByPhoneNunView_tencent(mContext, NofLoginMobileBaseDialog.this);
        // Uses the same full-width, wrap-height params as the rebuilt view in onEventMainThread.
        mBaseChildView.addView(phoneNunView, getChildViewParams());
    }

    /**
     * EventBus 主线程回调：code 1 关闭对话框，code 2 重新加载手机号登录界面
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss(); // 登陆成功后注销
        } else if (event.getCode() == 2) {
            // Clears the old view first so that the new phone view replaces it and does not stack
            // below it.
            mBaseChildView.removeAllViews();
            NofLoginByPhoneNunView_tencent phoneNunView = new NofLoginByPhoneNunView_tencent(mContext, NofLoginMobileBaseDialog.this);
            mBaseChildView.addView(phoneNunView, getChildViewParams());
        }
    }


    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        return params;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth;
        float screenHeght;
        // Both branches use the shorter screen side for width and height alike, so the window is a
        // square of 80% of that side; for example, 1920x1080 gives 864x864 in either orientation.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                screenWidth = dm.heightPixels;
                screenHeght = dm.heightPixels;
                getDialog().getWindow().setLayout((int) (screenWidth * 0.8), (int) (screenHeght * 0.8));
            } else {
                screenWidth = dm.widthPixels;
                screenHeght = dm.widthPixels;
                getDialog().getWindow().setLayout((int) (screenWidth * 0.8), (int) (screenHeght * 0.8));
            }
        }
        // Outside touches never close this dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

}

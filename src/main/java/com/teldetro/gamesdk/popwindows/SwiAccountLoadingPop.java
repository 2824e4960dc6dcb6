/*
 * Full-screen, transparent, non-focusable popup that greets the saved account name while a login
 * runs and offers a switch-account button. showPop displays it and starts a one-second Timer whose
 * ticks mHandler moves to the main thread. After about two seconds the popup dismisses itself and
 * calls timeOutLogin. Tapping the button instead stops the timer first, then calls swiAccount and
 * dismisses.
 */
package com.teldetro.gamesdk.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.teldetro.gamesdk.utils.DisplayUtil;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 切换账号
 *
 */
public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {

    private final Activity context;
    /**窗口布局*/
    private View mFloatLayout;
    private String name = "";
    private TextView tanwan_tv_loading_text;
    private Button tanwan_btn_swi_account;
    private TwSwiAccountCallBack twSwiAccountCallBack;
    private final boolean isShowing = true;
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Milliseconds left; startTimer resets it to 2000 and each tick takes away 1000.
     */
    private long duration = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Ticks fire at 0, 1 and 2 seconds, taking the value from 2000 to 1000, then 0, then
            // -1000. Only the third tick, below zero, ends the timer and reports the timeout.
            duration -= 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();
                if (context != null && isShowing()) {
                    dismiss();
                }
                if (twSwiAccountCallBack != null) {
                    twSwiAccountCallBack.timeOutLogin();
                }

            }
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        this.context = activity;
        initView();
    }


    private void initView() {
        mFloatLayout = LayoutInflater.from(context).inflate(ShUtils.addRInfo(context, "layout", "nof_pop_swiaccountloading"), null, false);
        name = ShUtils.getStringKeyForValue(context, "nof_account");
        tanwan_btn_swi_account = (Button) mFloatLayout.findViewById(ShUtils.addRInfo(context, "id", "tanwan_btn_swi_account"));
        tanwan_btn_swi_account.setVisibility(View.VISIBLE);
        tanwan_btn_swi_account.setOnClickListener(this);
        tanwan_tv_loading_text = (TextView) mFloatLayout.findViewById(ShUtils.addRInfo(context, "id", "tanwan_tv_loading_text"));
        tanwan_tv_loading_text.setText("亲爱的" + name + "，登陆中");
        this.setFocusable(false);
        // Fills the window; showPop anchors it at the top, 10dp down.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mFloatLayout);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Cancels both the task and the timer and clears the references, so a later startTimer
        // builds fresh ones. Exceptions are only logged.
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("nof", "stopTimer:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Stops the timer before calling swiAccount, so no further ticks are scheduled.
        stopTimer();
        if (null != twSwiAccountCallBack) {
            twSwiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    public void setTwSwiAccountCallBack(TwSwiAccountCallBack twSwiAccountCallBack) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
    }

    public void showPop() {
        // Returning while the popup is already visible keeps a second timer from starting.
        if (isShowing()) {
            return;
        }
        this.showAtLocation(mFloatLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, 10f));
        startTimer();
    }

    public void startTimer() {
        duration = 2000;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the work is posted to
                // the main-looper handler.
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }
}

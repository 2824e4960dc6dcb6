/*
 * Only one CountDownTimer exists at a time. startTimer cancels any running timer before creating
 * another. Detaching from the window cancels it and restores the enabled "重新获取" state, so a
 * reattached button can be used.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮
 * After startTimer() the button is disabled for 60 seconds and shows the seconds left; then it is
 * enabled again with the text "重新获取".
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL_MILLIS = 60 * 1000;
    private CountDownTimer mTimer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Disabled at once, so a second tap before the first tick cannot restart the count.
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the time left, so 59,400 ms shows "59s".
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Cleared so that onDetachedFromWindow does not cancel and reset a timer that has
                // already finished.
                mTimer = null;
                setEnabled(true);
                setText("重新获取");
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setEnabled(true);
            setText("重新获取");
        }
    }
}

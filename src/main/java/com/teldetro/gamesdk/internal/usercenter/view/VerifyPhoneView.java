/*
 * A form that verifies the phone already bound to the session account with an SMS code, then tells
 * a listener. The phone field only shows the masked session number. Sending and checking both go
 * through VerifyPhoneViewModel with the user name and the code type from setType, so setType must
 * be called before either button is used. The view model calls back sendCodeSuccess,
 * verifyCodeSuccess or requestFail. A 60-second CountDownTimer locks the send button after a code
 * has been sent.
 */
package com.teldetro.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.internal.usercenter.model.VerifyPhoneViewModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 用短信验证码验证当前账号绑定的手机，验证通过后通知监听者。与 BindPhoneView 同一套样式。
 */
public class VerifyPhoneView extends RelativeLayout implements View.OnClickListener {

    private EditText mEditTextPhone;
    private EditText mEditTextCode;
    private TextView mTextViewSendCode;
    private Button mButtonOk;
    private CountDownTimer mCountDownTimer;
    /**
     * Seconds shown on the send button; it starts at 60, drops by one on each tick and is set back
     * to 60 when the countdown finishes.
     */
    private int mCountDownTime = 60;
    private VerifyPhoneViewModel mVerifyPhoneViewModel;
    private OnVerifyPhoneSuccessListener mOnVerifyPhoneSuccessListener;
    private String mType;

    public VerifyPhoneView(Context context) {
        this(context, null);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The view model is created before inflation, so it exists before any button can be
        // tapped.
        mVerifyPhoneViewModel = new VerifyPhoneViewModel(this);
        LayoutInflater.from(context).inflate(ShUtils.addRInfo(context, "layout", "nof_view_verify_phone"), this);
        mEditTextPhone = (EditText) findViewById(ShUtils.addRInfo(context, "id", "tanwan_et_phone"));
        mEditTextCode = (EditText) findViewById(ShUtils.addRInfo(context, "id", "tanwan_et_verify_code"));
        mTextViewSendCode = (TextView) findViewById(ShUtils.addRInfo(context, "id", "tanwan_tv_get_code"));
        mButtonOk = (Button) findViewById(ShUtils.addRInfo(context, "id", "tanwan_btn_ok"));
        mTextViewSendCode.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);

        // 只验证已绑定的手机，号码打码显示且不可编辑
        mEditTextPhone.setText(ShUtils.hideNumberForPhone(NofBaseInfo.gSessionObj.getPhone()));
        // Not focusable, so the user cannot type another number; the send request uses the session
        // user name and not this field.
        mEditTextPhone.setFocusable(false);

        // 60000 ms in 1000 ms steps: the label counts down once a second and onFinish makes the
        // button usable again.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The value is shown before it is decremented, so the first tick shows the full
                // count.
                mTextViewSendCode.setText(mCountDownTime + " s");
                mCountDownTime--;
            }

            @Override
            public void onFinish() {
                mCountDownTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setTextColor(Color.parseColor("#C30707"));
            }
        };
    }

    @Override
    public void onClick(View view) {
        if (view == mTextViewSendCode) {
            // The code is requested for the session user name and mType; a null mType is sent as
            // it is if setType was never called.
            mVerifyPhoneViewModel.sendSMS(NofBaseInfo.gSessionObj.getUname(), mType);
        } else if (view == mButtonOk) {
            // An empty code is stopped here with a prompt, so no verify request goes out.
            if (TextUtils.isEmpty(mEditTextCode.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
                return;
            }
            // 与其他验证码校验一致：先验证码，后验证码类型
            mVerifyPhoneViewModel.verifyCode(mEditTextCode.getText().toString(), mType);
        }
    }

    public void sendCodeSuccess(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), data.getErrorMessage());
        // The label changes and the button is disabled before the timer starts, so repeated taps
        // cannot request more codes until onFinish re-enables it.
        mTextViewSendCode.setText(mCountDownTime + " s");
        mTextViewSendCode.setTextColor(Color.parseColor("#999999"));
        mTextViewSendCode.setClickable(false);
        mCountDownTimer.start();
    }

    public void verifyCodeSuccess() {
        // Without a listener a successful verification has no further effect.
        if (mOnVerifyPhoneSuccessListener != null) {
            mOnVerifyPhoneSuccessListener.onVerifySuccess();
        }
    }

    public void requestFail(int code, String message) {
        ToastUtils.toastShow(getContext(), "错误码：" + code + " " + message);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep updating the label of a view that has left the
        // window.
        mCountDownTimer.cancel();
    }

    public void setOnVerifyPhoneSuccessListener(OnVerifyPhoneSuccessListener listener) {
        mOnVerifyPhoneSuccessListener = listener;
    }

    /**
     * 验证码类型，发送与校验都带上它。
     */
    public void setType(String type) {
        mType = type;
    }

    public interface OnVerifyPhoneSuccessListener {
        void onVerifySuccess();
    }
}

/*
 * A layout for binding a new phone number to the signed-in user in two steps, sending an SMS code
 * and then verifying it. Tapping the send-code text checks the number and asks the view model to
 * send an SMS. Tapping the bind button asks it to verify the code. Results come back through the
 * public On* methods, and verify-success then starts the bind call. The send and bind success
 * paths and the failure path close the loading dialog, but verify-success leaves it open while
 * bind runs. The context must be an Activity because the loading dialog is shown with it cast to
 * one.
 */
package com.teldetro.gamesdk.internal.usercenter.view;

import android.app.Activity;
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

import com.teldetro.gamesdk.internal.usercenter.model.BindPhoneViewModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

public class BindPhoneView extends RelativeLayout implements View.OnClickListener {

    private Button mButtonBindPhone;

    private TextView mTextViewSendCode;

    private EditText mEditTextPhone;

    private EditText mEditTextCode;

    private CountDownTimer mCountDownTimer;

    private BindPhoneViewModel mBindPhoneViewModel;

    private String mSendCodeSessionId;

    /**
     * Seconds shown on the send-code label. onTick decrements it and onFinish resets it to 60, so
     * each send starts from 60.
     */
    private int mCountDownTime = 60;

    private OnBindPhoneSuccessListener mOnBindPhoneSuccessListener;

    /**
     * Passed unchanged to sendSMS and verifyCode, so setType must be called before the user taps.
     * Otherwise null is sent.
     */
    private String mType;

    public BindPhoneView(Context context) {
        this(context,null);
    }

    public BindPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBindPhoneViewModel = new BindPhoneViewModel(this);
        // Layout and view ids are looked up through ShUtils.addRInfo by resource type and name.
        LayoutInflater.from(context).inflate(ShUtils.addRInfo(context,"layout","nof_view_bind_phone"), this);
        mEditTextPhone = (EditText) findViewById(ShUtils.addRInfo(context,"id","tanwan_et_phone"));
        mEditTextCode = (EditText) findViewById(ShUtils.addRInfo(context,"id","tanwan_et_verify_code"));
        mTextViewSendCode = (TextView) findViewById(ShUtils.addRInfo(context,"id","tanwan_tv_get_code"));
        mButtonBindPhone = (Button) findViewById(ShUtils.addRInfo(context,"id","tanwan_btn_ok"));

        mTextViewSendCode.setOnClickListener(this);
        mButtonBindPhone.setOnClickListener(this);

        // Runs for 60000 ms and ticks every 1000 ms. It is built once here, and each send success
        // restarts the same instance.
        mCountDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick fires right after start, so the label reads "60 s", then "59 s" a
                // second later, and so on.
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

    public void OnBindPhoneSuccess(BaseDataV2 data) {
        LoadingDialog.cancelDialogForLoading();
        // The toast text is the server's message carried in data.
        ToastUtils.toastShow(getContext(),data.getErrorMessage());
        if (mOnBindPhoneSuccessListener != null) {
            mOnBindPhoneSuccessListener.OnBindSuccess();
        }
    }

    public void OnFail(int code, String message) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(),"错误码：" + code + " " + message);
    }

    public void OnSendCodeSuccess(BaseDataV2 data) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(),data.getErrorMessage());
        mSendCodeSessionId = data.getSessionId();
        // Greys the label and disables clicks, so no second SMS can be requested until onFinish
        // restores the red, clickable state.
        if (mCountDownTimer != null) {
            mTextViewSendCode.setText(mCountDownTime + " s");
            mTextViewSendCode.setTextColor(Color.parseColor("#999999"));
            mTextViewSendCode.setClickable(false);
            mCountDownTimer.start();
        }
    }

    public void OnVerifyCodeSuccess(BaseDataV2 data) {
        // Binds whatever the phone field holds now, which may differ from the number the code was
        // sent to if it was edited.
        mBindPhoneViewModel.bindPhone(NofBaseInfo.gSessionObj.getUname(),  mEditTextPhone.getText().toString());
    }

    @Override
    public void onClick(View view) {
        if (view == mTextViewSendCode) {
            if ((ShUtils.isMobileNumber(mEditTextPhone.getText().toString()))) {
                // Rejects only when the session already has a non-empty phone equal to the input.
                // A user with no bound phone passes any well-formed number.
                if (!TextUtils.isEmpty(NofBaseInfo.gSessionObj.getPhone()) && NofBaseInfo.gSessionObj.getPhone().equals(mEditTextPhone.getText().toString())) {
                    ToastUtils.toastShow(getContext(),"请输入新的手机号码");
                    return;
                }
                LoadingDialog.showDialogForLoading((Activity)getContext());
                mBindPhoneViewModel.sendSMS(NofBaseInfo.gSessionObj.getUname(),mType,mEditTextPhone.getText().toString());
            } else {
                ToastUtils.toastShow(getContext(),"请正确输入电话号码");
            }
        } else if (view == mButtonBindPhone) {
            // Only emptiness is checked here, and the code's format is left to the server.
            if (TextUtils.isEmpty(mEditTextCode.getText().toString())) {
                ToastUtils.toastShow(getContext(),"请输入验证码");
                return;
            }
            LoadingDialog.showDialogForLoading((Activity)getContext());
            mBindPhoneViewModel.verifyCode(mEditTextCode.getText().toString(),mType,mEditTextPhone.getText().toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so its ticks no longer update a view that has left the window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void setOnBindPhoneSuccessListener(OnBindPhoneSuccessListener listener) {
        mOnBindPhoneSuccessListener = listener;
    }

    /**
     * Called only from OnBindPhoneSuccess, after the server confirms the bind.
     */
    public interface OnBindPhoneSuccessListener {
        void OnBindSuccess();
    }

    public void setType(String type) {
        mType = type;
    }

}

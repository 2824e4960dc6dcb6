/*
 * Handles a login that the server answered with a dialog payload: it shows the payload's message
 * and offers phone SMS or ID-card verification, then retries the login with the entered code. The
 * caller must pass the credentials and the payload through setData before the view is built,
 * because initView reads them to fill the message and reveal the two buttons. Clicks switch
 * between the tips panel and the verify panel and set mVerifyType, and typing six characters
 * submits through the view model that provide builds with this controller. Each result handler
 * below first closes the loading dialog that was opened when its request started.
 */
package com.teldetro.gamesdk.internal.user;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hardy.boom.Boom;
import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.internal.user.model.login.LoginErrorHandleViewModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CodeEditView;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.gamesdk.internal.user.view.login.LoginFrameLayout;

public class LoginErrorHandleDialog extends AbsDialogFragmentViewController<LoginErrorHandleViewModel> implements View.OnClickListener {
    private ImageView mImageViewClose;
    private TextView mTextViewContent;
    private Button mButtonPhoneVerify;
    private Button mButtonIDCardVerify;
    private ImageView mImageViewBack;
    private RelativeLayout mRelativeLayoutTips;
    private RelativeLayout mRelativeLayoutVerifyContent;
    private CodeEditView mEditViewVerifyCode;
    private String mUsername;
    private String mPassword;
    private LoginInfoBean.Data.Dialog mDialogInfo;
    private TextView mTextViewVerifyTitle;
    private TextView mTextViewVerifyTips;
    private CountDownTimer mSendCodeCountDownTimer;
    private TextView mTextViewSendCode;

    /**
     * Mode tags stored in mVerifyType; afterTextChanged compares the field against them to pick
     * which reset-login request to send.
     */
    public final String TYPE_VERIFY_PHONE = "verify_phone";
    public final String TYPE_VERIFY_IDCARD = "verify_idcard";
    /**
     * Stays empty until a verify button is clicked, so typed input submits nothing before a mode
     * is chosen.
     */
    private String mVerifyType = "";
    /**
     * Filled from the send-code response and passed with the phone code; it stays empty if no code
     * was sent successfully.
     */
    private String mPhoneVerifySessionId = "";	//手机验证session id
    /**
     * Seconds shown on the send-code label; onTick counts it down and onFinish puts it back to 60.
     */
    private int mCountDownTime = 60;

    @Override
    public String getLayoutId() {
        return "nof_dialog_login_error_handle";
    }

    @Override
    public void initView(View view) {
        // View ids are resolved at runtime by resource name through ShUtils.addRInfo.
        mRelativeLayoutTips = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_rl_tips"));
        mRelativeLayoutVerifyContent = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_rl_verify_content"));
        mImageViewClose = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_iv_close"));
        mTextViewContent = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_tv_content"));
        mButtonPhoneVerify = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_btn_phone_verify"));
        mButtonIDCardVerify = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_btn_idcard_verify"));
        mImageViewBack = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_iv_back"));
        mTextViewVerifyTitle = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_tv_title_verify"));
        mTextViewVerifyTips = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_tv_tips"));
        mTextViewSendCode = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_tv_send_code"));
        mEditViewVerifyCode = view.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_et_verify_code"));

        mImageViewClose.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mButtonPhoneVerify.setOnClickListener(this);
        mButtonIDCardVerify.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);

        // mDialogInfo is only set through setData, so calling setData after the view is built
        // leaves the message and both buttons untouched.
        if(mDialogInfo != null){
            mTextViewContent.setText(mDialogInfo.getMessage());
            if(mDialogInfo.isBindIdCard()){
                mButtonIDCardVerify.setVisibility(View.VISIBLE);
            }
            if(mDialogInfo.isBindPhone()){
                mButtonPhoneVerify.setVisibility(View.VISIBLE);
            }
        }

        // The timer is built once with a fixed span of 60 000 ms and ticks of 1 000 ms. onTick
        // shows the current value and then decrements it, so the label reads 60s, 59s and so on.
        // Later edits to mCountDownTime do not change the span.
        mSendCodeCountDownTimer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextViewSendCode.setText(mCountDownTime + "s");
                mCountDownTime--;
            }

            @Override
            public void onFinish() {
                // Resets the counter for the next start and re-enables the label that the
                // send-code click disabled.
                mCountDownTime = 60;
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setText("重发");
                mTextViewSendCode.setTextColor(Color.parseColor("#efd200"));
            }
        };

        mEditViewVerifyCode.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String s) {

            }

            @Override
            public void afterTextChanged(String text) {
                // Six characters is the submit threshold for both modes, and the ID-card tips ask
                // for the last six digits. The code is read back from the view, and loginSuccess
                // or loginFail closes the loading dialog.
                if(text.length() >= 6){
                    if(mVerifyType.equals(TYPE_VERIFY_PHONE)){
                        // Phone mode also sends the session id that sendCodeSuccess saved.
                        viewModel.resetLoginByPhoneCode(mUsername, mPassword, mEditViewVerifyCode.getText(),
                                mPhoneVerifySessionId                       );
                        LoadingDialog.showDialogForLoading(getActivity());
                    }else if(mVerifyType.equals(TYPE_VERIFY_IDCARD)){
                        viewModel.resetLoginByIdCard(mUsername, mPassword, mEditViewVerifyCode.getText());
                        LoadingDialog.showDialogForLoading(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Must run before initView. It is also the only source of mUsername and mPassword, which
     * sendCode and both reset-login requests use.
     */
    public void setData(String username, String password, LoginInfoBean.Data.Dialog dialog){
        mUsername = username;
        mPassword = password;
        mDialogInfo = dialog;
    }

    @Override
    public void onClick(View v) {
        if(v == mImageViewClose){
            dismiss();
        }else if(v == mImageViewBack){
            // Back returns to the tips panel, clears the typed code and stops the countdown, so a
            // later verify click starts from an empty field.
            mRelativeLayoutTips.setVisibility(View.VISIBLE);
            mRelativeLayoutVerifyContent.setVisibility(View.GONE);
            mEditViewVerifyCode.clearText();
            if(mSendCodeCountDownTimer != null){
                mSendCodeCountDownTimer.cancel();
            }
        }else if(v == mButtonPhoneVerify){
            mRelativeLayoutTips.setVisibility(View.GONE);
            mRelativeLayoutVerifyContent.setVisibility(View.VISIBLE);
            mTextViewVerifyTitle.setText("请填写手机短信验证码");
            // Reads the phone from mDialogInfo; initView makes this button visible only when
            // mDialogInfo is non-null and allows phone binding.
            mTextViewVerifyTips.setText("号码已发送至"+mDialogInfo.getPhone());
            mTextViewSendCode.setVisibility(View.VISIBLE);
            mVerifyType = TYPE_VERIFY_PHONE;

            // Choosing phone mode sends the first code at once, and the label stays unclickable
            // until onFinish or sendCodeFail re-enables it.
            viewModel.sendCode(mUsername);
            mTextViewSendCode.setClickable(false);
            LoadingDialog.showDialogForLoading(getActivity());
        }else if(v == mButtonIDCardVerify){
            mRelativeLayoutTips.setVisibility(View.GONE);
            mRelativeLayoutVerifyContent.setVisibility(View.VISIBLE);
            mTextViewVerifyTitle.setText("实名验证");
            mTextViewVerifyTips.setText("请输入身份证后6位进行验证");
            // ID-card mode needs no code request, so the send-code label is hidden and nothing is
            // sent.
            mTextViewSendCode.setVisibility(View.GONE);
            mVerifyType = TYPE_VERIFY_IDCARD;
        }else if(v == mTextViewSendCode){
            viewModel.sendCode(mUsername);
            mTextViewSendCode.setClickable(false);
            LoadingDialog.showDialogForLoading(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so the timer stops writing to the label after the fragment is
        // destroyed.
        if(mSendCodeCountDownTimer != null){
            mSendCodeCountDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取屏幕尺寸,分辨率等参数
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The width comes from the tw_dp_330 dimension resource and the height wraps the content.
        // Taps outside the dialog do not close it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width;
            int height;
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
            //根据xml布局中的值定义宽度
            int nof_dp_330_id = ShUtils.addRInfo(getActivity(),"dimen", "tw_dp_330");
            width = (int) getActivity().getResources().getDimension(nof_dp_330_id);

            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    protected LoginErrorHandleViewModel provide() {
        return new LoginErrorHandleViewModel(this);
    }

    /**
     * The name and password returned by the server, not the ones typed, are the ones saved to
     * storage, placed in the session and handed to the floating view service. Auto-login and
     * password saving are switched on before the dialog closes.
     */
    public void loginSuccess(LoginInfoBean response){
        LoadingDialog.cancelDialogForLoading();
        LoginInfoUtils.addLoginInfoToSDCard(getActivity(), response.getData().getUname(), response.getData().getPwd(), true);
        NofBaseInfo.gSessionObj.setInfoBean(getActivity(), response);
        Boom.create("login").message(LoginFrameLayout.describeLogin(response)).endEvent();

        NofUtils.put(getActivity(), "isautologin", true);
        NofUtils.put(getActivity(), "savepsd", true);
        //开启全局悬浮
        NofLoginControl.getInstance().startFloatViewService(getActivity(), response.getData().getUname(),
                response.getData().getPwd(), true, "1",
                response.getData().getCancelResetLogin(), response.getData().getCancelResetMsg(), response.getData().isFcm()
        );
        dismiss();

    }

    /**
     * Shows the error id and message in a toast. For errId 30060034 the dialog stays open with the
     * verify panel and the typed code as they are; any other id closes it.
     */
    public void loginFail(int errId, String errMsg){
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), "错误码："+"["+errId+", "+errMsg+"]");
        if(errId != 30060034) {
            dismiss();
        }
    }

    /**
     * Keeps the label disabled and switches its text color while the timer runs. The session id
     * saved here is what the phone-code submission sends.
     */
    public void sendCodeSuccess(BaseDataV2 response){
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), response.getErrorMessage());
        mPhoneVerifySessionId = response.getSessionId();
        if(mSendCodeCountDownTimer != null){
            mSendCodeCountDownTimer.start();
            mTextViewSendCode.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Restores the same clickable label, text and color that onFinish sets, so another code can be
     * requested without waiting.
     */
    public void sendCodeFail(int errId, String errMsg){
        LoadingDialog.cancelDialogForLoading();
        mTextViewSendCode.setClickable(true);
        mTextViewSendCode.setText("重发");
        mTextViewSendCode.setTextColor(Color.parseColor("#efd200"));
        ToastUtils.toastShow(getActivity(), "错误码："+"["+errId+", "+errMsg+"]");
    }
}

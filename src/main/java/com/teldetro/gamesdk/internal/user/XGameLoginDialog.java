/*
 * Runs a phone-number and verification-code login dialog, with a WeChat quick-login panel and
 * config-driven WeChat and Douyin entry icons. initView binds the views, builds a reusable
 * 60-second resend countdown and reads stored init config to hide disabled entries; onViewCreated
 * then prefills the phone field from saved accounts and, after the first layout pass, builds the
 * account drop-down sized from the phone input row. Clicks validate input and hand requests to the
 * view model, while the public success and fail methods take the results, close the loading dialog
 * and update the UI. The session id stored by sendCodeSuccess is what the next login request
 * sends, and mCountDownTime is shared by the timer callbacks and sendCodeSuccess.
 */
package com.teldetro.gamesdk.internal.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.internal.user.model.login.XGameLoginViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.popwindows.AccountPopupWindow;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.UserGuidanceUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.List;

public class XGameLoginDialog extends AbsDialogFragmentViewController<XGameLoginViewModel> implements View.OnClickListener {
    /**
     * Values that selectContent switches on to decide which panel and which switch icons are
     * visible.
     */
    private final int CONTENT_SHOW_TYPE_PHONE = 1001;
    private final int CONTENT_SHOW_TYPE_WECHAT = 1002;
    private final int CONTENT_SHOW_TYPE_DOUYIN = 1003;

    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonPhoneLogin;
    private ImageView mImageViewMoreAccount;
    private LinearLayout mLinearLayoutPhoneInput; // 账号弹框的锚点视图，用于确定弹框的宽高和位置
    private LinearLayout mLinearLayoutContentPhone;
    private LinearLayout mLinearLayoutContentWechat;
    private ImageView mImageViewOtherWechat;
    private ImageView mImageViewOtherPhone;
    private ImageView mImageViewOtherDouyin;

    private View mViewSpace1;
    private View mViewSpace2;

    private CheckBox mCheckBoxAcceptAgreement;
    private TextView mTextViewAgreementText;

    private CountDownTimer mCountDownTimer;
    /**
     * onTick shows this value and then decrements it, onFinish resets it, and sendCodeSuccess
     * shows it once before the timer starts.
     */
    private int mCountDownTime = 60;//倒计时间60秒

    private AccountPopupWindow mAccountPopupWindow;
    /**
     * The same list reference is passed to AccountPopupWindow and read again in onDelItem, so both
     * work on one list.
     */
    private List<LoginInfo> mHistoryLoginInfos;
    //验证码的sessionId
    private String mVerifyCodeSessionId;

    /**
     * Overwritten in initView from the stored init config; a value of 0 hides that entry icon and
     * both spacers.
     */
    private int mSwitchWXLogin = 0;//默认关闭 微信登录入口
    private int mSwitchDYLogin = 0;//默认关闭 抖音登录入口

    @Override
    protected XGameLoginViewModel provide() {
        // The view model is given this dialog instance.
        return new XGameLoginViewModel(this);
    }

    @Override
    public String getLayoutId() {
        // The layout is named as a string, not an R constant.
        return "nof_layout_dialog_xgame_login";
    }

    @Override
    public void initView(View root) {
        // Every view is looked up by an id that ShUtils.addRInfo resolves from a resource type and
        // a name string.
        mEditTextPhone = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_et_phone"));
        mEditTextVerifyCode = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_et_verify_code"));
        mTextViewSendCode = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_tv_send_code"));
        mButtonPhoneLogin = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_btn_phone_login"));
        mImageViewMoreAccount = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_iv_more_account"));
        mLinearLayoutPhoneInput = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_ll_phone_input"));
        mLinearLayoutContentPhone = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_ll_content_phone"));
        mLinearLayoutContentWechat = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_ll_content_wechat"));
        mImageViewOtherWechat = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_iv_other_wechat"));
        mImageViewOtherPhone = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_iv_other_phone"));
        mImageViewOtherDouyin = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_iv_other_douyin"));
        mViewSpace1 = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_space_1"));
        mViewSpace2 = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_space_2"));
        mCheckBoxAcceptAgreement = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_cb_accept_agreement"));
        mTextViewAgreementText = root.findViewById(ShUtils.addRInfo(getActivity().getApplicationContext(), "id", "tanwan_tv_agreement_text"));

        // Sets up the agreement text view through UserGuidanceUtils.
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getActivity(), mTextViewAgreementText);

        mImageViewOtherWechat.setOnClickListener(this);
        mImageViewOtherPhone.setOnClickListener(this);
        mImageViewOtherDouyin.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);
        mButtonPhoneLogin.setOnClickListener(this);
        mImageViewMoreAccount.setOnClickListener(this);
        mLinearLayoutContentWechat.setOnClickListener(this);

        // Starts in phone mode, where the WeChat icon is the only switch icon left visible.
        selectContent(CONTENT_SHOW_TYPE_PHONE);

        // The total duration is fixed here at 60 × 1000 ms with 1000 ms ticks, so later changes to
        // mCountDownTime change only the label and not how long the timer runs.
        mCountDownTimer = new CountDownTimer(1000L * mCountDownTime, 1000L) {
            @Override
            public void onTick(long l) {
                // The label is set before the decrement, so the first tick shows "60 s" and leaves
                // the field at 59.
                mTextViewSendCode.setText(mCountDownTime + " s");
                mCountDownTime--;
            }

            @Override
            public void onFinish() {
                // Reset so the same timer object can be started again on the next resend from a
                // full 60.
                mCountDownTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setTextColor(Color.parseColor("#C30707"));
            }
        };

        // Config JSON stored under "INITLOGINDATA". When it is empty or fails to parse, the
        // switches keep their 0 defaults but no icon is hidden here.
        String InitLoginData = (String) NofUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(InitLoginData)) {
            InitBean model = (InitBean) JsonUtils.fromJson(InitLoginData, InitBean.class);
            if (model != null && model.getData() != null) {
                mSwitchWXLogin = model.getData().getUiConfig().getSwitchWxLogin();
                mSwitchDYLogin = model.getData().getUiConfig().getSwitchDyLogin();
                //根据开关，动态展示微信和抖音快捷登录入口
                if (mSwitchWXLogin == 0) {
                    //说明微信没打开
                    mImageViewOtherWechat.setVisibility(View.GONE);
                    // Both spacers go whenever either entry is switched off.
                    mViewSpace1.setVisibility(View.GONE);
                    mViewSpace2.setVisibility(View.GONE);
                }
                if (mSwitchDYLogin == 0) {
                    //说明抖音没打开
                    mImageViewOtherDouyin.setVisibility(View.GONE);
                    mViewSpace1.setVisibility(View.GONE);
                    mViewSpace2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view against the bound fields.
        if (v == mImageViewOtherWechat) {
            selectContent(CONTENT_SHOW_TYPE_WECHAT);
        } else if (v == mImageViewOtherPhone) {
            selectContent(CONTENT_SHOW_TYPE_PHONE);
        } else if (v == mImageViewOtherDouyin) {
            selectContent(CONTENT_SHOW_TYPE_DOUYIN);
        } else if (v == mTextViewSendCode) {
            // Only emptiness is checked here; the number's format is not validated.
            if (TextUtils.isEmpty(mEditTextPhone.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            }

            // Disabled before the request so repeated taps cannot send twice. sendCodeFail or the
            // timer's onFinish makes it clickable again.
            mTextViewSendCode.setClickable(false);
            viewModel.sendCode(mEditTextPhone.getText().toString());
            LoadingDialog.showDialogForLoading(getActivity());
        } else if (v == mButtonPhoneLogin) {
            // The agreement is checked before the fields, so an unchecked box is reported even
            // when both fields are empty.
            if (!mCheckBoxAcceptAgreement.isChecked()) {
                ToastUtils.toastShow(getActivity(), "请先阅读并同意用户及隐私协议");
                return;
            }
            if (TextUtils.isEmpty(mEditTextPhone.getText().toString()) || TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码和验证码");
                return;
            }
            // The session id is null if no code has been sent successfully since this dialog was
            // created.
            viewModel.verifyCodeAndLogin(mEditTextPhone.getText().toString(), mEditTextVerifyCode.getText().toString(), mVerifyCodeSessionId);
            LoadingDialog.showDialogForLoading(getActivity());
        } else if (v == mImageViewMoreAccount) {
            // The popup exists only after the first layout pass, and it opens only when there are
            // saved accounts, so taps before that do nothing.
            if (mAccountPopupWindow != null && mHistoryLoginInfos != null && mHistoryLoginInfos.size() > 0) {
                // A 5% x offset plus the popup's 90% width centres it under the input row. For
                // example, a 600 px row gives a popup 540 px wide shifted 30 px right.
                mAccountPopupWindow.showAsDropDown(mLinearLayoutPhoneInput,
                        (int) (mLinearLayoutPhoneInput.getWidth() * 0.05), 0);
            }
        } else if (v == mLinearLayoutContentWechat) {
            if (!mCheckBoxAcceptAgreement.isChecked()) {
                ToastUtils.toastShow(getActivity(), "请先阅读并同意用户及隐私协议");
                return;
            }
            // WeChat login goes through the connect SDK's third-party helper and is gated on the
            // agreement, like phone login.
            NofConnectSDK.getInstance().getThirdLoginHelper("wechat").login(getActivity());
        }
    }

    /**
     * Shows one content panel and leaves visible only the icon that switches to the other mode;
     * the spacers are always hidden. It also undoes the visibility that initView set from the
     * config switches.
     */
    private void selectContent(int type) {
        switch (type) {
            case CONTENT_SHOW_TYPE_PHONE:
                mLinearLayoutContentPhone.setVisibility(View.VISIBLE);
                mLinearLayoutContentWechat.setVisibility(View.GONE);

                mImageViewOtherPhone.setVisibility(View.GONE);
                mImageViewOtherWechat.setVisibility(View.VISIBLE);
                mImageViewOtherDouyin.setVisibility(View.GONE);

                mViewSpace1.setVisibility(View.GONE);
                mViewSpace2.setVisibility(View.GONE);
                break;
            case CONTENT_SHOW_TYPE_WECHAT:
                mLinearLayoutContentPhone.setVisibility(View.GONE);
                mLinearLayoutContentWechat.setVisibility(View.VISIBLE);

                mImageViewOtherPhone.setVisibility(View.VISIBLE);
                mImageViewOtherWechat.setVisibility(View.GONE);
                mImageViewOtherDouyin.setVisibility(View.GONE);

                mViewSpace1.setVisibility(View.GONE);
                mViewSpace2.setVisibility(View.GONE);
                break;
            case CONTENT_SHOW_TYPE_DOUYIN:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from touching views after destroy. Nulling the field makes
        // sendCodeSuccess skip the restart.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mAccountPopupWindow != null) {
            // Dismissed so the drop-down does not stay on screen after the dialog.
            mAccountPopupWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returns early when there is no dialog window to size.
        if (this.getDialog() == null || this.getDialog().getWindow() == null) {
            return;
        }

        // The width comes from a dimen resource resolved by name; the height wraps the content.
        int dimenId = ShUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");

        int width = (int) getActivity().getResources().getDimension(dimenId);

        getDialog().setCanceledOnTouchOutside(false); // 点外部不可取消
        this.getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on mEditTextPhone and mLinearLayoutPhoneInput already being bound.
        initHistoryAccount();
    }

    private void initHistoryAccount() {
        mHistoryLoginInfos = viewModel.getInnerLoginPhoneAccount(getActivity());
        if (mHistoryLoginInfos != null && mHistoryLoginInfos.size() > 0) {
            // The first saved account fills the field, with the cursor placed at the end of the
            // text.
            mEditTextPhone.setText(mHistoryLoginInfos.get(0).getU());
            mEditTextPhone.setSelection(mEditTextPhone.getText().length());
        }

        // 这里是外  view  使用这种方式获取内部  view 的长度
        mLinearLayoutPhoneInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass, so the listener is removed first to
                // build the popup only once, when the row's size is known.
                mLinearLayoutPhoneInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initAccountListPopupWindow();
            }
        });
    }

    private void initAccountListPopupWindow() {
        // The popup is given the current phone text and a size taken from the measured row: 90% of
        // its width and 2.5 × its height, so a 100 px tall row gives a 250 px tall list.
        mAccountPopupWindow = new AccountPopupWindow(getActivity(), mHistoryLoginInfos,
                new AccountPopupWindow.AccountPopupWindowCallback() {
                    @Override
                    public void onDelItem(String phoneNum) {
                        // Runs after an item is deleted. If no accounts remain the field is
                        // cleared, otherwise the first remaining account fills it.
                        if (mHistoryLoginInfos.size() == 0) {
                            mAccountPopupWindow.dismiss();
                            //没有历史账号时清空输入框
                            mEditTextPhone.getText().clear();
                        } else {
                            mAccountPopupWindow.dismiss();
                            //直接展示历史中的账号，并隐藏列表框
                            LoginInfo info = mHistoryLoginInfos.get(0);
                            mEditTextPhone.setText(info.getU());
                            mEditTextPhone.setSelection(mEditTextPhone.getText().length());
                        }
                    }

                    @Override
                    public void onSelected(String phoneNum, String pwd) {
                        // The pwd argument is not used; only the number goes into the field.
                        mAccountPopupWindow.dismiss();
                        //把选中的账号，填充input，并隐藏列表框
                        mEditTextPhone.setText(phoneNum);
                        mEditTextPhone.setSelection(mEditTextPhone.getText().length());
                    }
                }, mEditTextPhone.getText().toString(),
                (int) (mLinearLayoutPhoneInput.getWidth() * 0.9),
                (int) (mLinearLayoutPhoneInput.getHeight() * 2.5));
    }

    /**
     * Toasts the server message and stores the session id that verifyCodeAndLogin will send with
     * the code.
     */
    public void sendCodeSuccess(BaseDataV2 model) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), model.getErrorMessage());
        mVerifyCodeSessionId = model.getSessionId();
        //发送成功，启动倒计时
        if (mCountDownTimer != null) {
            // Shows the starting count straight away, because the first onTick comes from the
            // timer and not from this line.
            mTextViewSendCode.setText(mCountDownTime + " s");
            mTextViewSendCode.setTextColor(Color.parseColor("#C30707"));
            mTextViewSendCode.setClickable(false);
            mCountDownTimer.start();
        }
    }

    public void sendCodeFail(int errorCode, String errorMessage) {
        LoadingDialog.cancelDialogForLoading();
        // Shows the code and message in brackets; for example, code 500 with "timeout" reads
        // "[500:timeout]".
        ToastUtils.toastShow(getActivity(), "发送验证码失败：[" + errorCode + ":" + errorMessage + "]");
        mTextViewSendCode.setClickable(true);
    }

    /**
     * The auto-login flag is set even when the response carries no data. Otherwise the credentials
     * are saved, the session bean is stored, and the float view service is started with the login
     * data.
     */
    public void phoneLoginSuccess(LoginInfoBean loginInfoBean) {
        LoadingDialog.cancelDialogForLoading();
        NofUtils.put(getActivity(), "isautologin", true);
        if (loginInfoBean.getData() != null) {
            LoginInfoUtils.addLoginInfoToSDCard(getActivity(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true);
            NofBaseInfo.gSessionObj.setInfoBean(getActivity(), loginInfoBean);

            NofLoginControl.getInstance().startFloatViewService(getActivity(), loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(), true, "1", loginInfoBean.getData().getCancelResetLogin(),
                    loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());

            // A reg value of exactly 1 triggers the report; any other value skips it.
            if (loginInfoBean.getData().getReg() == 1) {
                //上报注册事件
                LogReportUtils.getDefault().onRegisterReport(loginInfoBean.getData().getUname(), "" + loginInfoBean.getData().getUid());
            }
        }
    }

    /**
     * Shows the error in a one-button common dialog, and falls back to a toast with the same text
     * if showing the dialog throws.
     */
    public void phoneLoginFail(int errorCode, String errorMessage) {
        LoadingDialog.cancelDialogForLoading();
        String errorinfo = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n" +
                "错误码：" + errorCode + "\n" + errorMessage;
        try {
            ShCommomDialog.getDefault()
                    .setContent(errorinfo)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Dismisses the shared default dialog instance; any exception is
                                // caught and printed so the click cannot crash the dialog.
                                ShCommomDialog.getDefault().dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(getActivity().getFragmentManager(), "onAuthResult");
        } catch (Exception e) {
            ToastUtils.toastShow(getActivity(), errorinfo);
        }
    }
}

/*
 * Password-change screen with two tabs. The phone tab shows an SMS-code form when the session has
 * a phone number and a button to open BindPhoneView when it does not; the username tab takes an
 * old and a new password. Each panel is inflated from its ViewStub the first time it is shown and
 * after that is only made visible. Both update buttons and the get-code button share UpdateClick,
 * which validates input, fills mode and the shared password and code fields, then calls
 * apiUpdatePassword. The phone path needs the code_sign stored by a successful code request, and
 * results come back through toasts, dialogs and the handler.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONObject;

public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {

    TextView checkPhoneView;
    TextView checkUserPwdView;
    View userPwdView;
    private LinearLayout ll_phone;
    private LinearLayout ll_phone_nodata;
    private Button btnPhoneUpdatePwd;
    private Button btnUesrUpdate;
    private Button btnGetCode;
    private EditText et_username, et_newPassword, et_oldPassword, et_code, et_code_newpwd;
    /**
     * Highlight color for the selected tab, resolved by name in init; it stays 0 until then.
     */
    int color = 0;

    private CountDownTimer countDownTimer;
    /**
     * Set when a code request starts; cleared by handler message 2 on failure, when the countdown
     * finishes, or after a successful update. While it is true, taps on the get-code button are
     * ignored.
     */
    private boolean isSendCode;
    /**
     * Guards against duplicate update requests; the update callback clears it first, whatever the
     * result.
     */
    private boolean isUpdatePwdSending;

    /**
     * 0 for the old/new password path and 1 for the SMS-code path; it is sent as the update mode
     * and checked again after success.
     */
    private int mode;
    private String new_password = "";
    private String old_password = "";
    private String code = "";
    /**
     * Signature returned by the send-code request; the phone path refuses to submit while it is
     * empty.
     */
    private String code_sign = "";
    private String code_timeout = "";

    @Override
    public void onClick(View v) {
        // Both labels go back to black and every panel is hidden before the tapped tab is
        // highlighted, so only the chosen tab's panel ends up visible.
        checkPhoneView.setTextColor(0xFF000000);
        checkUserPwdView.setTextColor(0xFF000000);

        if (ll_phone != null) ll_phone.setVisibility(View.GONE);
        if (ll_phone_nodata != null) ll_phone_nodata.setVisibility(View.GONE);
        if (userPwdView != null) userPwdView.setVisibility(View.GONE);

        if (v == checkPhoneView) {
            checkPhoneView.setTextColor(color);
            initPhoneView();
        } else if (v == checkUserPwdView) {
            checkUserPwdView.setTextColor(color);
            initUserPwdDataView();
        }
    }

    public PasswordAmendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public PasswordAmendView(Context context, AccountActivity activity) {
        super(context);
        // Only this constructor sets mAccountActivity, which the bind-phone button in the no-phone
        // panel dereferences.
        mAccountActivity = activity;
        init(context, mAccountActivity);
    }


    public PasswordAmendView(Context context) {
        super(context);
        init(context, null);
    }


    public AccountActivity mAccountActivity;

    /**
     * Inflates the layout by resource name and shows the phone tab as the default. It also
     * registers a refresh hook that restores this default state.
     */
    private void init(Context context, AccountActivity activity) {
        color = getContext().getResources().
                getColor(getResources().getIdentifier("gowan_gonelue_nav", "color", getContext().getPackageName()));
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_password_amend", "layout", getContext().getPackageName()), this);
        checkPhoneView = findViewById(getResources().getIdentifier("gowan_check_phone", "id", getContext().getPackageName()));
        checkUserPwdView = findViewById(getResources().getIdentifier("gowan_check_userpwd", "id", getContext().getPackageName()));
        checkPhoneView.setTextColor(color);
        initPhoneView();
        checkPhoneView.setOnClickListener(this);
        checkUserPwdView.setOnClickListener(this);
        // The refresh re-reads the session phone, so once a phone has been bound the SMS panel
        // replaces the bind prompt.
        setOnRefreshView(new OnRefreshView() {
            @Override
            public void onRefreshView() {
                checkPhoneView.setTextColor(color);
                checkUserPwdView.setTextColor(0xFF000000);
                initPhoneView();
                LoggerUtil.d("PasswordAmendView.refreshBindView");
            }

        });
    }


    /**
     * A non-empty session phone shows the SMS panel; a null or empty one shows the bind prompt.
     * Both are hidden first so that only one stays visible.
     */
    private void initPhoneView() {
        if (ll_phone_nodata != null) ll_phone_nodata.setVisibility(View.GONE);
        if (ll_phone != null) ll_phone.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(GowanService.mSession.phone)) {
            initPhoneDataView();
        } else {
            initPhoneNoDataView();
        }
    }

    private void initPhoneDataView() {
        // ll_phone doubles as the inflated flag. A stub can be inflated only once, so views are
        // looked up and listeners attached only on the first call; later calls just make the panel
        // visible.
        if (ll_phone == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_data", "id", getContext().getPackageName()));
            viewStub.inflate();
            btnPhoneUpdatePwd = findViewById(getResources().getIdentifier("gowan_phone_update_pwd", "id", getContext().getPackageName()));
            btnGetCode = findViewById(getResources().getIdentifier("gowan_get_code", "id", getContext().getPackageName()));
            TextView tv_mobile = findViewById(getResources().getIdentifier("gowan_tv_mobile", "id", getContext().getPackageName()));
            et_code = findViewById(getResources().getIdentifier("gowan_et_code", "id", getContext().getPackageName()));
            et_code_newpwd = findViewById(getResources().getIdentifier("gowan_et_newpwd", "id", getContext().getPackageName()));
            ll_phone = findViewById(getResources().getIdentifier("gowan_ll_phone", "id", getContext().getPackageName()));

            // The phone number is copied at inflation time only, so later calls do not refresh it.
            tv_mobile.setText(GowanService.mSession.phone);
            btnGetCode.setOnClickListener(new UpdateClick());
            btnPhoneUpdatePwd.setOnClickListener(new UpdateClick());
        }
        ll_phone.setVisibility(View.VISIBLE);
    }

    private void initPhoneNoDataView() {
        // Same inflate-once pattern as the phone panel, keyed on ll_phone_nodata.
        if (ll_phone_nodata == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_nodata", "id", getContext().getPackageName()));
            viewStub.inflate();
            ll_phone_nodata = findViewById(getResources().getIdentifier("gowan_ll_phone_nodata", "id", getContext().getPackageName()));
            Button go_bind_phone = findViewById(getResources().getIdentifier("gowan_go_bind_phone", "id", getContext().getPackageName()));
            go_bind_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pushes BindPhoneView onto the activity's view stack; this relies on
                    // mAccountActivity, which only the AccountActivity constructor supplies.
                    mAccountActivity.pushView2Stack(new BindPhoneView(getContext(), mAccountActivity));
                }
            });
        }
        ll_phone_nodata.setVisibility(View.VISIBLE);
    }

    private void initUserPwdDataView() {
        if (userPwdView == null) {
            ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_pwd_data", "id", getContext().getPackageName()));
            viewStub.inflate();
            et_username = findViewById(getResources().getIdentifier("gowan_et_username", "id", getContext().getPackageName()));
            userPwdView = findViewById(getResources().getIdentifier("gowan_ll_userpwd", "id", getContext().getPackageName()));
            btnUesrUpdate = findViewById(getResources().getIdentifier("gowan_user_update_pwd", "id", getContext().getPackageName()));
            et_newPassword = findViewById(getResources().getIdentifier("gowan_et_newPassword", "id", getContext().getPackageName()));
            et_oldPassword = findViewById(getResources().getIdentifier("gowan_et_oldPassword", "id", getContext().getPackageName()));
            btnUesrUpdate.setOnClickListener(new UpdateClick());

            // When the session holds a password, the old-password field is filled and locked. For
            // login types 2 and 0 a fixed notice is shown and the session password is blanked; for
            // other types the stored password is shown.
            if (GowanService.mSession.password != null) {
                if (GowanService.mSession.loginType == 2 || GowanService.mSession.loginType == 0) {
                    et_oldPassword.setText("手机号登录不展示密码");
                    GowanService.mSession.password = "";
                } else {
                    et_oldPassword.setText(GowanService.mSession.password);
                }
                et_oldPassword.setEnabled(false);
            }
            // The username appears only as a hint on a disabled field, so its text stays empty.
            et_username.setHint(GowanService.mSession.userName);
            et_username.setEnabled(false);
        }
        userPwdView.setVisibility(View.VISIBLE);
    }

    private void initEmailView() {
    }


    /**
     * Runs a 60-second countdown with 1-second ticks on the given button, disabling it and showing
     * whole seconds left; for example, 59500 ms left shows 59500/1000 = 59. On finish the button
     * is re-enabled with retry text and isSendCode is cleared.
     */
    private void countDownTimer(Activity activity, final Button codeTxt) {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeTxt != null) {
                    codeTxt.setClickable(false);
                    String text = String.valueOf(millisUntilFinished / 1000) + "秒";
                    codeTxt.setText(text);
                }
            }

            @Override
            public void onFinish() {
                if (codeTxt != null) {
                    isSendCode = false;
                    codeTxt.setText("重新获取");
                    codeTxt.setClickable(true);
                }
                if (countDownTimer != null) countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * Shared listener for the two update buttons and the get-code button. Each button gets its own
     * instance, but all state lives in the outer view.
     */
    class UpdateClick implements OnClickListener {
        @Override
        public void onClick(View v) {

            // Username path checks, in order: old password not empty, no spaces in either
            // password, new password not empty, new password differs from the session password,
            // new password at least 6 characters. The first failure shows a message and stops.
            if (v == btnUesrUpdate) {
                mode = 0;
                new_password = et_newPassword.getText().toString();
                old_password = et_oldPassword.getText().toString();
                if (TextUtils.isEmpty(old_password)) {
                    ToastUtil.getToastUtil().showToast("旧密码不能为空");
                    return;
                }
                if (old_password.contains(" ") || new_password.contains(" ")) {
                    ToastUtil.getToastUtil().showToast("密码不能有空格");
                    return;
                }
                if (TextUtils.isEmpty(new_password)) {
                    ToastUtil.getToastUtil().showToast("新密码不能为空");
                    return;
                }
                if (new_password.equals(GowanService.mSession.password)) {
                    ToastUtil.getToastUtil().showToast("新密码与旧密码不能一致");
                    return;
                }
                if (new_password.length() < 6) {
                    showPasswordLengthShort();
                    return;
                }
                // The sending flag is checked only after validation, so an invalid tap made while
                // a request is in flight still gets its message.
                if (isUpdatePwdSending) return;
                isUpdatePwdSending = true;
                apiUpdatePassword();

            } else if (v == btnPhoneUpdatePwd) {
                // Phone path needs a code, a new password of at least 6 characters, a signature
                // from an earlier code request, and a password different from the session's.
                // old_password keeps whatever value it last had.
                mode = 1;
                code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.getToastUtil().showToast("验证码不能为空");
                    return;
                }
                new_password = et_code_newpwd.getText().toString();
                if (new_password.length() < 6) {
                    showPasswordLengthShort();
                    return;
                }
                if (TextUtils.isEmpty(code_sign)) {
                    ToastUtil.getToastUtil().showToast("请获取验证码");
                    return;
                }
                if (new_password.equals(GowanService.mSession.password)) {
                    ToastUtil.getToastUtil().showToast("新密码与旧密码不能一致");
                    return;
                }
                if (isUpdatePwdSending) return;
                isUpdatePwdSending = true;
                apiUpdatePassword();

            } else if (v == btnGetCode) {
                // Requests a code for the session phone with type 5. On success the signature is
                // stored and the countdown starts; an error code or an exception goes through
                // handler message 2, which clears isSendCode and shows the message.
                if (isSendCode) return;
                isSendCode = true;
                loadDialog = DialogHelper.showProgress(getContext(), "", false);
                loadDialog.show();
                ApiClientAccount.getInstance(getContext()).sendCode(GowanService.mSession.phone, 5, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        try {
                            if (loadDialog != null) loadDialog.dismiss();
                            // A null result throws here and is handled by the catch below like any
                            // other failure.
                            if (result.code != 0) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = result.msg;
                                handler.sendMessage(msg);
                            } else {
                                // A missing signature key makes getString throw, which also ends
                                // in the catch path.
                                JSONObject jsonData = new JSONObject(result.data);
                                code_sign = jsonData.getString("signature");
                                ToastUtil.getToastUtil().showToast(result.msg);
                                countDownTimer(accountActivity, btnGetCode);
                            }
                        } catch (Exception e) {
                            LoggerUtil.d("PasswordAmendView.sendCode " + e);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = "获取验证码失败";
                            handler.sendMessage(msg);
                        }
                    }
                });
            }

        }
    }

    /**
     * Message 1 sets the get-code label: -1 restores the retry text, and any other integer is
     * shown as seconds. Message 2 re-enables code requests and shows the message object as a toast
     * when it is present.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (null != btnGetCode) {
                        int count = (Integer) msg.obj;
                        if (count == -1) {
                            btnGetCode.setText("重新获取");
                        } else {
                            btnGetCode.setText(count + "秒");
                        }
                    }
                    break;
                case 2:
                    isSendCode = false;
                    if (msg.obj != null) ToastUtil.getToastUtil().showToast(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Submits mode, passwords, code and signature. A null result or a non-zero code shows an
     * error; success updates the session, clears the inputs and shows a dialog whose dismissal
     * pops this view.
     */
    private void apiUpdatePassword() {
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();
        ApiClientAccount.getInstance(getContext()).updatePassword(mode, new_password, old_password, code, code_sign, code_timeout, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                isUpdatePwdSending = false;
                if (loadDialog != null) loadDialog.dismiss();
                if (result == null) {
                    showUpdatePwdErr();
                } else {
                    if (result.code != 0) {
                        showUpdatePwdErr(result.msg);
                    } else {
                        // Resets the get-code button label through handler message 1 with -1.
                        isSendCode = false;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = -1;
                        handler.sendMessage(msg);

                        // The session is updated before the fields are reset, so the old-password
                        // field below shows the new password.
                        GowanService.mSession.password = new_password;
                        GowanService.mSession.newPassword = new_password;
                        //清空缓存省得再次点击
                        new_password = "";
                        old_password = "";
                        // Each field is null-checked because only the panels already inflated have
                        // their views assigned.
                        if (et_newPassword != null) et_newPassword.setText("");
                        if (et_oldPassword != null) et_oldPassword.setText(GowanService.mSession.password);
                        if (et_code != null) et_code.setText("");
                        if (et_code_newpwd != null) et_code_newpwd.setText("");

                        if (mode == 2) {
                            showEmailDialogOk();
                        } else {
                            showUpdatePwdOk(new HintDialogCallback() {
                                @Override
                                public void dismiss() {
                                    if (accountActivity != null) accountActivity.popViewFromStack();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}

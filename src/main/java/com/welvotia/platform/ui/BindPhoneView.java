/*
 * Lets the user bind a phone number to the current account or unbind it, choosing the mode from
 * whether GowanService.mSession.phone is empty. A "get code" tap goes through sendBindPhone, which
 * checks the number and, for unbinding, asks for confirmation first. It then reaches sendSMS,
 * which requests a code, keeps the returned signature in codeSign and starts a 60-second countdown
 * on the tapped button. The bind button then sends number, code and codeSign to bindPhone or
 * unbindPhone. dealApiResult updates the session, shows a result dialog and switches the form to
 * the opposite mode. loadDialog, isBindPhone, phoneNumber, code and codeSign are shared between
 * these steps.
 */
package com.welvotia.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same layout serves both modes: one action button whose label changes, and two "get code"
 * buttons of which only one is visible at a time.
 */
public class BindPhoneView extends BaseAccountView implements View.OnClickListener{
    private Button bindView;
    private Button btnGetCode;
    private Button btnGetCodeUnbind;
    private TextView hintView;
    // 用户的手机号
    private EditText etPhoneNumber;
    //验证码
    private EditText etCode;
    //是否是绑定手机业务
    private boolean isBindPhone;

    // 是否刷新绑定视图
    private boolean isRefreshBindView;
    //是否正在绑定手机
    private boolean isSendBindPhoneing;
    /**
     * True while a code request is in flight, so sendBindPhone ignores repeat taps. It is cleared
     * in the request callback's finally block and whenever a form is reset.
     */
    private boolean isSendCode;
    /**
     * Holds the latest countdown so its own onFinish can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set only by the three-argument constructor; with the XML constructors it stays null, so
     * title changes and popViewFromStack calls are skipped.
     */
    private AccountActivity accountActivity;

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BindPhoneView(Context context, AccountActivity accountActivity) {
        super(context);
        this.accountActivity = accountActivity;
        init(context);
    }

    /**
     * Layout and views are found by resource name through getIdentifier, not by generated ids. The
     * widgets must be bound before refreshBindStatus, which writes to them.
     */
    private void init(Context context) {
        LayoutInflater.from(getContext())
                .inflate(getResources().getIdentifier("gowan_bound_phone", "layout", getContext().getPackageName()), this);

        bindView = (Button) findViewById(getResources().getIdentifier("gowan_btn_bind", "id", getContext().getPackageName()));
        btnGetCode = (Button) findViewById(getResources().getIdentifier("gowan_get_code", "id", getContext().getPackageName()));
        btnGetCodeUnbind = (Button) findViewById(getResources().getIdentifier("gowan_get_code_unbind", "id", getContext().getPackageName()));
        etPhoneNumber = (EditText) findViewById(getResources().getIdentifier("gowan_phone_number", "id", getContext().getPackageName()));
        etCode = (EditText) findViewById(getResources().getIdentifier("gowan_et_code", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("gowan_hint", "id", getContext().getPackageName()));

        bindView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnGetCodeUnbind.setOnClickListener(this);

        refreshBindStatus();
    }

    /**
     * 根据手机号刷新视图
     */
    public void refreshBindStatus() {
        // A null or empty phone means nothing is bound, so the bind form is shown; any other value
        // shows the unbind form. mSession itself must already be non-null here.
        if (TextUtils.isEmpty(GowanService.mSession.phone)) {
            refreshBindView(true);
        } else {
            refreshBindView(false);
        }
    }

    /**
     * true gives the bind form, false gives the unbind form.
     */
    private void refreshBindView(boolean isBind) {
        if (isBind) {
            initBindView();
        } else {
            initUnBindView();
        }
    }

    /**
     * 初始化绑定视图
     */
    private void initBindView() {
        // Resetting isSendCode lets a new code be requested right after a mode switch.
        isSendCode = false;
        isBindPhone = true;
        hintView.setText("绑定手机可提升账户安全等级\n请按提示输入进行验证绑定");
        bindView.setText("绑定手机");
        if(accountActivity != null)
            accountActivity.setTitle("绑定手机");

        etCode.setText("");
        etPhoneNumber.setText("");
        etPhoneNumber.setEnabled(true);

        btnGetCode.setText("获取验证码");
        btnGetCode.setVisibility(View.VISIBLE);
        btnGetCodeUnbind.setVisibility(View.GONE);
    }

    /**
     * 初始化解绑定视图
     */
    private void initUnBindView() {
        isSendCode = false;
        LoggerUtil.d("初始化解绑视图");
        isBindPhone = false;
        hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
        bindView.setText("解除绑定");
        if(accountActivity != null)
            accountActivity.setTitle("解绑手机");

        etCode.setText("");
        // The bound number is shown read-only, so the unbind code and request always use the
        // session's number.
        etPhoneNumber.setText(GowanService.mSession.phone);
        etPhoneNumber.setEnabled(false);

        btnGetCodeUnbind.setText("获取验证码");
        btnGetCode.setVisibility(View.GONE);
        btnGetCodeUnbind.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The entered values are kept in the phoneNumber and code fields because dealApiResult
        // later writes phoneNumber into the session.
        if (v == bindView) {
            phoneNumber=etPhoneNumber.getText().toString();
            code= etCode.getText().toString();
            if (phoneNumber.isEmpty()) {
                ToastUtil.getToastUtil().showToast("手机号码不能为空");
                return;
            } else if (!checkPhoneNumber(phoneNumber)) {
                ToastUtil.getToastUtil().showToast("手机号码不正确");
                return;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.getToastUtil().showToast("验证码不能为空");
                return;
            } else {
                // codeSign comes from the last successful sendSMS; if no code was requested in
                // this view it is still null when sent.
                isSendBindPhoneing = true;
                if (isBindPhone) {
                    loadDialog = DialogHelper.showProgress(getContext(), "", false);
                    loadDialog.show();
                    ApiClientAccount.getInstance(getContext())
                            .bindPhone(phoneNumber, code, codeSign, new ApiClient.ResultInfoCallBack() {
                                @Override
                                public void onFinish(ResultInfo result) {
                                    dealApiResult(result);
                                }
                            });
                } else {
                    loadDialog = DialogHelper.showProgress(getContext(), "", false);
                    loadDialog.show();
                    ApiClientAccount.getInstance(getContext()).unbindPhone(phoneNumber, code, codeSign, new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            dealApiResult(result);
                        }
                    });
                }

            }
        } else if (v == btnGetCode) {
            // 1 means a bind code and 2 an unbind code; sendSMS maps these to request types 3 and
            // 4.
            sendBindPhone(1);
        } else if (v == btnGetCodeUnbind) {
            sendBindPhone(2);
        }
    }

    String code;
    String phoneNumber;

    /**
     * Handles the bind or unbind response: it closes the progress dialog, hides the keyboard, then
     * shows an error, a server message, or applies the success.
     */
    private void dealApiResult(ResultInfo result) {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        try {
            // Hiding the keyboard is best effort; any exception is only printed, so the result is
            // still handled.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(BindPhoneView.this.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result gets the generic error dialog for the current mode.
        if (result == null) {
            if (isBindPhone) {
                showBindPhoneErr();
            } else {
                showUnBindPhoneErr();
            }
        } else {
            // A nonzero code shows the server's message and leaves the form in its current mode,
            // so the user can retry.
            if (result.code != 0) {
                //绑定失败
                ToastUtil.getToastUtil().showToast(result.msg);
            } else {
                //绑定成功
                if (isBindPhone) {
                    if(GowanService.mSession != null){
                        // The entered number is stored so later refreshBindStatus calls see the
                        // account as bound.
                        GowanService.mSession.phone = phoneNumber;
                    }
                    showBindPhoneOk(new HintDialogCallback() {
                        @Override
                        public void dismiss() {
                            if(accountActivity != null){
                                accountActivity.popViewFromStack();
                            }
                        }
                    });
                } else {
                    // Unbinding clears the session phone and deletes the locally saved phone login
                    // data.
                    GowanService.mSession.phone = "";
                    //需要删除本地手机登录信息
                    UserFileUtil.getInstance(accountActivity).deleteUserPhone(accountActivity);
                    try {
                        // result.data must be a JSON object; user_name and password (empty if
                        // absent) are shown in the success dialog, and unparsable data throws
                        // RuntimeException.
                        JSONObject jsonObject = new JSONObject(result.data);
                        String user_name = jsonObject.optString("user_name");
                        String password = jsonObject.optString("password");
                        showUnBindPhoneOk(user_name, password, new HintDialogCallback() {
                            @Override
                            public void dismiss() {
                                if(accountActivity != null){
                                    accountActivity.popViewFromStack();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
                // The form flips on success: after binding, refreshBindView(false) shows the
                // unbind form; after unbinding, refreshBindView(true) shows an empty bind form.
                isRefreshBindView = true;
                refreshBindView(!isBindPhone);
            }
            isSendBindPhoneing = false;
        }
    }

    /**
     * t is 1 for binding and 2 for unbinding, and it picks both the confirmation step and the
     * button that counts down.
     */
    private void sendBindPhone(final int t) {
        LoggerUtil.d("点击发送验证码 "+t);
        // Ignores the tap while an earlier code request has not returned.
        if (isSendCode)
            return;

        final String phoneNumber = etPhoneNumber.getText().toString();

        if (!checkPhoneNumber(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号码不正确");
            return;
        }

        // Unbinding first shows a hint dialog. Confirming sends the SMS. The other button closes
        // this view and opens the password update screen instead.
        if (t == 2) {
            hintDialog = showUnBindPhoneHint(GowanService.mSession.userName, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                    sendSMS(t, phoneNumber);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                    if(accountActivity != null){
                        accountActivity.popViewFromStack();
                        accountActivity.gotoUpdatePWD();
                    }
                }
            });
        } else {
            sendSMS(t, phoneNumber);
        }

    }
    BaseHintDialog hintDialog;
    Dialog loadDialog;


    private String codeSign;
    /**
     * Requests a verification code. The progress dialog stays up until the callback runs.
     */
    private void sendSMS(final int t, String phoneNumber){
        isSendCode = true;
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();

        // Request type passed to sendCode: t == 1 gives 3, any other t gives 4.
        int pos = 0;
        if (t == 1)
            pos = 3;
        else
            pos = 4;


        ApiClientAccount.getInstance(getContext()).sendCode(phoneNumber, pos, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    // On success the "signature" value is saved in codeSign, which must accompany
                    // the later bind or unbind call. The countdown runs on the button that was
                    // tapped.
                    if (result.code == 0) {
                        JSONObject jsonData = new JSONObject(result.data);
                        codeSign = jsonData.getString("signature");
                        ToastUtil.getToastUtil().showToast(result.msg);
                        if (t == 1) {
                            countDownTimer(accountActivity, btnGetCode);
                        } else {
                            countDownTimer(accountActivity, btnGetCodeUnbind);
                        }
                    } else {
                        // Failure messages go through the handler as what = 2, which shows them as
                        // a toast.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = result.msg;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared whether the request succeeded, failed or returned bad JSON. Repeat
                    // taps are still blocked during a countdown because the button is made
                    // unclickable.
                    isSendCode = false;
                }
            }
        });
    }

    int color = 0;
    
    /**
     * <p>检测电话号码是否合法</p>
     * @param number 手机号
     */
    private boolean checkPhoneNumber(String number) {
        if (TextUtils.isEmpty(number))
            return false;
        if (Utils.phoneValidation(number)== false) {
            return  false;
        }

        return true;
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks on the given button. The activity argument is not
     * read. For example, millisUntilFinished 59400 shows "59秒". On finish the label becomes "重新获取"
     * and the button is clickable again.
     */
    private void countDownTimer(Activity activity, final Button codeTxt) {
        /**
         * 60000： 总时长，结束时调用 onFinish()
         * 1000：   每一次 调用onTick()方法的间隔
         */
        countDownTimer =new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {   //millisUntilFinished 距离结束还剩多少毫秒
                if (codeTxt != null) {
                    codeTxt.setClickable(false);
                    String text = String.valueOf(millisUntilFinished / 1000)+"秒";
                    codeTxt.setText(text);
                }
            }
            @Override
            public void onFinish() { // 时间走完了的时候 做什么
                if (codeTxt != null) {
                    codeTxt.setText("重新获取");
                    codeTxt.setClickable(true);
                }
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Handles messages on the looper of the thread that built the view. what 2 toasts msg.obj.
     * what 1 and 3 show a seconds count on the bind or unbind code button, with -1 meaning "重新获取".
     * what 4 restores the "获取验证码" label, where flag 1 means the bind button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 3) {
                int time = (int) msg.obj;
                if (time == -1) {
                    if (msg.what == 1)
                        btnGetCode.setText("重新获取");
                    else
                        btnGetCodeUnbind.setText("重新获取");

                } else {
                    if (msg.what == 1)
                        btnGetCode.setText(time + "秒");
                    else
                        btnGetCodeUnbind.setText(time + "秒");

                }
            } else if (msg.what == 2) {
                String massage = (String) msg.obj;
                ToastUtil.getToastUtil().showToast(massage);
            } else if (msg.what == 4) {
                int flag = (int) msg.obj;
                if (flag == 1) {
                    btnGetCode.setText("获取验证码");
                } else {
                    btnGetCodeUnbind.setText("获取验证码");
                }


            }
        }
    };
}

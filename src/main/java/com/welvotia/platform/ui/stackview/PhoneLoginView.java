/*
 * Builds the phone-number login screen and runs its three actions: requesting an SMS code, logging
 * in with phone and code, and quick registration with an account and password. initView looks up
 * widgets by resource name, prefills the phone number from GowanService.mSession, and gives each
 * clickable view an integer tag and the same click listener, so the tag is the only thing that
 * tells those views apart. waitCode, phoneLogin and quickRegister each check the input first, then
 * call ApiClient or ApiClientAccount and pass the ResultInfo to inherited handlers. If the
 * agreement box is unticked, acceptAgreementValidation shows a consent dialog, and confirming it
 * ticks the box and reruns the blocked action.
 */
package com.welvotia.platform.ui.stackview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

public class PhoneLoginView extends BaseStackView {
    private EditText phoneNumber;
    private TextView getCode;
    private EditText code;
    private CheckBox acceptAgreement;
    Button phoneLoginBtn;
    /**
     * Kept so that phoneLogin and quickRegister can hand the same listener on to
     * dealLoginOrRegisterResult after the constructor has returned.
     */
    private View.OnClickListener listener;

    public PhoneLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        // Every view is found by resource name through ResUtils, so each of these ids must exist
        // in the "gowan_login_phone" layout or the lookup yields no view.
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        // The phone number is prefilled only when a session exists and its phone is non-empty;
        // otherwise the field keeps its layout default.
        if (GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.phone)) {
            phoneNumber.setText(GowanService.mSession.phone);
        }
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView phoneRegister = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));
        if (GowanService.initResult != null) {
            GowanService.initResult.getPhoneLoginCfg();
        }
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_get_code"));
        phoneLoginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_game_login"));
        ImageView backBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_quicklogin"));
        Button accountLoginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_account_login"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
        TextView secret = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));
        TextView quickLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_quicklogin"));

        // The register link gets tag 16 only when getRegUiCfg() returns 1; any other value, or a
        // null initResult, gives tag 8.
        if(GowanService.initResult != null){
            if(GowanService.initResult.getRegUiCfg() == 1){
                phoneRegister.setTag(16);
            }else {
                phoneRegister.setTag(8);
            }
        } else {
            phoneRegister.setTag(8);
        }
        phoneRegister.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        phoneLoginBtn.setTag(13);
        phoneLoginBtn.setOnClickListener(listener);
        // The back button is wired only when the session holds a non-empty stoken. Otherwise it is
        // hidden and gets no tag. Like the prefill above, a null mSession counts as no stoken.
        if(GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.stoken)){
            backBtn.setTag(29);
            backBtn.setOnClickListener(listener);
        }else{
            backBtn.setVisibility(View.GONE);
        }
        accountLoginBtn.setTag(11);
        accountLoginBtn.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        secret.setTag(91);
        secret.setOnClickListener(listener);
        quickLogin.setTag(28);
        quickLogin.setOnClickListener(listener);
    }
    /**
     * On this screen the agreement box is checked before anything else, so an unticked box only
     * shows a toast and never reaches phone validation. After the phone passes phoneValidation, a
     * progress dialog stays up until the callback. The code is requested with type 1, while both
     * registration views pass 2. dealSendCode receives the getCode view along with the result.
     */
    public void waitCode(final Activity context) {
        if (acceptAgreement.isChecked()) {
            if (phoneValidation(context, phoneNumber.getText().toString())) {
                final Dialog dialog = DialogHelper.showProgress(context, "", false);
                ApiClientAccount.getInstance(context)
                        .sendCode(phoneNumber.getText().toString(), 1, new ApiClient.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo result) {
                                dialog.dismiss();
                                dealSendCode(context, result, getCode);
                            }
                        });
            }
        } else {
            ToastUtil.getToastUtil().showToast( "需勾选<游戏网络服务协议><隐私政策>");
        }
    }

    @SuppressLint("RestrictedApi")
    protected boolean acceptAgreementValidation(Activity context, final CheckBox acceptAgreement, final int type) {
        if (!acceptAgreement.isChecked()) {
            XieyiAgreeDialog xieyiAgreeDialog = new XieyiAgreeDialog(context, false, true);
            xieyiAgreeDialog.show();
            xieyiAgreeDialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    // Ticks the view's own field rather than the parameter, and the rerun reads
                    // that field.
                    PhoneLoginView.this.acceptAgreement.setChecked(true);
                    if (type == 1) {
                        quickRegister(context);
                    } else {
                        phoneLogin(context);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns msg with one clickable, recoloured span from start to start plus length, cut off at
     * the end of the string. For example, "abcdef" with start 4 and length 5 gives end 9, which is
     * clamped to 6, so "ef" is styled. An empty msg, or a start at or past the end, returns the
     * text with no span.
     */
    public static SpannableString formatMessage(final Context context, String msg, int start, int length) {
        if (TextUtils.isEmpty(msg) || start >= msg.length()) {
            return new SpannableString(msg);
        }
        SpannableString spannableString = new SpannableString(msg);
        int end = start + length;
        if (end > msg.length()) {
            end = msg.length();
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ps) {
                // Paints the span in the SDK's colorPrimaryDark colour and removes any shadow.
                ps.setColor(context.getResources().getColor(com.gowan.sdk.R.color.colorPrimaryDark));
                ps.clearShadowLayer();
            }

            @Override
            public void onClick(View view) {

            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 手机号登录
     */
    public void phoneLogin(final Activity context) {
        // Phone and code are validated before the agreement. This way the consent dialog, whose
        // confirm reruns phoneLogin through type 0, appears only for well-formed input.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            if (acceptAgreementValidation(context, acceptAgreement, 0)) {
                final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
                // Both timeout values are logged, but only timeout is sent with the login.
                FLoggerUtil.d("timeout:"+timeout + " timeout_new:"+ timeout2);
                ApiClient.getInstance(context)
                        .login(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo result) {
                                dialog.dismiss();
                                // The progress dialog is dismissed before the result is handled.
                                // Here 2 is passed, where quick registration passes 1, phone
                                // registration 3 and real-name registration 5.
                                dealLoginOrRegisterResult(2, context, result, listener);
                            }
                        });
            }
        }
    }

    /**
     * 快速注册
     */
    public void quickRegister(final Activity context) {
        // This path shows no progress dialog. Only result code 0 is handed on with the entered
        // account and password; any other code shows the server's message.
        if (acceptAgreementValidation(context, acceptAgreement, 1)) {
            final RegisterDialog registerDialog = new RegisterDialog(context, false, true, "", "");
            registerDialog.show();
            // The register request is sent only when the dialog is confirmed, using the account
            // and password entered in it. Cancelling the dialog sends nothing.
            registerDialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
                @Override
                public void onConfirm(final String account, final String password) {
                    ApiClient.getInstance(context)
                            .register(account, password, new ApiClient.ResultInfoCallBack() {
                                @Override
                                public void onFinish(ResultInfo result) {
                                    int code = result.code;
                                    if (code == 0) {
                                        dealLoginOrRegisterResult(1, context, result, account, password, listener);
                                    } else {
                                        ToastUtil.getToastUtil().showToast(result.msg);
                                    }
                                }
                            });
                }
            });
        }
    }
}

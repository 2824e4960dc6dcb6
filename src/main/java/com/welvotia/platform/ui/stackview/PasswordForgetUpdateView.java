/*
 * Forgot-password screen that inflates gowan_password_forget and wires its widgets to one shared
 * click listener by Integer tag. waitCode sends a code to the entered phone; through dealSendCode
 * it stores sign and timeout in the inherited static fields and starts the countdown. updatePwd
 * needs that sign and submits phone, new password, code, sign and timeout. On success it logs in
 * at once with the password the server returns, and finishes through dealLoginOrRegisterResult
 * with type 0.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordForgetUpdateView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private TextView getCode;
    private EditText etNewPwd;
    private View.OnClickListener listener;

    public PasswordForgetUpdateView(Activity activity, View.OnClickListener listener) {
        // The superclass constructor inflates the layout, so contentView exists before the widgets
        // are looked up below.
        super(activity, "gowan_password_forget");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        code = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));
        etNewPwd = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_et_newpwd"));

        TextView phoneRegister = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));
        ImageView backAccountLogin = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_accountlogin"));
        TextView help = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_help"));
        // 获取验证码
        getCode = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_forget_get_code"));

        Button pwdUpdateBtn = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_update_pwd"));


        // Each clickable widget gets an Integer tag before the shared listener is attached, so one
        // listener can tell the widgets apart by tag.
        phoneRegister.setTag(Integer.valueOf(11));
        phoneRegister.setOnClickListener(listener);

        help.setTag(Integer.valueOf(7));
        help.setOnClickListener(listener);

        getCode.setTag(Integer.valueOf(12));
        getCode.setOnClickListener(listener);

        pwdUpdateBtn.setTag(Integer.valueOf(25));
        pwdUpdateBtn.setOnClickListener(listener);

        backAccountLogin.setTag(Integer.valueOf(2));
        backAccountLogin.setOnClickListener(listener);
    }

    /**
     * 发送验证码
     */
    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())) {

            // The progress dialog is dismissed in the callback before dealSendCode runs, so it
            // closes on both success and failure results.
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 7,
                    new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            dialog.dismiss();
                            dealSendCode(context, result, getCode);
                        }
                    });
        }
    }

    public void updatePwd(final Activity context) {

        // sign is static in BaseStackView, so a code sent earlier from any screen in the same
        // process satisfies this check.
        if (TextUtils.isEmpty(sign)){
            ToastUtil.getToastUtil().showToast("请先获取验证码");
            return;
        }

        // Only the emptiness of phone and code and the phone format are checked before submitting.
        if (!phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(context, "更改密码中", false);
        FLoggerUtil.d("timeout:"+timeout+" timeout_new:"+timeout2);
        // The timeout and signature from the send-code response are sent back to the server
        // together with the code.
        ApiClient.getInstance(context).forgetPasswordUpdate(phoneNumber.getText().toString(), etNewPwd.getText().toString(), code.getText()
                .toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                dialog.dismiss();

                try {
                    int resultCode = result.code;
                    if (resultCode != 0) {
                        ToastUtil.getToastUtil().showToast(result.msg);
                    } else {
                        // A successful update returns a password and user_name. The password
                        // drives an immediate login, and the login uses the entered phone number
                        // as the account name.
                        JSONObject resultObject = new JSONObject(result.data);
                        final String password = resultObject.optString("password");
                        final String userName = new JSONObject(result.data).optString("user_name");
                        final Dialog dialog1 = DialogHelper.showProgress(context, "登录中", false);
                        ApiClient.getInstance(context).login(
                                phoneNumber.getText().toString(), password, new ApiClient.ResultInfoCallBack() {
                                    @Override
                                    public void onFinish(ResultInfo result) {
                                        dialog1.dismiss();
                                        // With type 0, success still passes the loginRealNameCfg
                                        // check in saveLoginOrRegisterResult. The user_name and
                                        // password from the update response are what saveData
                                        // stores.
                                        dealLoginOrRegisterResult(0, context, result, userName,
                                                password, listener);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    // A malformed success payload is only printed. The first progress dialog is
                    // already dismissed, no toast appears and no login is attempted.
                    e.printStackTrace();
                }
            }
        });
    }
}

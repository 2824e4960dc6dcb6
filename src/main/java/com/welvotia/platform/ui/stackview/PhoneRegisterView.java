/*
 * Shows the phone-number registration screen: the user enters a phone number, requests an SMS
 * code, types it in and registers. initView binds the widgets and gives each clickable view an
 * integer tag and the shared click listener. waitCode and phoneRegister both validate input with
 * inherited checks before any network call. Each shows a progress dialog and dismisses it in the
 * callback before passing the ResultInfo on.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class PhoneRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private TextView getCode;
    private EditText code;
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;

    public PhoneRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_code"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_login"));
        TextView help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_agreement"));
        TextView secret = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_secret"));
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_get_code"));
        Button phoneRegisterBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_phone_register"));

        // These tags match the real-name registration view for the login link (2), help (7),
        // agreement (9) and get-code (12). The register button here uses 14, where that view uses
        // 18.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        secret.setTag(91);
        secret.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        phoneRegisterBtn.setTag(14);
        phoneRegisterBtn.setOnClickListener(listener);
    }

    /**
     * Only the phone number is validated before the request, and the agreement box is not
     * consulted. The code is requested with type 2, and dealSendCode receives the getCode view
     * along with the result.
     */
    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClientAccount.getInstance(context)
                    .sendCode(phoneNumber.getText().toString(), 2, new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            dialog.dismiss();
                            dealSendCode(context, result, getCode);
                        }
                    });
        }
    }

    /**
     * 手机号注册
     */
    public void phoneRegister(final Activity context) {
        // Phone and code are checked before the agreement box, so the server is called only when
        // both checks pass.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            if (acceptAgreementValidation(context, acceptAgreement)) {
                final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
                // Both timeout values are logged, but only timeout is sent with the registration.
                FLoggerUtil.d("timeout:"+timeout + " timeout_new:"+ timeout2);
                ApiClient.getInstance(context)
                        .register(phoneNumber.getText().toString(),
                                code.getText().toString(), sign, timeout,
                                new ApiClient.ResultInfoCallBack() {
                                    @Override
                                    public void onFinish(ResultInfo result) {
                                        dialog.dismiss();
                                        // Passes 3 to the shared result handler, where phone login
                                        // passes 2.
                                        dealLoginOrRegisterResult(3, context, result, listener);
                                    }
                                });
            }
        }
    }
}

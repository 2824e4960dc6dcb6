/*
 * Shows the phone registration form that also asks for a real name and an ID number, and submits
 * it. initView binds the fields and gives each clickable view an integer tag and the shared click
 * listener. waitCode requests an SMS code for the entered phone. realNameRegister runs three
 * inherited checks in order (phone and code, then name and ID number, then the agreement box)
 * before calling ApiClient.registerRealName and passing the result to the inherited handler.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class PhoneRealNameRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;
    private TextView getCode;
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;

    public PhoneRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_real_name_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, final View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_code"));
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        // The same id is cast to TextView in portrait and to Button otherwise, so each
        // orientation's layout must supply a widget of the matching type. Both get tag 2 and the
        // shared listener.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            TextView phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_login"));
            phoneLogin.setTag(2);
            phoneLogin.setOnClickListener(listener);
        }else{
            Button phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_login"));
            phoneLogin.setTag(2);
            phoneLogin.setOnClickListener(listener);
        }
        TextView help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_agreement"));
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_get_code"));
        Button phoneRegisterBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_phone_register"));

        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        phoneRegisterBtn.setTag(18);
        phoneRegisterBtn.setOnClickListener(listener);
    }

    /**
     * Stops at the first check that fails, so the server is called only with all four fields valid
     * and the box ticked. The progress dialog is dismissed in the callback before the result is
     * handed on with 5.
     */
    public void realNameRegister(final Activity context) {
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(),
                code.getText().toString())) {
            if (realNameAndIdNumberValidation(context, realName.getText().toString(),
                    idNumber.getText().toString())) {
                if (acceptAgreementValidation(context, acceptAgreement)) {
                    final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
                    ApiClient.getInstance(context)
                            .registerRealName(phoneNumber.getText().toString(), code.getText().toString(),
                                    sign, timeout, realName.getText().toString(),
                                    idNumber.getText().toString(),
                                    new ApiClient.ResultInfoCallBack() {
                                        @Override
                                        public void onFinish(ResultInfo result) {
                                            dialog.dismiss();
                                            dealLoginOrRegisterResult(5, context, result, listener);
                                        }
                                    });
                }
            }
        }
    }

    /**
     * Unlike the login screen, this view does not check the agreement box before requesting a
     * code. The code type is 2, the same as in PhoneRegisterView, and the getCode view is passed
     * to dealSendCode.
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
}

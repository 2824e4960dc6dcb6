/*
 * A registration screen that collects an account name, password, real name and ID number,
 * validates them and submits them with ApiClient.registerRealName. Setup pre-fills a generated
 * account name, plus a generated password when the init config asks for it, and wires the buttons
 * to a shared listener by integer tag. The server reply goes to dealLoginOrRegisterResult with
 * type 4 after the progress dialog closes.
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

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class AccountRealNameRegisterView extends BaseStackView{

    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;

    private View.OnClickListener listener;

    public AccountRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context,"gowan_register_real_name_account");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        userName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_account_name_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_password"));
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // Always pre-filled; the user can edit the name before submitting.
        String autoUserName = Utils.getRandomUserNameOrPassword();
        userName.setText(autoUserName);

        // Both config checks treat a null GowanService.initResult as the feature being off, giving
        // no generated password and no phone-registration entry.
        if (GowanService.initResult != null && GowanService.initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = Utils.getRandomUserNameOrPassword();
            password.setText(autoPassword);
        }

        if (GowanService.initResult != null
                && GowanService.initResult.getPhoneLoginCfg() == 1) {
            Configuration mConfiguration = context.getResources().getConfiguration();
            int ori = mConfiguration.orientation;
            // Both branches set the same visibility, tag 16 and listener; only the declared type
            // of the looked-up view differs between portrait and landscape.
            if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                TextView phoneRealNameRegister = contentView.findViewById(ResUtils.getResId(context,"id","gowan_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(16);
                phoneRealNameRegister.setOnClickListener(listener);
            } else {
                Button phoneRealNameRegister = contentView.findViewById(ResUtils.getResId(context,"id","gowan_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(16);
                phoneRealNameRegister.setOnClickListener(listener);
            }
        }

        TextView help = contentView.findViewById(ResUtils.getResId(context,"id","gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context,"id","gowan_register_real_name_agreement"));
        Button registerBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_register"));
        Button loginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_login"));

        // Help and agreement reuse tags 7 and 9, the same tags AccountLoginView gives its help and
        // agreement links, so the shared listener handles them alike on both screens.
        help.setTag(7);
        help.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        // Register (17) and login (11) get tags that no other control on this screen uses.
        registerBtn.setTag(17);
        registerBtn.setOnClickListener(listener);

        loginBtn.setTag(11);
        loginBtn.setOnClickListener(listener);


    }
    /**
     * 实名注册校验
     * @param context
     */
    public void realNameRegister(final Activity context) {
        // The checks run in order and stop at the first failure: credentials with type 4, then
        // real name and ID number, then the agreement box, so the request is sent only when all
        // three pass.
        if (userNameAndPasswordValidation(4, context, userName.getText().toString(), password.getText().toString())&& realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            ApiClient.getInstance(context).registerRealName(userName.getText().toString(), password.getText().toString(), realName.getText()
                    .toString(), idNumber.getText().toString(), new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    // Dismissed for every reply, whatever its code, before the result is handled.
                    dialog.dismiss();
                    // Passes the field values as they read when the reply arrives, which can
                    // differ from the values that were sent if the user edited them meanwhile.
                    dealLoginOrRegisterResult(4, context, result, userName.getText().toString(), password.getText().toString(), listener);
                }
            });
        }
    }
}

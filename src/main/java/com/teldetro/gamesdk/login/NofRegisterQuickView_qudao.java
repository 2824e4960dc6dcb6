/*
 * Channel registration panel that inflates its own layout and shows a loading dialog when it is
 * created and again on each refresh tap. The register button goes straight to initRegister, with
 * no agreement checkbox or verification step. initRegister requires a non-empty account field and
 * then a non-empty password field, and shows a toast for the first one that is empty. A hide/show
 * checkbox switches the password field between masked and plain text. Each constructor runs
 * initView before initData, so the widget fields exist before any listener can fire.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

//渠道注册页面
public class NofRegisterQuickView_qudao extends FrameLayout {

    /**
     * Root that every widget lookup uses; it must be set before initView runs.
     */
    private final View mView;
    private final Activity mActivity;

    private Button mBtnAccountLoginRe;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private CheckBox tanwan_cb_register_remember_psd;//记住密码
    private CheckBox tanwan_cb_account_login_hide_show;
    private CheckBox tanwan_cb_register_auto_login;//自动登录
    private ImageView iv_login_refurbish;


    public NofRegisterQuickView_qudao(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        // A null parent makes mView the inflated layout's own root view rather than this.
        mView = View.inflate(activity, ShUtils.addRInfo("layout", "nof_register_quick_qudao"), null);
        initView();
        initData();
    }

    public NofRegisterQuickView_qudao(Activity context) {
        super(context);
        this.mActivity = context;
        // Passing this as the parent attaches the layout here, and View.inflate returns this, so
        // mView == this.
        mView = View.inflate(context, ShUtils.addRInfo("layout", "nof_register_quick_qudao"), this);
        initView();
        initData();
    }

    private void initData() {
        // Only shows the dialog; unlike the tencent panel, no request is sent from here, and each
        // refresh tap shows it again.
        LoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
    }

    private void initView() {
        mEtaccount_login_account = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No agreement check applies here, so every click goes straight to validation.
                initRegister();
            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(ShUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tanwan_cb_register_remember_psd = (CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_register_remember_psd"));
        tanwan_cb_register_auto_login = (CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_register_auto_login"));
        tanwan_cb_account_login_hide_show = (CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_account_login_hide_show"));
        tanwan_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Checked shows the password as plain text and unchecked masks it; the cursor
                    // is then placed at the end of the text.
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    protected void initRegister() {
        // The account is validated before the password, so with both fields empty only the account
        // toast 未获取账号 is shown.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        mEtaccount_login_account.getText().toString().trim();
        mEtAccountLoginPassword.getText().toString().trim();
    }
}

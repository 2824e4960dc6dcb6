/*
 * Quick-registration panel that inflates its layout, shows a loading dialog when it is created and
 * again on each refresh tap, and runs registration from the register button. A click goes through
 * an agreement-checkbox gate unless the SDK agreement switch is 1, then to initRegister.
 * initRegister requires a non-empty account and password, then goes either through
 * VerificationCodeManager or straight to startRegister, depending on
 * NofConnectSDK.isNeedVerification. All widgets are looked up in initView and kept in fields that
 * the click listeners share, so each constructor calls initView before initData.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CustomEditText;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.connect.NofConnectSDK;

//快速注册页面
public class NofRegisterQuickView extends FrameLayout {

    /**
     * Every findViewById lookup goes through this root, so it must be assigned before initView
     * runs.
     */
    private final View mView;
    private final Activity mActivity;

    private Button mBtnAccountLoginRe;
    private CustomEditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private TextView tanwan_tv_accept_agreement;//同意协议
    private CheckBox tanwan_cb_account_login_hide_show;
    private CheckBox tanwan_cb_accept_agreement;
    private ImageView iv_login_refurbish;


    /**
     * Constructor used for XML inflation; the layout is inflated with a null parent, so mView is
     * the new layout's own root view.
     */
    public NofRegisterQuickView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        mView = View.inflate(activity, ShUtils.addRInfo("layout", "nof_register_quick"), null);
        initView();
        initData();
    }

    public NofRegisterQuickView(Activity context) {
        super(context);
        this.mActivity = context;
        // Passing this as the parent attaches the layout to this FrameLayout, and View.inflate
        // then returns this, so mView == this.
        mView = View.inflate(context, ShUtils.addRInfo("layout", "nof_register_quick"), this);
        initView();
        initData();
    }

    private void initData() {
        // Runs on creation and on every refresh-image tap, so each call sends another interval
        // report and shows another loading dialog.
        LogReportUtils.getDefault().onIntervalReport("50");
        LoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
    }

    private void initView() {
        // The agreement row is shown only when the agreement URL is non-empty; otherwise it keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(BaseService.XIEYIHTML)) {
            RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(ShUtils.addRInfo("id", "tanwan_relativelayout_register_checkbox"));
            if (relativeLayout.getVisibility() == GONE) {
                relativeLayout.setVisibility(VISIBLE);
            }
        }
        // This check runs after the URL check, so a switch value of 1 always wins: the row becomes
        // INVISIBLE (it still takes up space) even if it was just made visible.
        if (NofConnectSDK.getInstance().getAgreementSwitch() == 1) {
            RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(ShUtils.addRInfo("id", "tanwan_relativelayout_register_checkbox"));
            relativeLayout.setVisibility(INVISIBLE);
        }
        mEtaccount_login_account = (CustomEditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_account"));
        // The callback uses mEtAccountLoginPassword, which is assigned a few lines below; this
        // works because the callback only fires on a user delete after initView has finished.
        // Clearing the account also clears the password.
        mEtaccount_login_account.setDeleteTextListern(new CustomEditText.DeleteTextListern() {
            @Override
            public void deleteTextL() {
                mEtAccountLoginPassword.setText("");
            }
        });
        mEtAccountLoginPassword = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is read on every click, not cached; a value of 1 matches the hidden
                // agreement row, so no checkbox is needed, while any other value requires the box
                // to be checked.
                if (NofConnectSDK.getInstance().getAgreementSwitch() != 1) {
                    if (tanwan_cb_accept_agreement.isChecked()) {
                        initRegister();
                    } else {
                        ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                    }
                } else {
                    initRegister();
                }
            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(ShUtils.addRInfo("id", "iv_login_refurbish"));
        tanwan_tv_accept_agreement = (TextView) mView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_accept_agreement"));
        tanwan_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tanwan_tv_accept_agreement.getPaint().setAntiAlias(true);//抗锯齿
        tanwan_tv_accept_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page with the current BaseService.XIEYIHTML and directLoad
                // set to true.
                getContext().startActivity(new Intent(getContext(), NofCommonWebActivity.class).putExtra("directLoad", true).putExtra("url", BaseService.XIEYIHTML));
            }
        });
        tanwan_cb_accept_agreement = (CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_accept_agreement"));
        // When isCheck() is true the box is forced unchecked; otherwise it keeps its state from
        // the layout.
        if (NofConnectSDK.getInstance().isCheck()) {
            if (tanwan_cb_accept_agreement != null) {
                tanwan_cb_accept_agreement.setChecked(false);
            }
        }
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tanwan_cb_account_login_hide_show = (CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_account_login_hide_show"));
        tanwan_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text and unchecked masks it; the selection
                // call keeps the cursor at the end after the switch.
                if (b) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
        initListern();
    }

    private void initListern() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initVerification() {
        // startRegister runs only after a successful verification; on failure nothing happens
        // here, so the user stays on this panel.
        VerificationCodeManager codeManager = new VerificationCodeManager(mActivity, new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                startRegister();
            }

            @Override
            public void verificationFailed() {

            }
        });
        codeManager.initLoad();
    }

    private void startRegister() {
        // Only sends an interval report; no network request is made here.
        LogReportUtils.getDefault().onIntervalReport("60");
    }

    protected void initRegister() {
        // The account is checked before the password, and the first empty field shows its toast
        // and returns. For example, with both fields empty only 未获取账号 appears.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        NofConnectSDK connectSDK = NofConnectSDK.getInstance();
        if (connectSDK.isNeedVerification()) {
            initVerification();
        } else {
            startRegister();
        }
    }
}

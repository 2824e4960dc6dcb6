/*
 * Tencent registration panel that first requests an account through a "fastreg" call and then
 * registers it through a "reg" call. initData runs on creation and on each refresh tap: it shows a
 * loading dialog and posts the app id with fixed server_id and reg_type values. The register
 * button requires the agreement checkbox, then initRegister checks that both fields are non-empty
 * and posts them. On a zero error code it stores auto-login, save-password and session-id
 * preferences, hands the account to NofControlCenter.registerSuccess, and reports the
 * registration. Any other outcome shows a toast and sends an error report.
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
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.dialog.NofLoginDialog_tencent;
import com.teldetro.gamesdk.internal.user.NofControlCenter;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.BaseCallback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.RegisterBean;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

//腾讯注册页面
public class NofRegisterQuickView_tencent extends FrameLayout {

    private final View mView;
    private final Activity mActivity;

    private Button mBtnAccountLoginRe;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private TextView tanwan_tv_accept_agreement;//同意协议
    private CheckBox tanwan_cb_account_login_hide_show;
    private CheckBox tanwan_cb_accept_agreement;
    private ImageView iv_login_refurbish;
    /**
     * Set only by the two-argument constructor; it stays null when the view is built through the
     * XML constructor.
     */
    private NofLoginDialog_tencent mLoginDialog;


    public NofRegisterQuickView_tencent(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        // A null parent makes mView the inflated layout's own root view.
        mView = View.inflate(activity, ShUtils.addRInfo("layout", "nof_register_quick_tencent"), null);
        initView();
        initData();
    }

    public NofRegisterQuickView_tencent(Activity context, NofLoginDialog_tencent mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
        this.mActivity = context;
        // Passing this as the parent attaches the layout here, and mView becomes this.
        mView = View.inflate(context, ShUtils.addRInfo("layout", "nof_register_quick_tencent"), this);
        initView();
        initData();
    }

    private void initData() {
        LoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        // Each call, including each refresh tap, posts a fresh fastreg request with an empty adid
        // and server_id and reg_type set to 1.
        NofHttpUtils.getInstance().postBASE_URL()
                .addDo("fastreg")
                .addParams("appid", NofBaseInfo.gAppId)
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build()
                .execute(new BaseCallback<RegisterBean>(RegisterBean.class) {
                    @Override
                    protected void onError(int statusCode, String exception, String detailException, String des) {
                        // On a request error the loading dialog is closed before the error text is
                        // shown.
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, exception);
                    }

                    @Override
                    protected void onNext(RegisterBean data) {

                    }
                });
    }

    private void initView() {
        mEtaccount_login_account = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(ShUtils.addRInfo("id", "tanwan_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the quick panel, no agreement switch is consulted here, so the box must
                // always be checked before registering.
                if (tanwan_cb_accept_agreement.isChecked()) {
                    initRegister();
                } else {
                    ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                }
            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(ShUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tanwan_tv_accept_agreement = (TextView) mView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_accept_agreement"));
        tanwan_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tanwan_tv_accept_agreement.getPaint().setAntiAlias(true);//抗锯齿
        tanwan_tv_accept_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the url extra is passed, with no directLoad flag.
                getContext().startActivity(new Intent(getContext(), NofCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
            }
        });
        tanwan_cb_accept_agreement = (CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_accept_agreement"));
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
        // The account is checked before the password, and the first empty field shows its toast
        // and stops the request.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        NofHttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
                .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .addParams("cplaceid", "")
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .isShowprogressDia(true, mActivity)
                .build()
                .execute(new BaseCallback<RegisterBean>(RegisterBean.class) {
                    @Override
                    protected void onError(int statusCode, String exception, String detailException, String des) {
                        // A failure at the request level is shown to the user and reported with
                        // its HTTP-level status code.
                        ToastUtils.toastShow(getContext(), exception);
                        LogReportUtils.getDefault().onRegisterErrorReport(statusCode, exception);
                    }

                    @Override
                    protected void onNext(RegisterBean data) {
                        // An error code of 0 means success; the three preferences are written
                        // before registerSuccess, so they are already stored when it runs.
                        if (data.getErrorCode() == 0) {
                            NofUtils.put(mActivity, "isautologin", true);//自动登录
                            NofUtils.put(mActivity, "savepsd", true);//保存密码
                            NofUtils.put(mActivity, "sessionid", data.getSessionId());
                            //注册成功
                            NofControlCenter.getInstance().registerSuccess(mActivity,
                                    mEtaccount_login_account.getText().toString(),
                                    mEtAccountLoginPassword.getText().toString(), true, "1");
                            // The reported name and id come from the server response, not from the
                            // input fields.
                            LogReportUtils.getDefault().onRegisterReport(data.getData().getUname(), data.getData().getUid());
                        } else {
                            //注册失败
                            ToastUtils.toastShow(getContext(), data.getErrorMessage());
                            // A server-side rejection is reported with the server's error code and
                            // message, not an HTTP status.
                            LogReportUtils.getDefault().onRegisterErrorReport(data.getErrorCode(), data.getErrorMessage());
                        }
                    }
                });
    }
}

/*
 * A login form for the account views, filled from a list of saved accounts. The first entry fills
 * the fields, and the arrow toggles a drop-down of all entries whose select and delete callbacks
 * update the fields. login() checks both fields, posts a login request and, on success, stores the
 * auto-login flags, starts the float view service and calls onLoginSuccess. Subclasses can pass
 * another layout through the protected constructor and override onLoginSuccess. mList is shared
 * with the popup, which removes deleted entries from it.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.dialog.NofForgetPsdDialog;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.net.http.CallBackAdapter;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.popwindows.AccountPopupWindow;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 账号登录 (NofLoginDialog)
 * Account and password login over the accounts this game may show. The first account is filled
 * in; the arrow opens the list of the others. A successful login starts the float view service
 * and closes the login dialog (LoginEvent code 1).
 */
public class NofLoginByAccountView extends FrameLayout implements View.OnClickListener {

    protected final Activity mActivity;
    protected final View mView;
    /**
     * The same list object is handed to AccountPopupWindow, so deletions made there show up here;
     * it may be null or empty.
     */
    protected final List<LoginInfo> mList;
    protected EditText mET_Account;
    protected EditText mET_PassWord;
    private Button mLogin;
    private ImageView mIV_AccountMore;
    private LinearLayout mLayout;
    private TextView tanwan_login_forget_password;
    private AccountPopupWindow mPopupWindow;

    public NofLoginByAccountView(Activity activity, List<LoginInfo> loginInfoList) {
        this(activity, loginInfoList, "nof_login_account");
    }

    protected NofLoginByAccountView(Activity activity, List<LoginInfo> loginInfoList, String layout) {
        super(activity);
        mActivity = activity;
        mList = loginInfoList;
        // Inflating into this with a root returns that root, so mView is this layout and
        // findViewById on it searches the inflated children.
        mView = inflate(activity, ShUtils.addRInfo(activity, "layout", layout), this);
        initView();
    }

    private void initView() {
        mET_Account = (EditText) mView.findViewById(ShUtils.addRInfo(mActivity, "id", "tanwan_account_login_account"));
        mET_PassWord = (EditText) mView.findViewById(ShUtils.addRInfo(mActivity, "id", "tanwan_account_login_password"));
        mLogin = (Button) mView.findViewById(ShUtils.addRInfo(mActivity, "id", "tanwan_btn_login_account"));
        mIV_AccountMore = (ImageView) mView.findViewById(ShUtils.addRInfo(mActivity, "id", "tanwan_account_login_more"));
        mLayout = (LinearLayout) mView.findViewById(ShUtils.addRInfo(mActivity, "id", "tanwan_linearlayout_account"));
        tanwan_login_forget_password = (TextView) mView.findViewById(ShUtils.addRInfo(mActivity, "id", "tanwan_login_forget_password"));

        mLogin.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        tanwan_login_forget_password.setOnClickListener(this);

        if (mList != null && mList.size() > 0) {
            // Both fields are filled from entry 0 only when the list has entries; otherwise they
            // stay as the layout leaves them.
            mET_Account.setText(mList.get(0).getU());
            mET_PassWord.setText(mList.get(0).getP());
        }
    }

    private void showAccountList() {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        // A second tap on the arrow while the popup is open closes it, so the arrow works as a
        // toggle.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        mPopupWindow = new AccountPopupWindow(mActivity, mList, new AccountPopupWindow.AccountPopupWindowCallback() {
            @Override
            public void onDelItem(String account) {
                // The popup has already taken the entry out of the shared list.
                if (mList.isEmpty()) {
                    mPopupWindow.dismiss();
                    mET_Account.setText("");
                    mET_PassWord.setText("");
                } else if (account.equals(mET_Account.getText().toString().trim())) {
                    mET_Account.setText(mList.get(0).getU());
                    mET_PassWord.setText(mList.get(0).getP());
                }
            }

            @Override
            public void onSelected(String name, String password) {
                mPopupWindow.dismiss();
                mET_Account.setText(name);
                mET_PassWord.setText(password);
            }
        }, mET_Account.getText().toString(), mLayout.getWidth(), (int) (mLayout.getHeight() * 2.5));
        mPopupWindow.showAsDropDown(mLayout);
    }

    /**
     * Both fields must be filled before a request is sent; a 32-character password is a stored
     * digest (type 2), anything else is typed in (type 1).
     */
    private void login() {
        final String name = mET_Account.getText().toString().trim();
        final String psd = mET_PassWord.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShow(mActivity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.toastShow(mActivity, "请输入密码");
            return;
        }
        LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
        NofHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", name)
                .addParams("pwd", psd)
                .addParams("type", (psd.length() == 32 ? 2 : 1) + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onError(int retCode, String retMsg) {
                        // On failure the loading dialog is closed and the server message is shown,
                        // leaving the fields for another try.
                        LoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, retMsg);
                    }

                    @Override
                    protected void onNext(LoginReturn t) {
                        // Both flags are saved before the float view service starts, for the next
                        // launch to read.
                        NofUtils.put(mActivity, "isautologin", true);
                        NofUtils.put(mActivity, "savepsd", true);
                        // The trimmed name and password are handed over together with the channel
                        // id and the two cancel-reset values from the response.
                        NofLoginControl.getInstance().startFloatViewService(mActivity, name, psd, true,
                                NofBaseInfo.gChannelId, t.getCancel_reset_login(), t.getCancel_reset_msg(), true);
                        onLoginSuccess();
                    }
                });
    }

    protected void onLoginSuccess() {
        // The LoginEvent with code 1 asks the login dialog to close; subclasses override this for
        // other behaviour after login.
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            login();
        } else if (v == mIV_AccountMore) {
            showAccountList();
        } else if (v == tanwan_login_forget_password) {
            NofForgetPsdDialog dialog = new NofForgetPsdDialog();
            dialog.show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        }
    }
}

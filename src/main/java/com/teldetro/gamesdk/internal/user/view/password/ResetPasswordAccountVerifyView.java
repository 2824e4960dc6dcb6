/*
 * Account step of a password reset: the user types an account, and the view model checks whether
 * the account has a bound phone. onClick rejects an empty account and then calls checkAccount with
 * the hosting Activity. The view model is built with this view, and the public checkAccountSuccess
 * and requestFail methods take the outcome. A success is turned into a LoginEvent on the default
 * EventBus, and the event code depends on whether a phone came back.
 */
package com.teldetro.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.model.password.ResetPasswordAccountVerifyViewModel;
import com.teldetro.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ResetPasswordAccountVerifyView extends FrameLayout implements View.OnClickListener {
    private View mView;
    private EditText accountEv;
    private Button pwdNextBtn;
    /**
     * Set before initView runs, because initView inflates the layout with it.
     */
    private WeakReference<Activity> weakReference;
    private ResetPasswordAccountVerifyViewModel resetPasswordView;

    /**
     * A non-empty account pre-fills the field, which only exists after initView, so that call must
     * come first.
     */
    public ResetPasswordAccountVerifyView(Activity context, String account) {
        super(context);
        weakReference = new WeakReference<>(context);
        resetPasswordView = new ResetPasswordAccountVerifyViewModel(this);
        initView(context);

        if (!TextUtils.isEmpty(account)) {
            accountEv.setText(account);
        }
    }

    private void initView(Context context) {
        mView = inflate(weakReference.get(), ShUtils.addRInfo(context, "layout", "nof_view_reset_password_account_verify"), this);
        accountEv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_account_verify_ev"));

        pwdNextBtn = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_account_verify_ev_btn_next"));
        pwdNextBtn.setOnClickListener(this);
    }

    public void checkAccountSuccess(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
        // A result that arrives after the field was emptied is dropped, since the field text is
        // what gets posted.
        if (TextUtils.isEmpty(accountEv.getText())) return;

        // No bean, no data, or an empty phone all post event code 20 with the plain account text
        // as payload.
        if (checkAccountHasPhoneBean == null
                || checkAccountHasPhoneBean.getData() == null
                || TextUtils.isEmpty(checkAccountHasPhoneBean.getData().getPhone())) {
            EventBus.getDefault().post(new LoginEvent(accountEv.getText().toString(), 20));
        } else {
            // With a phone, the payload is JSON: account "abc" and phone P give
            // {"account":"abc","phone":P}, posted with code 17. A JSON failure is printed and
            // nothing is posted.
            try {
                JSONObject json = new JSONObject();
                json.put("account", accountEv.getText().toString());
                json.put("phone", checkAccountHasPhoneBean.getData().getPhone());
                EventBus.getDefault().post(new LoginEvent(json.toString(), 17));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pwdNextBtn) {
            if (TextUtils.isEmpty(accountEv.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入账号");
                return;
            }
            // The cast holds because the constructor only accepts an Activity and hands it to
            // super.
            resetPasswordView.checkAccount((Activity) getContext(), accountEv.getText().toString());
        }
    }

    /**
     * Both values go into one toast: code 1001 with desc "x" gives "错误码：1001   x".
     */
    public void requestFail(int errorCode, String desc) {
        ToastUtils.toastShow(getContext(), "错误码：" + errorCode + "   " + desc);
    }
}

/*
 * Final password-reset step. It takes a JSON string carrying uname and session, lets the user type
 * a new password twice, and submits it through ResetPasswordViewModel. Each password field has a
 * check box that toggles plain or masked display. The view model reports through onReset. An error
 * message becomes a toast. Otherwise the stored "isautologin" flag is set to false, the server
 * message is shown, and LoginEvent code 12 is posted with "account login".
 */
package com.teldetro.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.model.password.ResetPasswordViewModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种校验之后 修改账号密码
 */
public class ResetPasswordView extends FrameLayout implements ResetPasswordViewModel.IResetPassword, View.OnClickListener {

    private View mView;
    private EditText pwdEv;
    private EditText pwdRepeatEv;
    private CheckBox pwdStateCv;
    private CheckBox pwdRepeatStateCv;
    private Button nextBtn;
    private ResetPasswordViewModel resetPasswordViewModel;
    /**
     * Stays null if the constructor string fails to parse; read with optString, so a missing key
     * yields "" and is caught by the empty check.
     */
    private JSONObject usrInfo;
    private WeakReference<Activity> weakReference;

    /**
     * usrInfoTemp is expected in the form posted by the phone step, e.g.
     * {"uname":"a","session":"s"}.
     */
    public ResetPasswordView(Activity context, String usrInfoTemp) {
        super(context);
        try {
            this.usrInfo = new JSONObject(usrInfoTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resetPasswordViewModel = new ResetPasswordViewModel(this);
        // Must be set before initView, which inflates the layout with this reference.
        weakReference = new WeakReference<>(context);
        initView(context);
    }

    /**
     * 密码显示状态选框。 点击之后切换密码显示状态
     *
     * @param cb
     */
    private void initCbStateSelectorCb(CheckBox cb, final EditText password) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text and unchecked masks it; the same listener is attached
                // to both password fields.
                if (isChecked) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Keeps the cursor at the end of the text after the display mode changes.
                password.setSelection(password.length());
            }
        });
    }

    private void initView(Context context) {
        mView = inflate(weakReference.get(), ShUtils.addRInfo(context, "layout", "nof_view_reset_password"), this);
        pwdEv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_ev_new"));
        pwdRepeatEv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_ev_new_repeat"));
        pwdStateCv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_cb_new"));
        initCbStateSelectorCb(pwdStateCv, pwdEv);
        pwdRepeatStateCv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_cb_new_repeat"));
        initCbStateSelectorCb(pwdRepeatStateCv, pwdRepeatEv);
        nextBtn = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_view_reset_password_btn_next"));
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onReset(BaseDataV2 dataBeanReturn, String errorMessage) {
        LoadingDialog.cancelDialogForLoading();
        // A non-empty errorMessage counts as failure, and dataBeanReturn is not read in that case.
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toastShow(weakReference.get(), errorMessage);
            return;
        }

        // If the Activity has been collected, the flag write is skipped but the success path still
        // runs.
        if (weakReference.get() != null) {
            NofUtils.put(weakReference.get(), "isautologin", false);
        }

        // On success, the toast text is the server's getErrorMessage() value.
        ToastUtils.toastShow(getContext(), dataBeanReturn.getErrorMessage());
        EventBus.getDefault().post(new LoginEvent("account login", 12));
    }

    @Override
    public void onClick(View v) {

        if (v == nextBtn) {
            // Both values are trimmed before comparing, so "abc " and "abc" count as equal.
            String pwdStr = pwdEv.getText().toString().trim();
            String pwdRepeatStr = pwdRepeatEv.getText().toString().trim();
            if (!pwdStr.equals(pwdRepeatStr)) {
                ToastUtils.toastShow(weakReference.get(), "您两次输入的密码不一致!");
                return;
            }

            String uname = usrInfo.optString("uname");
            String sessionid = usrInfo.optString("session");
            if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(sessionid)) {
                ToastUtils.toastShow(weakReference.get(), "参数异常~请返回上一层重试");
                return;
            }

            // The dialog reads "修改中..." and is not cancellable; onReset cancels it in both
            // outcomes.
            LoadingDialog.showDialogForLoading(weakReference.get(), "修改中...", false);
            // The submitted password is the untrimmed field text, so "abc " is sent with its
            // trailing space.
            resetPasswordViewModel.reset(uname, pwdEv.getText().toString(), sessionid);
        }
    }
}

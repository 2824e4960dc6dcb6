/*
 * A login screen built on BaseStackView that takes an account name and password, checks them and
 * signs in through ApiClient. Controls are looked up by resource name from contentView, and most
 * clicks go to one shared listener that tells them apart by their integer tags. A popup built from
 * the locally cached accounts can fill both fields. Login validates the input first and then the
 * agreement checkbox; a server reply with code 2001 registers the same credentials, and a dialog
 * must be confirmed before that result is handed to dealLoginOrRegisterResult.
 */
package com.welvotia.platform.ui.stackview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gowan.sdk.R;
import com.welvotia.platform.adapter.SelectItemAdapter;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginView extends BaseStackView{

    private EditText userName;
    private EditText password;
    private RelativeLayout userNameLayout;
    private RelativeLayout privacyLayout;  //防沉迷标识弹窗
    private ImageView pullImage;
    private ImageView isShowpwdImage;
    private PopupWindow selectPopupWindow;
    private HideReturnsTransformationMethod method_show;
    private CheckBox acceptAgreement;
    private ImageButton imagePrivacy;
    /**
     * Value read from ConfigJsonCatchUtil; 1, 2 and 3 pick a badge image, and any other value
     * hides the badge.
     */
    private int privacyType;  //当前防沉迷标识值
    private View.OnClickListener listener;
    /**
     * True while the password is shown in plain text; changePwdImage toggles it.
     */
    private boolean flag = false;
    private Activity mActivity;

    public AccountLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_account");
        this.listener = listener;
        this.mActivity = context;
        // Must be read before initView, because changePrivacyImg uses it during setup.
        privacyType = ConfigJsonCatchUtil.getPrivacyTypeId(context);  //获取当前防沉迷值
        LoggerUtil.d("防沉迷privacyType:" + privacyType);
        initView(context, listener);
    }

    private void initView(final Activity context, View.OnClickListener listener) {
        userName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        // The transformation changes only how the text is displayed; getText() still returns what
        // was typed, and that is what the login and delete checks compare.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));
        userNameLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));
        TextView phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        TextView forgetPassword = contentView.findViewById(ResUtils.getResId(context,"id","gowan_login_account_forget_password"));
        Button loginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        ImageView backPhoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_phonelogin"));
        TextView help = contentView.findViewById(ResUtils.getResId(context,"id","gowan_login_account_help"));
        pullImage = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
        isShowpwdImage = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_isshow_pwd"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(
                context, "id", "gowan_register_acceptAgreement"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(
                context, "id", "gowan_register_account_agreement"));
        TextView secret = contentView.findViewById(ResUtils.getResId(
                context, "id", "gowan_register_account_secret"));


        // Tags are the keys the shared listener uses to pick an action; phoneLogin and
        // backPhoneLogin both carry 2, so they trigger the same action.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);

        forgetPassword.setTag(4);
        forgetPassword.setOnClickListener(listener);

        loginBtn.setTag(5);
        loginBtn.setOnClickListener(listener);

        backPhoneLogin.setTag(2);
        backPhoneLogin.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        secret.setTag(91);
        secret.setOnClickListener(listener);

        help.setTag(7);
        help.setOnClickListener(listener);


        // The history dropdown arrow starts hidden; selectAccount still swaps its image when the
        // popup opens or closes.
        pullImage.setVisibility(View.GONE);

        //设置防沉迷标识
        imagePrivacy = contentView.findViewById(ResUtils.getResId(context,"id","gowan_login_account_privacy"));
        // Called only after privacyLayout and imagePrivacy have been found, since changePrivacyImg
        // changes their visibility.
        changePrivacyImg(context,privacyType);
        imagePrivacy.setTag(92);
        imagePrivacy.setOnClickListener(listener);

        isShowpwdImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changePwdImage();
            }
        });
        initPopuWindow(context);
    }

    private void initPopuWindow(Activity context) {

        //拿取本地已存储的账号信息
        final ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(context).getUsers();

        View selectView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select"), null);
        ListView listView = selectView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));
        SelectItemAdapter adapter = new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
            public void onClick(String deleteUserName) {
                // 清空当前登录用户名和密码
                if (userName.getText().toString().equals(deleteUserName)) {
                    userName.setText("");
                    password.setText("");
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfoInCache session = users.get(position);
                String userNameTxt = session.getUserName();
                String passwordTxt = session.getUserPassword();
                userName.setText(userNameTxt);
                password.setText(passwordTxt);
                selectPopupWindow.dismiss();
            }
        });
        // The popup is focusable (last argument true), so a touch outside dismisses it, and the
        // dismiss listener then resets the arrow to point down.
        selectPopupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
            }
        });
    }

    /**
     * 选择历史账号登录
     * @param context
     */
    public void selectAccount(Context context){
        // Null only if initView has not run; each call toggles between showing the popup under the
        // username row and dismissing it.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    /**
     * 账号登录
     * @param context
     */
    public void accountLogin(final Activity context) {
        // The short-circuit order matters: the agreement dialog can appear only after the
        // credentials pass userNameAndPasswordValidation with type 0.
        if (userNameAndPasswordValidation(0, context, userName.getText().toString(), password.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)) {
            apiLogin(context);
        }
    }

    private void apiLogin(final Activity context){
        // The callback reads the text fields again when the reply arrives, so the values passed on
        // are whatever the fields hold at that moment.
        ApiClient.getInstance(context).login(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {

            @Override
            public void onFinish(ResultInfo result) {
                // Code 0 is success, 2001 sends the same credentials to goRegister, and every
                // other code only shows result.msg.
                int code = result.code;
                if (code == 0) {
                    dealLoginOrRegisterResult(0, context, result, userName.getText().toString(),
                            password.getText().toString(), listener);
                } else if (code == 2001) {
                    // 账号未注册，自动注册当前登录账号和密码
                    goRegister(context);
                } else {
                    ToastUtil.getToastUtil().showToast(result.msg);
                }
            }
        });
    }


    private void changePwdImage() {
        final PasswordTransformationMethod methodHide = PasswordTransformationMethod.getInstance();
        // Hide is applied first and then replaced by the branch below, so the final method depends
        // only on flag.
        password.setTransformationMethod(methodHide);
        if (flag) {
            isShowpwdImage.setImageResource(R.drawable.gowan_login_account_hide_pwd);
            flag = false;
            PasswordTransformationMethod method_hide = PasswordTransformationMethod.getInstance();
            password.setTransformationMethod(method_hide);
        } else {
            isShowpwdImage.setImageResource(R.drawable.gowan_login_account_show_pwd);
            flag = true;
            method_show = HideReturnsTransformationMethod.getInstance();
            password.setTransformationMethod(method_show);
        }
        // Puts the cursor at the trimmed text length, e.g. "abc  " gives position 3; empty or
        // blank text leaves the cursor where it is.
        if (!(password.getText().toString().trim().equals(""))){
            password.setSelection(password.getText().toString().trim().length());
        }
    }

    /**
     * 切换防沉迷标识
     * @param context
     * @param privacyType
     */
    private void changePrivacyImg(Context context,int privacyType){
        // Cases 1 and 2 leave privacyLayout's visibility as the layout set it, case 3 forces it
        // visible, and any other value hides both the layout and the badge.
        switch (privacyType) {
            case 1:
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy8"));
                LoggerUtil.d("当前防沉迷标识限制年龄8+");
                break;
            case 2:
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy12"));
                LoggerUtil.d("当前防沉迷标识限制年龄12+");
                break;
            case 3:
                privacyLayout.setVisibility(View.VISIBLE);
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy16"));
                LoggerUtil.d("当前防沉迷标识限制年龄16+");
                break;
            default:
                privacyLayout.setVisibility(View.GONE);
                imagePrivacy.setVisibility(View.GONE);
                LoggerUtil.d("当前无设置防沉迷标识");
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean acceptAgreementValidation(final Activity context, CheckBox acceptAgreement) {
        // Returns false while the box is unchecked and shows the agreement dialog instead;
        // confirming the dialog ticks the box and calls apiLogin directly, skipping the credential
        // checks that accountLogin already passed.
        if (!acceptAgreement.isChecked()) {
            // 提示同意协议
            final XieyiAgreeDialog xieyiAgreeDialog = new XieyiAgreeDialog(context, false, true);
            xieyiAgreeDialog.show();
            xieyiAgreeDialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    AccountLoginView.this.acceptAgreement.setChecked(true);
                    apiLogin(context);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 账号登录，账号不存在时注册当前输入的账号和密码
     * @param context
     */
    public void goRegister(final Activity context) {
        // Registration runs with the current field values, and the dialog opens on every reply
        // whatever its code; only the dialog's confirmation passes the reply, with the name and
        // password it returns, to dealLoginOrRegisterResult as type 1.
        ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(final ResultInfo result) {
                final RegisterDialog registerDialog = new RegisterDialog(context, false, true,
                        userName.getText().toString(), password.getText().toString());
                registerDialog.show();
                registerDialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
                    @Override
                    public void onConfirm(String uName, String pwd) {
                        dealLoginOrRegisterResult(1, context, result, uName, pwd, listener);
                    }
                });
            }
        });
    }

    /**
     * 返回解密响应参数
     * 对ts做md5加密，获得MD5值tsMD5。
     * key=even(tsMD5+tsMD5)
     * 用key对d进行解密。
     * @param result 需解密的响应参数
     * @return  返回解密响应数据
     * @throws JSONException
     */
    @Override
    public String decryptResponseResult(String result) throws JSONException {
        // Expects the reply shaped as {"data": {"d": ..., "ts": ...}}; a missing object or key
        // throws JSONException to the caller.
        JSONObject root = new JSONObject(result);
        JSONObject data = root.getJSONObject("data");
        String encrypted = data.getString("d");
        String ts = data.getString("ts");
        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        // tsMD5 is appended to itself before getEvenStr, so the key is taken from a string twice
        // the length of the digest.
        String key = StringUtils.getEvenStr(tsMD5 + tsMD5);
        String decryptResult = EncryptionUtil.decrypt(encrypted,key);
        FLoggerUtil.d("decrypt result: " + decryptResult);
        return decryptResult;
    }
}

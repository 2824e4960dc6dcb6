/*
 * Shows the account currently held in GowanService.mSession and logs it in with its stored token
 * through ApiClient.phoneAutoLogin. A drop-down popup built once in the constructor lists accounts
 * cached by UserFileUtil. Choosing one rewrites the session's userName, stoken, sessionId and
 * timestamp, which is the state apiLogin later sends, so the popup and the login button
 * communicate only through the session. A successful response is handed to the base class's
 * dealLoginOrRegisterResult, and decryptResponseResult supplies this view's way of unpacking the
 * encrypted payload.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.adapter.SelectItemAdapter;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk登录视图 token
 */
public class TokenLoginView extends BaseStackView {
    private TextView userName;
    private TextView phoneLogin;
    private RelativeLayout userNameLayout; //选中账号的布局
    private RelativeLayout privacyLayout; //登陆我已同意

    private ImageView pullImage;//下拉选择账号的图片
    private CheckBox acceptAgreement; //是否选中 同意用户协议

    private ImageView isShowpwdImage;
    private HideReturnsTransformationMethod method_show;
    private String pasteData;

    private boolean flag = false;

    private View.OnClickListener listener;
    /**
     * Kept so the click handlers can pass an Activity to accountLogin and selectAccount.
     */
    private Activity mActivity;

    /**
     * Created at the end of initView; selectAccount checks for null before using it.
     */
    private PopupWindow selectPopupWindow;

    public TokenLoginView(Activity context, View.OnClickListener listener) {
        super(context, "jihui_login_token");
        this.listener = listener;
        this.mActivity = context;
        initView(context, listener);
    }

    private void initView(final Activity context, View.OnClickListener listener) {
        // sdk登录视图 token --用户名
        userName = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        // The transformation changes only how the name is displayed; getText still returns the raw
        // text that the delete callback searches.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        userNameLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));
        // With no session the label stays empty and the login button sends nothing useful.
        if (GowanService.mSession != null) {
            if (TextUtils.isEmpty(GowanService.mSession.phone)) {
                userName.setText(GowanService.mSession.userName);
            } else {
                String phone = GowanService.mSession.phone;
                // An 11-character phone number is masked in the middle: "12345678901" becomes
                // "123****8901". Any other length shows the bare user name.
                if (phone != null && phone.length() == 11) {
                    String split = "****";
                    String imei = phone.substring(0, 3) + split + phone.substring(7);
                    userName.setText(GowanService.mSession.userName + "(" + imei + ")");
                } else {
                    userName.setText(GowanService.mSession.userName);
                }
            }
        }
        // sdk登录视图 token --手机快速登录按钮
        phoneLogin = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        // sdk登录视图 token --登录按钮
        Button loginBtn = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        // sdk登录视图 token --下拉按钮
        pullImage = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
        // sdk登录视图 token --用户协议是否选中
        acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        // sdk登录视图 token --手机快速登录按钮点击事件
        phoneLogin.setTag(2);
        // Phone login is not handled here; the shared listener acts on tag 2.
        phoneLogin.setOnClickListener(listener);
        // sdk登录视图 token --登录按钮事件
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogin(mActivity);
            }
        });
        // sdk登录视图 token --下拉按钮 点击事件
        pullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(mActivity);
            }
        });
        // Must run after userName, pullImage and phoneLogin are assigned, because the popup's
        // callbacks use all three.
        initPopuWindow(context);
    }

    private void initPopuWindow(final Activity context) {
        // The list is read once at construction and is indexed directly by the item-click handler
        // below, so list positions correspond to this snapshot.
        final ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(context).getUsers();
        View selectView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select"), null);
        //下拉布局里展示所有的账号
        ListView listView = (ListView) selectView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));
        //账号数达到4个时显示的提示
        TextView tip = (TextView) selectView.findViewById(ResUtils.getResId(context, "id", "login_select_list_view_tip"));
        //listview对应的adapter
        SelectItemAdapter adapter = new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
            //adapter中删除账号后执行的回调
            @Override
            public void onClick(String deleteUserName) {
                //如果当前展示的是被删除的这个账号
                if (userName.getText().toString().contains(deleteUserName)) {
                    //重新加载自动登录的账号
                    GowanService.autoLoadUser(context);
                    //如果存在这个账号的数据，则展示
                    if (!TextUtils.isEmpty(GowanService.mSession.userName)) {
                        userName.setText(GowanService.mSession.userName);
                    } else {
                        // 或者跳转到手机快速登录界面
                        selectPopupWindow.dismiss();
                        phoneLogin.performClick();
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        //账号数为4个时 展示提示
        if (listView.getCount() == 4) {
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }
        //listview  中item点击后 改变下方展示的账号信息，并修改session中信息
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a cached entry, not the live session; its fields are copied into
                // GowanService.mSession below.
                UserInfoInCache session = users.get(position);
                String userNameTxt = session.getUserName();
                GowanService.mSession.userName = userNameTxt;
                if (TextUtils.isEmpty(session.getPhone())) {
                    userName.setText(userNameTxt);
                } else {
                    String phone = session.getPhone();
                    if (phone != null && phone.length() == 11) {
                        String split = "****";
                        String imei = phone.substring(0, 3) + split + phone.substring(7);
                        userName.setText(userNameTxt + "(" + imei + ")");
                    } else {
                        userName.setText(userNameTxt);
                    }
                }
                // 加载所选账号自动登录需要用到的数据
                GowanService.mSession.stoken = session.getStoken();
                // The cached user id string becomes the numeric sessionId, which apiLogin converts
                // back to a string when sending.
                GowanService.mSession.sessionId = Long.parseLong(session.getUserId());
                GowanService.mSession.timestamp = session.getLoginTimeStr();
                //自动消失
                selectPopupWindow.dismiss();
            }
        });
        //popuwindow的宽度和高度是自动适应的
        selectPopupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context,"drawable","gowan_login_select_bg")));
        //popuwindow消失后 改变图片显示效果
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow on every dismiss path: a list pick, the toggle, or the deletion
                // fallback.
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
            }
        });
    }

    public void selectAccount(Context context) {
        // Toggles between showing and hiding the popup, flipping the arrow image to match.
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
     * sdk登录 token--校验用户协议后发出登录请求
     *
     * @param context
     */
    public void accountLogin(Activity context) {
        // Login proceeds only when the base-class check accepts the agreement checkbox.
        if (acceptAgreementValidation(context, acceptAgreement)) {
            apiLogin(context);
        }
    }

    private void apiLogin(final Activity context) {
        // Sends whatever the session currently holds, either the auto-loaded account or the one
        // picked from the popup; concatenating with "" converts the numeric fields to strings.
        ApiClient.getInstance(context).phoneAutoLogin(GowanService.mSession.stoken, "" + GowanService.mSession.sessionId,
                "" + GowanService.mSession.timestamp, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        int code = result.code;
                        if (code == 0) {
                            // Success is handled by the base-class handler with a first argument
                            // of 0.
                            dealLoginOrRegisterResult(0, context, result, listener);
                        } else {
                            // A failure only shows the server message, and the view stays as it
                            // is.
                            ToastUtil.getToastUtil().showToast(result.msg);
                        }
                    }
                });
    }

    /***
     * 解密返回结果
     *
     * @param result 服务器返回字符串
     * @return 解密后的字符串
     * @throws JSONException json解析错误异常
     */
    @Override
    public String decryptResponseResult(String result) throws JSONException {
        // Expects data.d and data.ts in the response; a missing key throws a JSONException back to
        // the caller.
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        String p = data.getString("d");
        String ts = data.getString("ts");
        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        // The key depends only on ts: its MD5 digest is concatenated with itself and passed
        // through getEvenStr, so the same ts always yields the same key.
        String key = StringUtils.getEvenStr(tsMD5 + tsMD5);
        String decryptResult = EncryptionUtil.decrypt(p, key);
        // Logs a fixed message rather than the decrypted content.
        FLoggerUtil.d("decrypt result received");
        return decryptResult;
    }
}

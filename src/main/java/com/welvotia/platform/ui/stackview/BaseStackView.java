/*
 * Base class for the SDK's stacked login and account screens: it inflates a layout by resource
 * name into contentView and gives subclasses shared input checks, server-result handling and
 * navigation. Login or register responses go through saveLoginOrRegisterResult, which saves the
 * data through ApiClient and applies from_id, registration reporting and the wallow_cfg status. It
 * then either hands the JSON to GowanService.loginCallBack and finishes the activity, or routes to
 * a real-name screen. Routing is done by building a throwaway View with an Integer tag and
 * clicking it, so the caller's listener decides the next screen. The static sign and timeout
 * fields are written by dealSendCode and read later by subclasses, so a code must be sent before
 * they are used.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LocalConfig;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.LoginNotice;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {

    public View contentView;
    /**
     * Seconds left on the verification-code countdown. It is static, so every instance and every
     * button passed to setWaitTime shares and decrements the same counter. It is reset to 60 only
     * when it reaches zero.
     */
    private static int waitTime = 60;

    /**
     * Signature from the last successful send-code response. It stays null until dealSendCode
     * succeeds, and subclasses check it before submitting a code.
     */
    public static String sign;
    /**
     * Raw timeout text from the last send-code response, read with optString, so it is an empty
     * string when the key is absent.
     */
    public static String timeout;


    /**
     * Filled from the same timeout key as timeout, so both hold the same value after each
     * dealSendCode.
     */
    public static String timeout2;

    public BaseStackView(Context context) {
        // Creates an empty placeholder View instead of inflating a layout.
        contentView = new View(context);
    }

    public BaseStackView(Activity context, String resName) {
        initView(context, resName);
    }

    /**
     * Looks the layout up by name at runtime with getIdentifier. An empty name yields a plain
     * View, while an unknown name gives id 0, and inflate throws for that id.
     */
    private void initView(Activity context, String resName) {
        if (!TextUtils.isEmpty(resName)) {
            contentView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier(resName, "layout", context.getPackageName()), null);
        } else {
            contentView = new View(context);
        }
    }

    public boolean dealLoginOrRegisterResult(int type, Activity context, ResultInfo result, View.OnClickListener listener) {
        // Overload without credentials, so saveData receives null for both userName and password.
        return saveLoginOrRegisterResult(type, context, result, null, null, listener);
    }

    public boolean dealLoginOrRegisterResult(int type, Activity context, ResultInfo result, String userName,
                                             String password, View.OnClickListener listener) {
        return saveLoginOrRegisterResult(type, context, result, userName, password, listener);
    }

    /**
     * Returns true when the flow moved on, meaning the login callback fired or a real-name screen
     * was requested. Returns false when the server code is non-zero, when JSON parsing fails, or
     * when wallow_cfg status 2 stops the login.
     */
    public boolean saveLoginOrRegisterResult(int type, Activity context, ResultInfo result, String userName,
                                             String password, View.OnClickListener listener) {
        try {
            if (result.code != 0) {
                ToastUtil.getToastUtil().showToast(result.msg);
                return false;
            } else {
                // Set to true before anything else, so only a wallow_cfg status of "0" can switch
                // the anti-addiction system off for this login.
                AntiAddictionSystemManager.needSystem = true;
                String deString = result.data;
                // The data is saved before it is parsed, so a response whose JSON then fails to
                // parse has already been stored.
                ApiClient.getInstance(context).saveData(type, userName, password, deString);
                JSONObject object = new JSONObject(deString);

                // from_id replaces ApiClient.fromId only when it is present and non-zero. A value
                // of 0 leaves any earlier value in place.
                boolean isFromId = object.has("from_id");
                int fromId = 0;
                if (isFromId) {
                    fromId = object.optInt("from_id", 0);
                    if (fromId != 0) {
                        ApiClient.fromId = "" + fromId;
                    }
                }

                if (object.has("is_register")) {

                    if (object.optInt("is_register", 0) != 0) {

                        // The registration event is reported through a class loaded by name, so
                        // the hook runs only when that class is on the classpath. Each reflection
                        // failure is printed and ignored, and the login carries on.
                        try {
                            Class c = Class.forName("com.welvotia.common.service.advert.AdvertSdkObserverImpl");
                            Object obj = c.getDeclaredMethod("getInstance", new Class[]{Context.class}).invoke(null, new Object[]{context});
                            Method m = c.getMethod("reportRegisterEvent", new Class[]{Context.class});
                            m.setAccessible(true);
                            m.invoke(obj, context);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The whole block is skipped when LocalConfig.igonreAntiAddictionLogin is set.
                // Status "0" turns the system off and falls through to the type routing below.
                // Status "2" shows a non-cancelable notice when the top-level age is under 18;
                // optInt gives 0 for a missing age, so the notice shows then too. Status "2"
                // always returns false, including for adults. Status "3" requests tag 19, and any
                // other status falls through.
                if (object.has("wallow_cfg")&&!LocalConfig.igonreAntiAddictionLogin) {
                    JSONObject tarObject = object.optJSONObject("wallow_cfg");
                    if (tarObject.optString("status").equals("0")) {
                        AntiAddictionSystemManager.needSystem = false;
                    }else if (tarObject.optString("status").equals("2")) {
                        LoggerUtil.d("object:" + tarObject.optString("msg"));
                        if (object.optInt("age") < 18) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                        .setTitle("温馨提示")
                                        .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。其他时间段本游戏将无法为未成年人用户提供游戏服务。")
                                        .setCancelable(false)
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Closing the notice only sets
                                                // LocalConfig.oneClickvalue; the activity is not
                                                // finished here.
                                                LocalConfig.oneClickvalue = true;
                                            }
                                        });
                                builder.show();
                            } catch (Exception e) {
                                LoggerUtil.d(e);
                            }
                        }
                        return false;
                    }else if(tarObject.optString("status").equals("3")){//所有正常用户，需要走实名认证
                        dealRealName(1, context, listener);
                        return true;
                    }


                }


                // Types 0, 2, 6 and 7 skip to the loginRealNameCfg check below. Types 1 and 3
                // first go to tag 19 when the init result's reg UI config is 2, and then check
                // loginRealNameCfg. Every other type reports success directly, with no real-name
                // check.
                if (!(type == 0 || type == 2 || type == 6 || type == 7)) {
                    if (type == 1 || type == 3) {

                        if ((GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 2)) {
                            dealRealName(1, context, listener);
                            return true;
                        }
                        if (GowanService.mSession.loginRealNameCfg != 0) {
                            dealLoginRealName(context, listener);
                            return true;
                        }
                        notifyLoginSuccess2(context, result.data, listener);
                        return true;
                    } else {
                        notifyLoginSuccess2(context, result.data, listener);
                        return true;
                    }
                }

                // A non-zero loginRealNameCfg sends the user to tag 23 instead of reporting
                // success.
                if (GowanService.mSession.loginRealNameCfg!=0) {
                    dealLoginRealName(context, listener);
                    return true;
                }
                notifyLoginSuccess2(context, result.data, listener);
                return true;
            }
        } catch (JSONException e) {
            // On a parse failure a toast is shown and false is returned, even though saveData
            // already ran above.
            e.printStackTrace();
            toastFailedResult(type, context, result.msg);
            return false;
        }
    }

    private void toastFailedResult(int type, Activity context, String resultMsg) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(resultMsg)) {
            sb.append("网络异常, ");
        }
        String subfix = "，" + resultMsg;
        ToastUtil.getToastUtil().showToast(sb.toString());
    }

    /**
     * Passes the server's data string to the game's login callback unchanged, marks the SDK as
     * logged in and closes the activity. The listener argument is not used.
     */
    public void notifyLoginSuccess2(Activity context, String jsonStr, View.OnClickListener onClickListener) {
        FLoggerUtil.d("正确的json"+jsonStr);
        GowanService.loginCallBack.callback(jsonStr);
        GowanService.isLogin = true;
        context.finish();
    }


    /**
     * Builds the callback JSON from the cached session rather than from a server response. With no
     * session, no callback fires, but the notice-or-finish step still runs. When realNameStatus is
     * 1, the common callback also receives the session age.
     */
    public void notifyLoginSuccess(Activity context, View.OnClickListener onClickListener) {
        if (GowanService.mSession != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ret", 0);
                jsonObject.put("msg", "登录成功");
                jsonObject.put("uid", "" + GowanService.mSession.sessionId);
                jsonObject.put("time", GowanService.mSession.timestamp);
                jsonObject.put("sign", GowanService.mSession.sign);
                jsonObject.put("real_pi", GowanService.mSession.real_pi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GowanService.loginCallBack.callback(jsonObject.toString());
            GowanService.isLogin = true;
        }

        if(GowanService.mSession!=null&&GowanService.mSession.realNameStatus==1){
            if(GowanService.commonCallBack!=null){
                GowanService.commonCallBack.realNameOnFinish(GowanService.mSession.age);
            }
        }


        // When a login notice is configured, the activity stays open and tag 22 is clicked into
        // the listener. Otherwise the activity finishes at once.
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            dealLoginNotice(context, onClickListener);
        } else {
            context.finish();
        }
    }

    private void dealLoginNotice(Activity context, View.OnClickListener onClickListener) {
        // Uses the same throwaway-view routing as dealRealName: a fresh, unattached View tagged 22
        // is clicked, so the listener's tag handling takes over.
        View tmpView = new View(context);
        tmpView.setTag(Integer.valueOf(22));
        tmpView.setOnClickListener(onClickListener);
        tmpView.performClick();
    }

    public void showLoginNotice(final Activity context) {
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            String actionText = "好的, 我知道了";
            LoginNotice loginNotice = GowanService.initResult.getLoginNotice();
            // Both confirm and close finish the activity, so the notice is the last step of the
            // screen. When no notice is configured, nothing is shown and the activity is left
            // open.
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(),
                    loginNotice.getContent(), actionText);
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    context.finish();
                }
            });
            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    context.finish();
                }
            });
        }
    }

    /**
     * Expects a data object holding d and ts. The key is made from ts by taking its MD5 text,
     * doubling it and passing it through StringUtils.getEvenStr, and EncryptionUtil.decrypt then
     * decodes d with that key. A missing key throws JSONException to the caller, and the decrypted
     * text is written to the debug log.
     */
    public String decryptResponseResult(String resultJson) throws JSONException {
        JSONObject resultObject = new JSONObject(resultJson);
        JSONObject dataObject = resultObject.getJSONObject("data");
        String encryptStr = dataObject.getString("d");
        String ts = dataObject.getString("ts");
        String md5 = EncoderUtil.encodeByMD5(ts);
        String key = StringUtils.getEvenStr(md5 + md5);
        String deResult = EncryptionUtil.decrypt(encryptStr, key);
        FLoggerUtil.d("decrypt result: " + deResult);
        return deResult;
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Both fields must be
     * non-empty, and the name must not start with an underscore. Then type 0 uses the login
     * username rule and any other type the register rule, and the password rule comes last. The
     * activity parameter is unused.
     */
    protected boolean userNameAndPasswordValidation(int type, Activity activity, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.getToastUtil().showToast("用户名密码不能为空");
            return false;
        }

        // charAt(0) cannot throw here, because empty names were already rejected above.
        if ("_".equals(String.valueOf(userName.charAt(0)))) {
            ToastUtil.getToastUtil().showToast("用户名不能以_开头");
            return false;
        }

        if (type == 0) {
            if (!Utils.usernameValidationForLogin(userName)) {
                ToastUtil.getToastUtil().showToast("用户名需为5-20位字母或数字或特殊字符#");
                return false;
            }
        } else {
            if (!Utils.usernameValidationForRegister(userName)) {
                ToastUtil.getToastUtil().showToast("用户名需为5-20位字母与数字组合");
                return false;
            }
        }

        if (!Utils.passwordValidation(password)) {
            ToastUtil.getToastUtil().showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    protected boolean acceptAgreementValidation(Activity activity, CheckBox cb) {
        // Returns false with a toast until the agreement box is ticked.
        if (!cb.isChecked()) {
            ToastUtil.getToastUtil().showToast("请勾选<游戏网络服务协议><隐私政策>。");
            return false;
        }
        return true;
    }

    protected boolean phoneValidation(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Phone emptiness is checked first, then code emptiness, then phone format. So a malformed
     * phone with an empty code reports the empty code. The code's format is never checked.
     */
    protected boolean phoneAndCodeValidation(Activity activity, String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.getToastUtil().showToast("验证码不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phone)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    protected boolean realNameAndIdNumberValidation(Activity activity, String name, String idNumber) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getToastUtil().showToast("姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证号不能为空");
            return false;
        }

        if (!Utils.idNumberValidation(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证格式错误");
            return false;
        }
        return true;
    }

    /**
     * Greys out and disables the button, then ticks once per second from the shared waitTime.
     * Starting at 60, the label counts down 60, 59 and so on. After the 60th tick the counter
     * resets to 60 and the button is clickable again with its normal colours. The success toast is
     * shown immediately, not when the countdown ends.
     */
    protected void setWaitTime(final TextView getCode) {
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_gray_shape"));
        getCode.setClickable(false);
        getCode.setText("等待" + waitTime +"s");
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTime--;
                if (waitTime <= 0) {
                    waitTime = 60;
                    getCode.setText("获取验证码");
                    getCode.setClickable(true);
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_text_color_5_selector")));
                    getCode.setBackgroundResource(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_org_gray_shape"));
                } else {
                    getCode.setText("等待" + waitTime +"s");
                    getCode.postDelayed(this, 1000);
                }
            }
        }, 1000);
        ToastUtil.getToastUtil().showToast("验证码发送成功, 请注意查收。");
    }

    public void showLoginRealName(Activity activity,View.OnClickListener onClickListener) {
        // Routes through goLoginRealName, so it uses tag 19, not the tag 23 used by
        // dealLoginRealName.
        goLoginRealName(activity,onClickListener);
    }

    /**
     * @param type     1 selects tag 19, any other value tag 20
     * @param context
     * @param listener
     */
    protected void dealRealName(int type, Activity context, View.OnClickListener listener) {
        View view = new View(context);
        if (type == 1) {
            view.setTag(Integer.valueOf(19));
        } else {
            view.setTag(Integer.valueOf(20));
        }
        // The view is never attached to a window; performClick calls the listener synchronously
        // with this tag.
        view.setOnClickListener(listener);
        view.performClick();
    }


    protected void dealLoginRealName(Activity context, View.OnClickListener listener){
        View view = new View(context);
        view.setTag(Integer.valueOf(23));
        view.setOnClickListener(listener);
        view.performClick();
    }

    protected void goLoginRealName(Activity context, View.OnClickListener listener){
        View view = new View(context);
        view.setTag(Integer.valueOf(19));
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Only a zero result code with parsable data starts the countdown. A missing signature throws
     * JSONException, shows the failure toast and leaves the previous sign in place.
     */
    public void dealSendCode(Activity context, ResultInfo result, TextView getCode) {
        if (result.code != 0) {
            ToastUtil.getToastUtil().showToast(result.msg);
            return;
        }
        try {
            JSONObject obj = new JSONObject(result.data);
            sign = obj.getString("signature");
            timeout = obj.optString("timeout");
            timeout2 = obj.optString("timeout");
            FLoggerUtil.d("本次短信验证时间Out为："+timeout);
            setWaitTime(getCode);
        } catch (JSONException e) {
            e.printStackTrace();
            String resultMsg = ", " + result.msg;
            ToastUtil.getToastUtil().showToast("发送验证码失败" + resultMsg);
        }
    }
}

/*
 * Acts as a process-wide singleton front for the platform SDK. Most public methods forward to one
 * SdkApiImpl instance, and several first set a check flag recording that their entry point was
 * called. init saves its arguments so the main-thread handler can run impl.init again with them.
 * Payment checks go through payCheck, which asks ApiClient for a charge check, parses the data in
 * doPayCheckResult and reports through a callback whether all three pay flags are true. Both
 * showChargeCheck methods share one hint dialog field, and session queries read
 * GowanService.mSession directly.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.welvotia.platform.api.AnimationCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenterManger {

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private SdkCenterManger() {
    }

    public void secretAgree(Activity activity, Callback1 Callback) {
        impl.secretAgree(activity, Callback);
    }
    public void showPrivacy(Activity activity) {
        // Uses impl's one-argument secretAgree overload, so no callback is passed.
        impl.secretAgree(activity);
    }
    public void applicationOnCreate(Application application) {
        this.mApplication = application;
    }
    public void init(Activity context, PlatformInitInfo info, InitCallBack callback) {
        // The arguments are stored in fields before delegating because the main-looper handler
        // calls impl.init again with these same fields when it receives a message with what equal
        // to 1000.
        checkInit = true;
        mActivity = context;
        mInfo = info;
        mInitCallBack = callback;
        impl.init(mActivity, mInfo, mInitCallBack);
    }
    public void animation(Activity context, AnimationCallBack callback){
        impl.animation(context,callback);
    }
    private static SdkCenterManger instance;

    /**
     * Creates the instance lazily; synchronized so two threads calling at once cannot build two
     * instances.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    /**
     * Each flag turns true once its matching entry point has been called; nothing in this class
     * sets any of them back to false.
     */
    private boolean checkInit;
    private boolean checkLogin;
    private boolean checkSwitch;
    private boolean checkRoleLogin;
    private boolean checkRoleCreate;
    private boolean checkRoleUpdate;
    private boolean checkExit;

    public void showloginView(Activity context, LoginCallBack callback) {
        checkLogin = true;
        impl.showloginView(context, callback);
    }

    public void loginOut(Activity context, boolean isFinish) {
        checkSwitch = true;
        // Unlike showReloginView, which sets only the switch flag, logout also sets the public
        // isChangeUser field.
        isChangeUser = true;
        impl.loginOut(context, isFinish);
    }
    public void showReloginView(Activity context, LoginCallBack callback) {
        checkSwitch = true;
        impl.showReLogionView(context, callback);
    }
    public void onRequestPermissionsResult(int _int, String[] strings, int[] ints) {
        impl.onRequestPermissionsResult(_int,strings,ints);
    }

    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    public void onStop(Context mContext) {
        impl.onStop(mContext);
    }

    public void showChargeView(Activity mActivity, PayInfo info) {
        // The check string is fetched from ApiClient before the charge view opens; doPay then
        // hands off to goPay, which opens impl's charge view.
        String check = ApiClient.getInstance(mActivity).getChargeCheckResult();
        doPay(mActivity, info, check);
    }

    public void setLoginOutCallBack(LoginOutCallBack callback) {
        impl.setLoginOutCallBack(callback);
    }

    public void setDebuggable(boolean debuggable) {
        impl.setDebuggable(debuggable);
    }

    public void showExitView(Activity context, ExitCallBack callback) {
        checkExit = true;
        impl.showExitView(context, callback);
    }

    public void createFloatView(int[] location) {
        impl.createFloatView(location);
    }

    public void controlFlowView(Activity mActivity, boolean bShow) {
        impl.controlFlowView(mActivity, bShow);
    }

    public String getUid() {
        // An empty string means there is no session; otherwise concatenation turns the session id
        // into text, whatever its type.
        if (GowanService.mSession == null) {
            return "";
        }
        return "" + GowanService.mSession.sessionId;
    }

    private void goPay(Activity context, PayInfo info) {
        impl.showChargeView(context, info);
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        checkRoleLogin = true;
        impl.submitExtendDataRoleLogin(activity, roleData);
    }

    public void sendExtendDataRoleCreate(Activity activity,RoleData data){
        checkRoleCreate = true;
        impl.sendExtendDataRoleCreate(activity, data);
    }
    public void sendExtendDataRoleLevelUpdate(Activity activity) {
        checkRoleUpdate = true;
    }

    private void doPay(Activity context, PayInfo info, String check) {
        goPay(context, info);
    }

    private Boolean checkPass = false;
    private Boolean[] check;

    private Boolean checkState = true;

    public interface LoginOutCallBack {
        void onSuccess(Object info);

        void onFailure(String msg, int code);
    }

    /**
     * Created together with the manager, so every call through the singleton reaches the same
     * implementation object.
     */
    private SdkApiImpl impl = new SdkApiImpl();
    private PlatformInitInfo mInfo;
    private InitCallBack mInitCallBack;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Message codes other than 1000 are ignored.
                impl.init(mActivity, mInfo, mInitCallBack);
            }
        }
    };

    public void initPluginInApplication(Context context) {
    }

    public boolean isChangeUser = false;
    public boolean isAPPFirstLogin = true;
    public Activity mActivity;
    public Application mApplication;
    private Bitmap bitmap;


    /**
     * Asynchronous: cb receives true only when the result is non-null and, after doPayCheckResult,
     * payCheckLimit, payRealName and payAddictionConfig are all true; a null result gives false.
     * The flags are fields, so values left by an earlier check or by showChargeCheck still count
     * when parsing fails.
     */
    public void payCheck(Activity activity, PayInfo info, Callback1 cb) {
        ApiClient.getInstance(activity).chargeCheck(info.getAmount(), info.getUid(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (result != null) {
                    doPayCheckResult(activity, info, result, isLandscape);
                    if (payCheckLimit && payRealName && payAddictionConfig) {
                        cb.onCallBack(true);
                    } else {
                        cb.onCallBack(false);
                    }
                } else {
                    cb.onCallBack(false);
                }
            }
        });
    }

    /**
     * Written by doPayCheckResult; showChargeCheck also sets payCheckLimit to false when it shows
     * its over-limit text.
     */
    boolean payCheckLimit;
    boolean payRealName;
    private boolean isLandscape;

    public void doPayCheckResult(Activity activity, PayInfo info, ResultInfo Result, boolean isLandScape) {
        FLoggerUtil.d("decryptResult:" + Result);
        isLandscape = isLandScape;
        // If Result.data is not valid JSON, all three flags keep their earlier values. If only the
        // wallow_cfg object is missing, the first two are already true and payAddictionConfig
        // keeps its earlier value.
        try {
            JSONObject jsonLimit = new JSONObject(Result.data);
            payCheckLimit = true;
            payRealName = true;
            payAddictionConfig = doPayAddictionConfig(activity, jsonLimit, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    boolean payAddictionConfig = false;

    /**
     * Throws JSONException when wallow_cfg is absent. Returns false only when status is present
     * and non-zero and type is 3, 4, 5 or 6, each of which toasts the msg text; otherwise it
     * returns true. Example: {"status":1,"type":4,"msg":"x"} toasts x and returns false, while
     * {"status":1,"type":2} returns true.
     */
    private boolean doPayAddictionConfig(Activity activity, JSONObject jsonObject, PayInfo info) throws JSONException {
        JSONObject wallow_cfg_json = jsonObject.getJSONObject("wallow_cfg");
        if (wallow_cfg_json.has("status")) {
            // optInt gives 0 when status can't be read as a number, and that case then takes the
            // same path as status 0.
            int wallow_cfg_status = wallow_cfg_json.optInt("status");
            if (wallow_cfg_status == 0) {
                return true;
            } else {
                int wallow_cfg_type = wallow_cfg_json.optInt("type");
                if (wallow_cfg_type == 3) {
                    ToastUtil.getToastUtil().showToast(wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 4) {
                    ToastUtil.getToastUtil().showToast(wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 5) {
                    ToastUtil.getToastUtil().showToast(wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 6) {
                    ToastUtil.getToastUtil().showToast(wallow_cfg_json.optString("msg"));
                    return false;
                } else if (wallow_cfg_type == 0) {
                    return true;
                }
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Shared by both showChargeCheck methods, so only one of their dialogs is tracked at a time.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * A value of 0 or any value other than 1 or 2 only dismisses the open dialog. A value of 1
     * shows one action that opens AccountActivity, and 2 shows two bottom buttons wired to the
     * caller's listeners.
     */
    public void showChargeCheckRealName(Activity activity, int charge_real_name_cfg, View.OnClickListener leftListener, View.OnClickListener RightListener) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        if (charge_real_name_cfg == 0) return;
        if (charge_real_name_cfg == 1) {
            baseHintDialog = new BaseHintDialog(activity);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
            baseHintDialog.setAction("填写我的实名信息");
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the field when clicked rather than when built, so it
                    // dismisses whichever dialog is current at that moment.
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    AccountActivity.startAccountActivity(activity, 3, 1, null);
                }
            });
            baseHintDialog.show();
        }
        if (charge_real_name_cfg == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            baseHintDialog.setTitle("请完善您的个人信息");
            baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");

            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("返回游戏", "填写信息");
            baseHintDialog.setBottomActionClick(leftListener, RightListener);
            baseHintDialog.show();
        }

    }

    /**
     * status picks the layout: 0 or any other unknown value only dismisses, 1 shows one action
     * leading to AccountActivity, and 2 with type 0 gives the caller's listeners the two buttons.
     * A non-zero type clears payCheckLimit before the over-limit text is shown, under both status
     * 1 and 2.
     */
    public void showChargeCheck(Activity activity, int status, int type, View.OnClickListener leftListener, View.OnClickListener RightListener) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        if (status == 0) return;
        if (status == 1) {
            baseHintDialog = new BaseHintDialog(activity);
            if (type == 0) {//未设置金额
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("前往设置限额");
            } else {
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整充值限额");
                baseHintDialog.showCloseImage();
            }
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    // Orientation comes from the value stored by the last doPayCheckResult call.
                    AccountActivity.startAccountActivity(activity, 3, isLandscape);
                }
            });
            baseHintDialog.show();
        }
        if (status == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            if (type == 0) {//未设置金额
                baseHintDialog.setTitle("请设置每日充值限额");
                baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                baseHintDialog.setAction("继续充值", "前往设置");
                baseHintDialog.setBottomActionClick(leftListener, RightListener);
                baseHintDialog.showBottomAction();

            } else {//超过限制
                payCheckLimit = false;
                baseHintDialog.setTitle("超过充值限额");
                baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                baseHintDialog.setAction("调整限额设置");
                baseHintDialog.showCloseImage();
                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startAccountActivity(activity, 3, isLandscape);
                    }
                });
            }
            baseHintDialog.show();

        }
    }

    public boolean isRealName() {
        // True only when a session exists and its realNameStatus equals 1.
        return GowanService.mSession != null && GowanService.mSession.realNameStatus == 1;
    }

    public int getUserAge() {
        if (GowanService.mSession != null) {
            return GowanService.mSession.age;
        }
        // Returns 0 when there is no session.
        return 0;
    }

    public void setCommonGowanSdkCallBack(CommonGowanCallBack commonCallBack) {
        impl.setCommonGowanSdkCallBack(commonCallBack);
    }

    public void showPersonView(Activity activity) {
        // Shows a toast and returns without opening anything unless both the login flag is set and
        // a session exists.
        if (!GowanService.isLogin || GowanService.mSession == null) {
            ToastUtil.getToastUtil().showToast("请先登录");
            return;
        }
        // Orientation is read from the info stored by init, so init must have been called before
        // this.
        AccountActivity.startAccountActivity(activity, 3, mInfo.isLandS());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }


}

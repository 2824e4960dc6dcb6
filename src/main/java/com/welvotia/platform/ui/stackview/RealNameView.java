/*
 * Collects a real name and ID number, submits them through ApiClientAccount, and routes the
 * outcome either to the shared click listener or to notifyLoginSuccess2 from BaseStackView. The
 * submit button only forwards tag 21 to the listener, which is expected to call addRealName. What
 * the cancel button does is fixed once at construction from
 * GowanService.mSession.loginRealNameCfg. The response's wallow object, real_certify flag and age
 * together decide whether a minor-account dialog blocks play or login completes with the stored
 * loginJson.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.ApiClientAccount;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证 视图
 */
public class RealNameView extends BaseStackView {
    private EditText realName;
    private EditText idNumber;
    private Button cancel;

    /**
     * Set by the caller and read only when cancel is clicked, so it may be assigned after
     * construction; values other than 0, 1 or 2 leave the cancel tag as it was.
     */
    public int loginPage;
    /**
     * Sent unchanged with the real-name request; this class never assigns it.
     */
    public int realNameType;
    /**
     * Copied from the session once in initView, so later session changes do not rewire the cancel
     * button.
     */
    public int realNameState;

    private View.OnClickListener listener;

    public RealNameView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_real_name_add");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        // 实名认证输入框
        realName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_name"));
        idNumber = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_id_number"));
        // 实名认证提交按钮
        Button addRealName = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_commit"));
        //实名认证取消按钮
        cancel = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_cancel"));
        // 实名认证提交按钮
        addRealName.setTag(21);
        // Submit does not call addRealName directly; the shared listener receives tag 21 and is
        // responsible for starting the request.
        addRealName.setOnClickListener(listener);

        // 登录配置中的强制实名状态，0、1-开启，2-关闭
        realNameState = GowanService.mSession.loginRealNameCfg;
        // Any value other than 0, 1 or 2 attaches no cancel handler, so the cancel button then
        // does nothing.
        if (realNameState == 1 || realNameState == 0) {  // 强制实名开启，弹出未实名界面，允许玩家先不实名
            LoggerUtil.d("强制实名启用-暂不实名前往登录页面");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set just before forwarding, and v is this same cancel button, so
                    // the listener reads the page chosen here from v.
                    if (loginPage == 0) cancel.setTag(29);// 进入未登录页面
                    else if (loginPage == 1) cancel.setTag(2);  // 返回帐号密码登录页
                    else if (loginPage == 2) cancel.setTag(11);
                    listener.onClick(v);
                }
            });
        } else if (realNameState == 2) { // 强制实名关闭，可以选择暂不实名前往游戏
            LoggerUtil.d("强制实名关闭-暂不实名前往游戏");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With enforcement off, cancel skips certification and finishes login with the
                    // session's saved login JSON.
                    notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                }
            });
        }
    }

    /**
     * 实名认证
     */
    public void addRealName(final Activity context) {
        final String name = realName.getText().toString();
        final String id_number = idNumber.getText().toString();
        // Without a session nothing happens, not even a toast, because every branch below writes
        // into mSession.
        if (GowanService.mSession == null) return;
        // A request goes out only when the base-class check accepts both values.
        if (realNameAndIdNumberValidation(context, name, id_number)) {
            // The progress dialog cannot be cancelled by the user; the callback dismisses it first
            // on every outcome.
            final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
            ApiClientAccount.getInstance(context).realName(name, id_number, realNameType, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    try {
                        LoggerUtil.d("real name result-----------------------------------");
                        dialog.dismiss();
                        // A non-zero code shows the server message and returns, so the generic
                        // failure toast at the end is skipped.
                        if (result.code == 0) {
                            JSONObject obj = new JSONObject(result.data);
                            String realNameStatus = obj.optString("real_certify");
                            String age = obj.optString("age");
                            LoggerUtil.d("real name status: " + realNameStatus);
                            LoggerUtil.d("real name age: " + age);
                            //data: {"age":17,"real_certify":"1","wallow":{"msg":"审核成功，今日玩游戏0.5小时。","status":2}}
                            if (obj.has("wallow")) {
                                String wallow = obj.getString("wallow");
                                JSONObject wallowJson = new JSONObject(wallow);
                                int statusInt = wallowJson.optInt("status");
                                wallowJson.optString("msg");
                                // A wallow object whose status is not 2, or a missing age, falls
                                // through to the real_certify check below.
                                if (statusInt == 2 && obj.has("age")) {
                                    GowanService.mSession.age = obj.getInt("age");
                                    // The threshold is 18: age 17 shows the blocking dialog, and
                                    // age 18 goes straight to login success.
                                    if (GowanService.mSession.age < 18) {
                                        // 玩家仍然是未成年人：弹出防沉迷提示（带有一个【退出】按钮）
                                        new AlertDialog.Builder(context)
                                                .setTitle("温馨提示")
                                                .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                .setCancelable(false)
                                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // 通过监听器分发退出事件
                                                        View view = new View(context);
                                                        // A throwaway View carries tag 26 so that exiting
                                                        // reaches the same listener dispatch as a button
                                                        // click.
                                                        view.setTag(26);
                                                        view.setOnClickListener(listener);
                                                        view.performClick();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // 已成年：直接前往游戏
                                        notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                    }
                                    return;
                                }
                            }
                            // optString turns a numeric 1 into "1" as well, so both JSON forms
                            // count as certified.
                            if ("1".equals(realNameStatus)) {
                                // Only this path records the certified status; the wallow path
                                // above returns without setting realNameStatus.
                                GowanService.mSession.realNameStatus = 1;
                                LoggerUtil.d("实名验证成功：" + realNameStatus);
                                ToastUtil.getToastUtil().showToast("实名验证成功");
                                if (obj.has("age")) {
                                    LoggerUtil.d("实名验证成功: " + age);
                                    GowanService.mSession.age = obj.getInt("age");
                                    if (GowanService.mSession.age < 18) {
                                        LoggerUtil.d("real name age-未成年: " + GowanService.mSession.age);
                                        // 玩家仍然是未成年人：弹出防沉迷提示（带有一个【退出】按钮）
                                        new AlertDialog.Builder(context)
                                                .setTitle("温馨提示")
                                                .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                .setCancelable(false)
                                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // 通过监听器分发退出事件
                                                        View view = new View(context);
                                                        view.setTag(26);
                                                        view.setOnClickListener(listener);
                                                        view.performClick();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // 已成年：直接前往游戏
                                        notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                    }
                                    return;
                                }
                                // Without an age field, certification completes login with no age
                                // check.
                                notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                return;
                            }
                        } else {
                            ToastUtil.getToastUtil().showToast(result.msg);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 实名失败
                    String msg = ", " + result.msg;
                    ToastUtil.getToastUtil().showToast("实名验证失败" + msg);
                }
            });
        }
    }
}

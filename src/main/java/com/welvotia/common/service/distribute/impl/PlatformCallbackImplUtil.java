/*
 * Turns login and pay outcomes into calls on the game's onSDKListener, with the User singleton as
 * shared state. putUserLoginInfo seeds User from the channel openid and session JSON and builds
 * the request map. Then either userLoginVerify posts that map through ApiClient and fills User
 * from the reply, or JIHUILoginVerify fills it from the JSON directly. Both paths then report
 * success, send message 200 to the optional handler, let IDataShare channels fetch data, and
 * reflectively call showFlyingBall on a platform class. Failures reset User and report through
 * ShowLoginFail.
 */
package com.welvotia.common.service.distribute.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welvotia.common.JHSDK;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.CommonBackChargeInfo;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IAdvert;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IDataShare;
import com.welvotia.common.service.distribute.IRealNameInterface;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCallbackImplUtil {

    /**
     * 把支付结果回调给cp
     *
     * @param code     支付状态码，0为完成
     * @param order    订单信息
     * @param callBack cp回调接口
     */

    public static void showPayResult(int code, JHOrder order, JHSDK.onSDKListener callBack) {
        // Without a listener the pay result is dropped.
        if (callBack == null) {
            return;
        }

        CommonBackChargeInfo info = new CommonBackChargeInfo();

        // Only code 0 counts as success, and the order is passed through unchanged. Any other
        // code, such as 1 or -1, is reported as status -2 with a fixed description, so the
        // original code never reaches the listener.
        if (code == 0) {
            info.statusCode = 0;
            info.desc = "充值流程完成";
            callBack.onPaySuccess(order);
        } else {
            info.statusCode = -2;
            info.desc = "充值流程未完成";
            callBack.onPayFailed(info.statusCode, info.desc);
        }
    }


    /**
     * Hands the same singleton instance to the listener, and callBack is not checked for null
     * here.
     */
    private static void noticeLoginSucess(User info, JHSDK.onSDKListener callBack) {

        LoggerUtil.d(info.toString());
        FLoggerUtil.i("回调登录验证成功:" + info.toString());
        callBack.onLoginSuccess(info);
    }


    /**
     * 登陆失败
     */
    public static void ShowLoginFail(Activity act, JHSDK.onSDKListener callBack, int code) {

        // Failure overwrites the shared User with an empty id, cp_ext and sign, plus the current
        // milliseconds as a string, so earlier login data in those fields is cleared. The user's
        // full string form is passed as the message.
        User info = User.getInstance();
        info.userId = "";
        info.timestamp = System.currentTimeMillis() + "";
        info.statusCode = code;
        info.cp_ext = "";
        info.sign = "";

        LoggerUtil.d("ShowLoginFail=" + info.toString());
        FLoggerUtil.w("回调登录验证失败:" + info.toString());
        callBack.onLoginFailed(info.statusCode, info.toString());

    }

    public static void putUserLoginInfo(Activity activity, String openid, String username, JSONObject json, HashMap<String, String> uData) {

        // A null or empty username is stored as "", so userName is never null after this call.
        if (TextUtils.isEmpty(username)) {
            username = "";
        }

        User.getInstance().userId = openid;

        User.getInstance().platformUserId = openid;


        User.getInstance().userName = username;

        User.getInstance().statusCode = 0;

        User.getInstance().hasCheck = false;

        FLoggerUtil.d(User.getInstance());
        // A "time" field in the channel JSON becomes the timestamp. Otherwise a timestamp left
        // from an earlier login is kept, and only an empty one is replaced with the current
        // milliseconds.
        if (json != null && json.has("time"))
            User.getInstance().timestamp = json.opt("time").toString();

        if (TextUtils.isEmpty(User.getInstance().timestamp))
            User.getInstance().timestamp = System.currentTimeMillis() + "";

        User.getInstance().platformChanleId = 0;
        // 有渠道会话数据时整段提交校验，否则只提交uid
        if (json != null) {

            // With JSON, the whole object is sent under "data", and hasCheck records that session
            // data exists. Without it, only the openid is sent under "uid", so the map holds
            // exactly one of the two keys.
            User.getInstance().setSessionData(json);
            User.getInstance().hasCheck = true;

            uData.put("data", json.toString());

        } else {
            uData.put("uid", openid);
        }


    }


    /**
     * Parses data directly without a network call. user_id, sign and timestamp are required. If
     * one is missing, getString throws, the later fields keep their previous values, and success
     * is still reported with whatever User holds.
     */
    public static void JIHUILoginVerify(Activity activity, String data, final Handler handler, final JHSDK.onSDKListener mBack, IChannel mImpl) {

        String ext = null;
        int role = 0;

        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("reg_game_id"))
                User.getInstance().game_id = jsonObject.optString("reg_game_id");
            User.getInstance().userId = jsonObject.getString("user_id");
            User.getInstance().userName = jsonObject.optString("user_name");
            User.getInstance().sign = jsonObject.getString("sign");
            User.getInstance().timestamp = jsonObject.getString("timestamp");
            // The stored string defaults to "0" when is_register is absent, but the check below
            // defaults to 1. So a reply without the field is stored as "0" yet still triggers
            // setRegister on IAdvert channels.
            User.getInstance().isRegister = jsonObject.optInt("is_register", 0) + "";

            LoggerUtil.d("登录后----------jsonObject：" + jsonObject);

            /*没有服务器验证状态一律为已注册*/
            if (jsonObject.optInt("is_register", 1) == 1 && mImpl instanceof IAdvert) {
                ((IAdvert) mImpl).setRegister();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Success reaches the listener before the handler gets message 200 and before the platform
        // hooks run.
        noticeLoginSucess(User.getInstance(), mBack);

        if (handler != null) {

            if (role != 0) {
                FLoggerUtil.d("发送渠道登录数据ext:" + ext);
                Message msg = new Message();
                msg.what = 200;
                Bundle data1 = new Bundle();
                data1.putString("data", ext);
                msg.setData(data1);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(200);
            }
        }

        // Channels that also implement IDataShare are asked for their data, with a null second
        // argument, after every successful login.
        if (mImpl instanceof IDataShare) {
            ((IDataShare) mImpl).getDataJson(activity, null);
        }


        try {
            // Loading the class by name avoids any compile-time dependency on it. If the class is
            // absent or lacks a no-arg constructor or a public showFlyingBall(Activity), the
            // exception is printed and login still completes.
            Class p = Class.forName("com.welvotia.platform.SdkApiImpl");
            Object o = p.newInstance();
            Method m = p.getMethod("showFlyingBall",
                    Activity.class);
            Object[] paramss = {activity};
            m.setAccessible(true);
            m.invoke(o, paramss);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 登陆验证
     */
    public static void userLoginVerify(Activity activity, HashMap<String, String> data, final Handler handler, final JHSDK.onSDKListener mBack, IChannel mImpl) {

        FLoggerUtil.v("登录验证的数据为:" + data.toString());

        // The callback runs when the request finishes. Only code 0 with non-empty data counts as
        // verified. Anything else reports failure with code -1 and shows the server message as a
        // toast when there is one.
        ApiClient.getInstance(activity).userLoginVerify(data, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo info) {
                if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    String ext = null;

                    try {
                        JSONObject jsonObject = new JSONObject(info.data);
                        if (jsonObject.has("reg_game_id"))
                            User.getInstance().game_id = jsonObject.optString("reg_game_id");
                        User.getInstance().userId = jsonObject.getString("user_id");
                        User.getInstance().userUuid = jsonObject.optString("user_uuid");
                        // cp_ext, like user_id, sign and timestamp, is required. A missing one
                        // throws JSONException and skips the remaining fields and the ext
                        // handling, yet success is still reported below.
                        User.getInstance().cp_ext = jsonObject.getString("cp_ext");
                        User.getInstance().sign = jsonObject.getString("sign");
                        User.getInstance().timestamp = jsonObject.getString("timestamp");
                        User.getInstance().isRegister = jsonObject.opt("is_register") + "";
                        User.getInstance().sdkChannel = jsonObject.optString("sdk_channel");
                        User.getInstance().ext = jsonObject.optString("ext");

                        LoggerUtil.d("登录后----------jsonObject：" + jsonObject);

                        /*没有服务器验证状态一律为已注册*/
                        if (jsonObject.optInt("is_register", 1) == 1 && mImpl instanceof IAdvert) {
                            ((IAdvert) mImpl).setRegister();
                        }

                        // An ext of "[]" means no extension data, so ext stays null and the
                        // handler gets an empty message. Otherwise ext must be a JSON object
                        // string, for example {"access_token":"t","is_realname":1}. That example
                        // stores "t" as channelToken and opens real-name verification on
                        // IRealNameInterface channels.
                        if (jsonObject.has("ext")) {
                            if (!jsonObject.getString("ext").equals("[]")) {
                                ext = jsonObject.optString("ext");

                                JSONObject json_ext = new JSONObject(ext);
                                if (json_ext.has("access_token")) {
                                    User.getInstance().channelToken = json_ext.optString("access_token");
                                }

                                int is_real_name = new JSONObject(ext).optInt("is_realname", 0);
                                if (is_real_name == 1 && mImpl instanceof IRealNameInterface) {
                                    ((IRealNameInterface) mImpl).openRealName();
                                }
                                String real_pi = json_ext.optString("real_pi");
                                if (!TextUtils.isEmpty(real_pi)) {
                                    // A non-empty real_pi is stored statically on HeartbeatApi,
                                    // and an empty one keeps the previous value.
                                    HeartbeatApi.realPi = real_pi;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    noticeLoginSucess(User.getInstance(), mBack);

                    if (handler != null) {

                        if (ext != null) {// 保证空串也要传过去，CP端判断
                            // The extension string travels in the Bundle under "data" with what
                            // set to 200.
                            FLoggerUtil.d("发送渠道登录数据ext:" + ext);
                            Message msg = new Message();
                            msg.what = 200;
                            Bundle data = new Bundle();
                            data.putString("data", ext);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(200);
                        }

                    }

                    if (mImpl instanceof IDataShare) {
                        ((IDataShare) mImpl).getDataJson(activity, null);
                    }

                    boolean isReflect = true;
                    String classPath = "com.welvotia.platform.SdkApiImpl";
                    // The class file is first looked up as a resource through the context class
                    // loader, for example a.b.C becomes "/a/b/C.class". A null URL skips the
                    // reflective call.
                    String resourceName = "/" + classPath.replace('.', '/') + ".class";
                    ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    java.net.URL url = loader.getResource(resourceName);
                    if (url == null) {
                        isReflect = false;
                    }
                    if (isReflect) {

                        try {
                            Class p = Class.forName(classPath);
                            Object o = p.newInstance();
                            Method m = p.getMethod("showFlyingBall",
                                    Activity.class);
                            Object[] paramss = {activity};
                            m.setAccessible(true);
                            m.invoke(o, paramss);
                        } catch (Exception e) {
                            // Any failure in the reflective call is printed and ignored, so the
                            // login outcome already reported is unaffected.
                            e.printStackTrace();
                        }
                    }

                } else {
                    Log.e("commonsdk", "login err " + info.msg);
                    ShowLoginFail(activity, mBack, -1);
                    if (!TextUtils.isEmpty(info.msg)) {
                        ToastUtil.getToastUtil().showToast(info.msg);
                    }

                }
            }
        });
    }


}

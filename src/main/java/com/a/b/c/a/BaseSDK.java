/*
 * Base for channel integrations. The public initSDK, loginSDK, logoutSDK and paySDK entry points
 * log, keep a small state machine and then call the abstract hooks that a subclass implements. The
 * subclass reports results back through protected handlers such as initSucc, loginSucc and
 * paySucc, which move the state and pass a result code to NofSDK. A login asked for before init
 * completes is remembered in loginAfterInit and replayed from initSucc, so callers may call
 * loginSDK at any time. The login JSON and the shared authentication record are also filled here
 * for subclasses.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.sdk.NofChannelAgreementListener;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKParams;
import com.teldetro.sdk.connect.NofConnectSDK;

import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class BaseSDK {
    protected Activity activity;
    /**
     * 标记sdk初始化之后执行登陆
     */
    private boolean loginAfterInit;
    /**
     * Compared by ordinal in isInited and isLogined, so the order of the enum constants is part of
     * the logic: reordering them changes both checks.
     */
    protected SDKState state = SDKState.StateDefault;

    //初始化            默认            初始化中            初始化完成        登陆中            登陆完成
    protected enum SDKState {StateDefault, StateIniting, StateInited, StateLogin, StateLogined}

    public BaseSDK() {
        activity = NofSDK.getInstance().getContext();
    }

    private void parseSDKParams(NofSDKParams twparams) {
        Log.i("nof", "f get params");
        getParams(twparams);
    }

    public void initSDK(NofSDKParams twparam) {
        parseSDKParams(twparam);
        Log.i("nof", "f init sdk");
        init();
        // Set by loginSDK when it was called before init completed. initSucc runs the deferred
        // login; here it runs only once init has completed.
        if (loginAfterInit && isInited()) {
            loginAfterInit = false;
            loginSDK();
        }
    }

    public void loginSDK() {
        Log.i("nof", "f login sdk");
        // Each call made before init completes calls init() again and returns without logging in;
        // initSucc later replays one login.
        if (!isInited()) {
            //如果sdk没有初始化，则初始化完成之后执行登陆
            loginAfterInit = true;
            init();
            return;
        } else {
            // A login started once inited also serves one deferred by an earlier call.
            loginAfterInit = false;
            // When offline, this returns without logging in, without changing state and without
            // reporting anything to NofSDK.
            if (!isNetworkAvailable(NofSDK.getInstance().getContext())) {
                return;
            }
        }

        // The state moves to StateLogin before the hook runs; only loginSucc moves it on to
        // StateLogined.
        state = SDKState.StateLogin;
        login();
    }

    /**
     * Reads the active network from the system ConnectivityManager; no active network (null) or
     * any exception counts as unavailable.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            return ((netinfo != null) && netinfo.isAvailable());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void logoutSDK() {
        Log.i("nof", "f logout sdk");
        logout();
    }

    public void paySDK(NofPayParams twparams) {
        Log.i("nof", "f pay sdk");
        pay(twparams);
    }


    protected abstract void init();

    protected abstract void login();

    protected abstract void getParams(NofSDKParams out);

    protected abstract void logout();

    protected abstract void exit();

    protected abstract void pay(NofPayParams out);

    protected abstract void agreementAccept(Activity context, NofChannelAgreementListener agreementState);

    /**
     * True only at StateLogined: StateLogin has ordinal 3, below StateLogined's 4, so a login in
     * progress reads as not logged in.
     */
    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    /**
     * 处理登出时的结果
     */
    protected void logoutSucc() {
        NofSDK.getInstance().onResultByChannel(8, "logout success");
    }

    /**
     * 处理初始化成功之后的回调操作
     */

    protected void initSucc() {
        // The state must be set first, because the deferred loginSDK below checks isInited and
        // would otherwise call init() again.
        state = SDKState.StateInited;
        NofSDK.getInstance().onResultByChannel(1, "init success");
        Log.i("nof", "init success");
        if (loginAfterInit) {
            loginAfterInit = false;
            loginSDK();
        }
    }

    /**
     * 处理初始化失败之后的回调操作
     */

    protected void initFail() {
        NofSDK.getInstance().onResultByChannel(2, "init fail");
        Log.i("nof", "init fail");
    }

    /**
     * 处理支付成功之后的回调操作
     */

    protected void paySucc() {
        NofSDK.getInstance().onResultByChannel(10, "pay success");
    }

    /**
     * 处理支付失败之后的回调操作
     */

    protected void payFail() {
        NofSDK.getInstance().onResultByChannel(11, "pay fail");
    }

    /**
     * 处理支付取消之后的回调操作
     */

    protected void payCancel() {
        NofSDK.getInstance().onResultByChannel(33, "pay cancel");
    }

    /**
     * 处理登陆成功之后的回调操作
     */
    protected void loginSucc() {
        // Only the state changes here; the subclass reports the login result to NofSDK.
        state = SDKState.StateLogined;
    }

    protected void exitSucc() {
        NofSDK.getInstance().onResultByChannel(34, "exit success");
    }

    /**
     * 设置为未实名认证状态
     */
    protected void setAuthenticationUnnamed() {
        // Unnamed means code 0 and age 0 on the authentication record held by NofConnectSDK.
        NofConnectSDK.getInstance().getAuthenticationBean().setCode(0);
        NofConnectSDK.getInstance().getAuthenticationBean().setAge(0);
    }

    protected void setAuthenticationUnderage() {
        // This record gets code 1; age 12 marks underage, and below, age 18 marks adult.
        NofConnectSDK.getInstance().getAuthenticationBean().setCode(1);
        NofConnectSDK.getInstance().getAuthenticationBean().setAge(12);
    }

    protected void setAuthenticationAdult() {
        NofConnectSDK.getInstance().getAuthenticationBean().setCode(1);
        NofConnectSDK.getInstance().getAuthenticationBean().setAge(18);
    }


    /**
     * Builds the login payload as a JSON string from the channel's openid and token, plus device,
     * agent and site values read from the NofSDK context. If any put throws, the trace is printed
     * and whatever was added so far is still returned.
     */
    protected String getThirdLoginParam(String openid, String accress_token) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", openid);
            json.put("access_token", accress_token);

            json.put("uuid", Util.getDeviceParams(NofSDK.getInstance().getContext()));
            json.put("agent_id", CommonFunctionUtils.getAgentId(NofSDK.getInstance().getContext()));
            json.put("site_id", CommonFunctionUtils.getSiteId(NofSDK.getInstance().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * StateInited, StateLogin and StateLogined all count as inited, since their ordinals are 2 or
     * higher.
     */
    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }
}

/*
 * Channel integration built on JHSDK and used as one shared instance. init registers an activity
 * callback that passes each lifecycle and result event to JHSDK. It then starts JHSDK with a
 * listener that maps init, login, pay and logout results onto the BaseSDK handlers, so those
 * outcomes arrive asynchronously through that listener. login, pay, logout and exit call JHSDK
 * directly; pay needs callbackURL, which getParams fills when initSDK runs. submitExtraData turns
 * game role events into JHSDK role calls.
 */
package com.a.b.c.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.ShActivityCallbackAdapter;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.sdk.NofChannelAgreementListener;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKParams;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class Tsdk extends BaseSDK {

    /**
     * Read from the Callback_URL parameter by getParams and attached to every order in pay; it
     * stays null until initSDK has run.
     */
    private String callbackURL;
    private static Tsdk mInstance = null;

    private Tsdk() {

    }

    /**
     * Created on the first call and reused afterwards, so every adapter shares one state and one
     * pending-login flag.
     */
    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    @Override
    public void getParams(NofSDKParams out) {
        callbackURL = out.getString("Callback_URL");
    }

    @Override
    public void init() {
        Log.i("nof", "s init sdk");

        // Each override calls super first and then passes the same event to JHSDK with NofSDK's
        // activity. JHSDK therefore sees the host activity's lifecycle only after init has
        // registered this callback.
        NofSDK.getInstance().setActivityCallback(new ShActivityCallbackAdapter() {


            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Log.i("nof", "s init onCreate");
            }

            @Override
            public void onStart() {
                super.onStart();
                JHSDK.getInstance().onStart(NofSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                JHSDK.getInstance().onPause(NofSDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                JHSDK.getInstance().onRestart(NofSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                super.onResume();
                JHSDK.getInstance().onResume(NofSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                JHSDK.getInstance().onStop(NofSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                JHSDK.getInstance().onDestroy(NofSDK.getInstance().getContext());
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                JHSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                JHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                JHSDK.getInstance().onNewIntent(intent);
            }
        });

        // Passed with its default values; nothing is set on it here.
        JHInitParams initInfo = new JHInitParams();

        JHSDK.getInstance().init(NofSDK.getInstance().getContext(), initInfo, new JHSDK.onSDKListener() {
            @Override
            public void onInitFailed(int code, String s) {
                Tsdk.this.initFail();
                Log.i("nof", "s init sdk fail");
            }

            @Override
            public void onInitSuccess() {
                // initSucc moves the state to StateInited and runs any login that loginSDK
                // deferred.
                Tsdk.this.initSucc();
                Log.i("nof", "s init sdk succ");
            }

            @Override
            public void onLogout() {
                Log.i("nof", "s logout");
                // Runs the full logout path, which calls JHSDK logout and reports logout success
                // to NofSDK.
                Tsdk.this.logout();
            }

            @Override
            public void onLoginSuccess(User user) {
                Log.i("nof", "s login succ");
                // The state reaches StateLogined before the payload is sent, so isLogined is
                // already true when NofSDK receives the result.
                Tsdk.this.loginSucc();
                // The user's sign is passed as the token and the timestamp as the third value of
                // the overload below.
                String resultData = Tsdk.this.getThirdLoginParam(user.userId, user.sign, user.timestamp);
                NofSDK.getInstance().onLoginResult(resultData, "");
                Tsdk.this.loginSucc();
            }

            @Override
            public void onLoginFailed(int code, String s) {
                // Only logs: the state stays at StateLogin and nothing is reported to NofSDK.
                Log.i("nof", "s login fail");
            }

            @Override
            public void onPaySuccess(JHOrder jhOrder) {
                Log.i("nof", "s pay succ");
                Tsdk.this.paySucc();
            }

            @Override
            public void onPayFailed(int code, String s) {
                Log.i("nof", "s pay fail");
                Tsdk.this.payFail();
            }

            @Override
            public void onExitSuccess() {
                // Only logs; exitSucc is not called from here.
                Log.i("nof", "s exit succ");
            }
        });
    }


    @Override
    public void login() {
        Log.i("nof", "s login sdk");
        // Reached through loginSDK, which has already checked init and the network; the outcome
        // arrives in onLoginSuccess or onLoginFailed.
        JHSDK.getInstance().login(NofSDK.getInstance().getContext());
    }

    /**
     * Extends the base payload with the timestamp and writes the second argument under both
     * access_token and sign. If a put fails, the partial JSON is returned.
     */
    protected String getThirdLoginParam(String openid, String accress_token, String timestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("openid", openid);
            json.put("access_token", accress_token);
            json.put("sign", accress_token);
            json.put("uuid", Util.getDeviceParams(NofSDK.getInstance().getContext()));
            json.put("agent_id", CommonFunctionUtils.getAgentId(NofSDK.getInstance().getContext()));
            json.put("site_id", CommonFunctionUtils.getSiteId(NofSDK.getInstance().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void pay(NofPayParams out) {
        Log.i("nof", "sdk pay");

        // Copies the game's order into a JHSDK order; the role level becomes a string by
        // concatenation.
        JHOrder info = new JHOrder();
        info.setServerId(out.getServerId());
        info.setRoleId(out.getRoleId());
        info.setRoleName(out.getRoleName());
        info.setProductName(out.getProductName());
        info.setServerName(out.getServerName());
        info.setCallBackInfo("");
        info.setProductId(out.getProductId());
        info.setCallbackURL(callbackURL);
        info.setCpOrderId(out.getOrderID());
        info.setLastMoney("0");
        info.setRoleLevel(out.getRoleLevel() + "");
        info.setVipLevel(out.getVip());
        // The price is multiplied by 100 and rounded, so 6.0 gives 600 and 12.5 gives 1250.
        info.setAmount(Math.round(out.getPrice() * 100));
        info.setSaleAmount(100.00f);

        JHSDK.getInstance().pay(NofSDK.getInstance().getContext(), info);
    }

    @Override
    public void logout() {
        Log.i("nof", "s logout sdk");
        // logoutSucc reports success right after the request, without waiting for a JHSDK
        // callback.
        JHSDK.getInstance().logout(NofSDK.getInstance().getContext());
        logoutSucc();
    }

    @Override
    public void exit() {
        Log.i("nof", "exit sdk");

        // When JHSDK offers its own exit view, that view handles exit; otherwise the host activity
        // from NofSDK is finished directly.
        if (JHSDK.getInstance().hasExitView()) {
            JHSDK.getInstance().showExitView(NofSDK.getInstance().getContext());
        } else {
            NofSDK.getInstance().getContext().finish();
        }
    }


    @Override
    protected void agreementAccept(Activity context, NofChannelAgreementListener agreementState) {
    }


    public void submitExtraData(NofUserExtraData sdkData) {

        // The vip level and role creation time become strings by concatenation.
        JHRoleData data = new JHRoleData();
        data.setRoleId(sdkData.getRoleID());
        data.setRoleName(sdkData.getRoleName());
        data.setRoleLevel(sdkData.getRoleLevel());
        data.setServceId(sdkData.getServerID());
        data.setServceName(sdkData.getServerName());
        data.setVipLevel(sdkData.getVip() + "");
        data.setUserMoney(sdkData.getMoneyNum());
        data.setRoleCTime(sdkData.getRoleCreateTime() + "");

        // 2: 创建角色, 3: 进入服务器, 4: 角色升级
        switch (sdkData.getDataType()) {
            case 2:
                JHSDK.getInstance().roleCreate(NofSDK.getInstance().getContext(), data);
                break;
            case 3:
                JHSDK.getInstance().roleLogin(NofSDK.getInstance().getContext(), data);
                break;
            case 4:
                JHSDK.getInstance().roleLevelUp(NofSDK.getInstance().getContext(), data);
                break;
            // Any other data type sends nothing to JHSDK.
            default:
                break;
        }
    }

    public void startGameCenter(String roleID) {

        // Only logs; no call is made to JHSDK.
        Log.e("nof", "点击游戏商城startGameCenter");
    }

}

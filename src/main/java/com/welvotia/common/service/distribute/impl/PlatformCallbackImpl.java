/*
 * Bridges channel SDK events back to the game's listener. Login results are first stored in the
 * shared User singleton through PlatformCallbackImplUtil. They are then verified either by the
 * server or by parsing the channel's own JSON, depending on the platform name SDKManager reports.
 * Order creation goes through ApiClient, and pay codes become listener calls. Order notices are
 * sent to the server from a new worker thread. The activity, listener and channel given to the
 * constructor are reused for every callback.
 */
package com.welvotia.common.service.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvotia.common.JHSDK;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPayNotifyBack;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.pay.order.OrderManagerChannel;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class PlatformCallbackImpl implements IPlatformCallback {

    Activity mActivity;
    IChannel mImpl;
    JHSDK.onSDKListener mBack;
    AdvertSdkObserverImpl mAdvertImpl;


    public PlatformCallbackImpl(Activity act, JHSDK.onSDKListener back, IChannel impl, AdvertSdkObserverImpl advertImpl) {
        mActivity = act;
        mImpl = impl;
        mBack = back;
        mAdvertImpl = advertImpl;
    }


    @Override
    public void onInit(String code, HashMap<String, String> params) {
    }

    @Override
    public void onLoginSuccess(String openId, String username, JSONObject json, String expand, Handler handler) {
        LoggerUtil.d("实现类回调发送登录--");
        HashMap<String, String> uData = new HashMap<>();
        PlatformCallbackImplUtil.putUserLoginInfo(mActivity, openId, username, json, uData);
        // For the three listed platform names, the channel JSON already carries the signed user
        // data, so it is parsed locally by JIHUILoginVerify and json must be non-null here. Every
        // other platform sends uData to the server for verification.
        if (!SDKManager.getInstance().getPlatformName().equals("platform")
                && !SDKManager.getInstance().getPlatformName().equals("hykb")
                && !SDKManager.getInstance().getPlatformName().equals("taptap")) {
            // A null expand is a normal login, and "1" marks a user switch through isChangeUser.
            // Any other value stops after the user data has been stored, so no verification or
            // listener call follows.
            if (expand == null) {
                User.getInstance().isChangeUser = false;
                PlatformCallbackImplUtil.userLoginVerify(mActivity, uData, handler, mBack, mImpl);
            } else {
                if (expand.equals("1")) {
                    User.getInstance().isChangeUser = true;
                    PlatformCallbackImplUtil.userLoginVerify(mActivity, uData, handler, mBack, mImpl);
                }
            }
        } else {
            User.getInstance().isChangeUser = false;

            PlatformCallbackImplUtil.JIHUILoginVerify(mActivity, json.toString(), handler, mBack, mImpl);
        }
    }

    @Override
    public void onLoginFail(int statusCode) {
        PlatformCallbackImplUtil.ShowLoginFail(mActivity, mBack, statusCode);
    }

    /**
     * 返回订单信息，返回
     *
     * @param json        自定义数据，跟服务交互使用
     * @param info        订单信息
     * @param httpsResult 回调
     */
    @Override
    public void getOrderId(JSONObject json, JHOrder info, HttpsRequest.ResultInfoCallBack httpsResult) {
        LoggerUtil.d("特殊渠道下单");
        // The order is created by the server request, and httpsResult receives the reply when it
        // finishes.
        ApiClient.getInstance(mActivity).orderCreate(info, json, httpsResult);
    }


    @Override
    public void onPayFinish(int code, JHOrder order) {
        PlatformCallbackImplUtil.showPayResult(code, order, mBack);
    }


    @Override
    public void noticeOrder(final JSONObject backData) {
        if (backData == null) {
            return;
        }
        // Looper.prepare gives this worker thread a message queue, which creating a Handler on a
        // thread requires. Looper.loop then blocks the thread processing that queue, so the thread
        // keeps running after sendOrder returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                // 只有主线程才受ANR监控，这里开了子线程用于通知服务端
                Looper.prepare();
                OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), backData);
                Looper.loop();
            }
        }).start();


    }

    @Override
    public void noticeOrder(final JSONObject backData, IPayNotifyBack back) {
        if (backData == null) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                // 只有主线程才受ANR监控，这里开了子线程用于通知服务端
                Looper.prepare();
                // The value returned by sendOrder is handed to back on this worker thread, not on
                // the main thread.
                back.getNotifyResult(OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), backData));
                Looper.loop();
            }
        }).start();


    }


}

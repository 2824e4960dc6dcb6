/*
 * Core contract every channel implements. initBeforeSDK and init set the channel up, then login,
 * logout, pay and role reports go through it. init receives two callbacks, one toward the game and
 * one for the channel's login and pay results. Through isNeedChargeSign and getOrderId, a channel
 * can also take over creating the order id.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.httpdns.HttpsRequest;

/**
 * 渠道接入接口：SDKManager 按类名加载渠道实现（ChannelApi），登录、支付、角色上报都经由它转给渠道。
 * 其余能力（生命周期、权限、实名、隐私等）由渠道按需另行实现 distribute 包中的其它接口。
 */
public interface IChannel {

    /** 初始化前的准备，完成后回调 callback1 */
    void initBeforeSDK(Activity activity, Callback1 callback1);

    /** 初始化渠道，结果通过 callBack 通知游戏，渠道登录、支付结果交给 implCallback */
    void init(Activity context, JHInitParams info, JHSDK.onSDKListener callBack, IPlatformCallback implCallback);

    void login(Activity context);

    void logout(Activity context);

    void pay(Activity activity, JHOrder chargeInfo);

    /** @return 渠道是否自己显示了退出框 */
    boolean showExitView(Activity context);

    void setDebug(boolean debug);

    /** 角色登录数据上报 */
    void submitGameData(Activity context, JHRoleData data);

    void onDestroy(Activity activity);

    String getPlatformName();

    String getPlatformVersion();

    String getUserId();

    /**
     * Whether the channel offers an exit view at all; showExitView's return value says whether one
     * was actually shown.
     */
    boolean hasExitView();

    /** 为 true 时订单由渠道自己生成（getOrderId） */
    boolean isNeedChargeSign();

    /**
     * Called when isNeedChargeSign is true; the id comes back through resultInfoCallBack rather
     * than as a return value.
     */
    void getOrderId(JHOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack);
}

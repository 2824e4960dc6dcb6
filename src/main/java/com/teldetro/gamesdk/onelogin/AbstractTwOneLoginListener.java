package com.teldetro.gamesdk.onelogin;

/**
 * 鉴权页交互监听类
 *
 */
public abstract class AbstractTwOneLoginListener {

    /**账号登录*/
    public final static int EVENT_ACCOUNT_LOGIN = 1;
    /**注册*/
    public final static int EVENT_REGISTER = 2;
    /**手机登录*/
    public final static int EVENT_ORDER_PHONE = 3;
    /**返回*/
    public final static int EVENT_BACK = 4;
    /**点击关闭控件*/
    public final static int EVENT_ClOSE = 5;

    /**
     * 预取号成功
     * @param number 手机号
     * @param isWhiteProtocol 是否是白名单用户 ,true 是白名单用户
     */
    public void onPreGetTokenSuccess(String number,boolean isWhiteProtocol){

    }

    /**
     * 预取号失败
     * @param code 错误码
     * @param msg 错误信息
     */
    public void onPreGetTokenFail(int code,String msg){

    }

    /**取号成功
     *
     * @param timerout 耗时
     * @param carrierName 运营商名
     * @param secret 隐私主要信息
     */
    public void onRequestTokenSuccess(String timerout,String carrierName,String secret){

    }

    /**
     * 取号失败
     * @param code 错误码
     * @param msg 错误信息
     */
    public void onRequestTokenFail(int code,String msg){

    }

    /**运营商界面初始化完成*/
    public void onAuthActivityCreate(){

    }

    /**隐私协议界面事件监听
     * eventCode有：
     * 1） EVENT_ACCOUNT_LOGIN 账号登录事件
     * 2） EVENT_REGISTER 注册事件
     * 3） EVENT_ORDER_PHONE 手机登录事件
     * 4） EVENT_BACK 返回事件
     * 5） EVENT_ClOSE 关闭事件
     * @param eventCode
     */
    public void onOperationEvent(int eventCode){

    }


}

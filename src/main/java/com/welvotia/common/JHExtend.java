/*
 * Routes extension requests from the game, each named by an integer function code, to SDKManager
 * and reports the outcome through an optional two-method callback. Only four codes are dispatched:
 * environment switch, privacy view, user agreement view and customer-service mini program. Every
 * other code goes to onFailed. The codes are instance fields rather than static constants, so
 * callers read them through getInstance(). isFunctionSupported answers false for every code.
 */
package com.welvotia.common;

import android.app.Activity;

import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.callback.Callback1;

public class JHExtend {

    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     * getInstance takes no lock.
     */
    private static JHExtend JHExtend = null;

    private JHExtend() {
    }

    public static JHExtend getInstance() {
        if (JHExtend == null) {
            JHExtend = new JHExtend();
        }
        return JHExtend;
    }

    /**
     * 功能类型定义
     */
    public final int UNDEFIEND = 0;                         //未定义功能
    /**
     * Because these are instance finals, a caller compares against getInstance().SHOW_PRIVACY and
     * so on, never JHExtend.SHOW_PRIVACY.
     */
    public final int SWITCH_PARAMS_DEBUG = 1;                   //切换正式包、测试包
    public final int SHOW_PRIVACY = 2;                      //查看隐私政策
    public final int USER_AGREEMENT = 3;                      //查看用户协议
    public final int ENTER_BBS = 101;                       //进入社区
    public final int ENTER_PLATFORM = 102;                      //进入平台
    public final int SHOW_TOOLBAR = 103;                    //显示工具栏
    public final int HIDE_TOOLBAR = 104;                    //隐藏工具栏
    public final int REAL_NAME_REGISTER = 105;                  //实名注册
    public final int ANTI_ADDICTION_QUERY = 106;                //防沉迷查询
    public final int SWITCH_ACCOUNT = 107;                    //切换账号
    public final int SHARE = 108;                       //游戏分享
    public final int CUSTOM = 109;                      //自定义功能
    public final int SPLASH = 120;                      //打开自定义开屏
    public final int WEBJS_ONRESUME_TIMERS = 200;                      //H5页面切回游戏时调用，用于恢复H5
    public final int OpenCustomerServiceMiniProgram = 201;   //打开客服小程序


    /**
     * 功能扩展回调接口
     */
    public interface ExtendCallBack {

        void onSuccess(Object... infos);

        void onFailed(Object... infos);
    }

    /**
     * 功能扩展接口（带回调，适用于需要反馈结果的功能提供）
     *
     * @param activity 当前上下文
     * @param funcType 功能类型参考JHExtend类申明{@link JHExtend}
     * @param infos 参数
     */
    public void callFunctionWithParamsCallBack(final Activity activity, int funcType, final ExtendCallBack callBack, Object... infos) {
        // Codes are tested in this order. SWITCH_PARAMS_DEBUG and OpenCustomerServiceMiniProgram
        // never touch callBack, so the caller gets no success or failure for those two.
        if (funcType == SWITCH_PARAMS_DEBUG) {
            //切换正式包、测试包
            SDKManager.getInstance().go2SwitchEnvironment(activity);
        } else if (funcType == SHOW_PRIVACY) {
            // onSuccess is called with no arguments once SDKManager fires its Callback1. The
            // object SDKManager passes in is dropped.
            SDKManager.getInstance().showPrivacy(activity, new Callback1() {
                @Override
                public void onCallBack(Object o) {
                    if (callBack!=null){
                        callBack.onSuccess();
                    }
                }
            });
        } else if (funcType == USER_AGREEMENT) {
            // Handled the same way as the privacy case: SDKManager's callback result is discarded,
            // and a null callBack is skipped.
            SDKManager.getInstance().userAgreement(activity, new Callback1() {
                @Override
                public void onCallBack(Object o) {
                    if (callBack!=null){
                        callBack.onSuccess();
                    }
                }
            });
        }else if (funcType == OpenCustomerServiceMiniProgram) {
            SDKManager.getInstance().openCustomerServiceMiniProgram(activity);
        }
        else if (callBack != null) {
            // Reached for any unmatched code, for example SHARE (108) or an undefined 999. The
            // fixed message is passed to onFailed. With a null callBack, the request is ignored
            // with no signal.
            callBack.onFailed("\u6b64\u6e20\u9053\u4e0d\u652f\u6301\u529f\u80fd");
        }
    }


    /**
     * 判断当前渠道SDK是否支持某个功能
     *
     * @param funcType 功能类型参考JHExtend类申明{@link JHExtend}
     * @return 是否支持功能
     */
    public boolean isFunctionSupported(int funcType) {
        // No code is inspected, so the result is false for every funcType, including codes that
        // callFunctionWithParamsCallBack handles.
        boolean isSupported = false;

        return isSupported;
    }
}

package com.welvotia.platform.api;

import android.app.Activity;
import android.content.Context;

import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;

/**
 * 平台 SDK 的对外能力，由 SdkApiImpl 实现，SdkCenterManger 调用。
 */
public interface SdkApi {

    void setDebuggable(boolean isdebuggable);

    void init(Activity activity, PlatformInitInfo info, InitCallBack initCallBack);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void showloginView(Activity activity, LoginCallBack loginCallBack);

    void showReLogionView(Activity activity, LoginCallBack callBack);

    void DoRelease(Context context);

    void showChargeView(Activity activity, PayInfo info);

    void controlFlowView(Activity activity, boolean isShow);

    void createFloatView(int[] location);
}

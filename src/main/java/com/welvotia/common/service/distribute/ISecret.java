package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.utils.callback.Callback1;

/**
 * 自带隐私协议页的渠道实现此接口。
 */
public interface ISecret {

    void showPrivacy(Activity activity, Callback1 callback1);

    void onUserAgreement(Activity activity, Callback1 callback1);
}

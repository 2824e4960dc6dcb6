package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.callback.Callback1;

/**
 * 支付前需要自行校验的渠道实现此接口：callback1 收到 Boolean true 才继续下单。
 */
public interface IQXSDK {

    void payCheck(Activity activity, JHOrder chargeInfo, Callback1 callback1);
}

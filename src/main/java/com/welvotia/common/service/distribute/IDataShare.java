package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.utils.callback.Callback1;

/**
 * 登录成功后需要拉取渠道数据的渠道实现此接口。
 */
public interface IDataShare {

    void getDataJson(Activity activity, Callback1 callback1);
}

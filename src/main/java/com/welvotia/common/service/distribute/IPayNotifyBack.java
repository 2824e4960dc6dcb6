package com.welvotia.common.service.distribute;

import com.welvotia.utils.httpdns.ResultInfo;

/**
 * 渠道订单通知服务器后的结果回调。
 */
public interface IPayNotifyBack {

    void getNotifyResult(ResultInfo result);
}

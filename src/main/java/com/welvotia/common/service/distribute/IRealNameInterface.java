package com.welvotia.common.service.distribute;

/**
 * 登录验证要求实名时（ext.is_realname 为 1）打开渠道实名的渠道实现此接口。
 */
public interface IRealNameInterface {

    void openRealName();
}

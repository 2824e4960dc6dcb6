package com.welvotia.common.service.distribute;

/**
 * 需要注册事件的渠道实现此接口。
 */
public interface IAdvert {

    /** 登录验证结果为新注册用户 */
    void setRegister();
}

package com.welvotia.common.service.distribute;

/**
 * 需要权限申请结果的渠道实现此接口。
 */
public interface IPermission {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHRoleData;

/**
 * 需要角色创建、升级数据的渠道实现此接口。
 */
public interface IRoleDataAnaly {

    void roleCreate(Activity activity, JHRoleData data);

    void roleLevelUpdate(Activity activity, JHRoleData data);
}

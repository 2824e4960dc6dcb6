package com.welvotia.common.model;

/**
 * 角色好友，JHRoleData 的好友列表项。
 */
public class RoleFriend {
}

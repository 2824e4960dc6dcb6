package com.teldetro.gamesdk.event;

/**
 * 退出登录事件
 */
public class LogoutEvent {
}

package com.welvotia.platform.entry;

/**
 * 初始化结果里的版本更新信息。
 */
public class UpdateInfo {
}

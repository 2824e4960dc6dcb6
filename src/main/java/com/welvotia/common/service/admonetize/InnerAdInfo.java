/*
 * Public mutable fields only; the counters start at 0 and the strings at null until filled in.
 */
package com.welvotia.common.service.admonetize;

/**
 * 一次广告展示的信息，随广告变现日志上报。
 */
public class InnerAdInfo {

    /** 广告位ID */
    public String display_type_id;
    /** 广告位置名称 */
    public String display_position_name;
    /** 广告样式类型 */
    public String display_type;
    /** 播放时长（秒） */
    public int play_duration;
    /** 播放次数 */
    public int play_count;
    public String platform_app_id;
}

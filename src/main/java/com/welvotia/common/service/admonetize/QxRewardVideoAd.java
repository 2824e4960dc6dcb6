/*
 * A single-method contract that loads a reward video ad for an activity.
 */
package com.welvotia.common.service.admonetize;

import android.app.Activity;

/**
 * 激励视频广告：角色上报后预加载。
 */
public interface QxRewardVideoAd {

    void load(Activity activity);
}

/*
 * Lifecycle hooks a channel adds on top of IChannel. The start, restart, resume, pause and stop
 * hooks receive the activity, while the result, intent, configuration and touch hooks receive only
 * their event data.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

/**
 * 需要游戏 Activity 生命周期的渠道实现此接口。
 */
public interface IActivityCycle extends IChannel {

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void dispatchTouchEvent(MotionEvent ev);
}

/*
 * An abstract receiver for extension events, each given as an event code, a placement id and a
 * Bundle of extra data.
 */
package com.teldetro.gamesdk.callbackadapter;

import android.os.Bundle;

/**
 * 扩展事件回调，由游戏通过 NofSDK.setExtraChangedCallBack 设置
 */
public abstract class ExtraChangedCallBackAdapter {

    public abstract void onExtraChanged(int eventCode, String placementId, Bundle extraData);
}

package com.welvotia.platform.api;

/**
 * 开场动画结束回调：SdkCenterManger.animation 传入，动画由 SdkApiImpl 处理。
 */
public interface AnimationCallBack {
}

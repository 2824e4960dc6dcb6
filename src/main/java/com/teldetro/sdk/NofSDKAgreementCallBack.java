/*
 * Single-method callback interface with no arguments and no result.
 */
package com.teldetro.sdk;

/**
 * 用户同意协议后的回调
 */
public interface NofSDKAgreementCallBack {
    void onAccept();
}

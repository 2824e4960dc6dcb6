/*
 * Fills every abstract hook of BaseSDK with an empty body, so the base entry points run their
 * logging and state checks but reach no channel. Because init() never calls initSucc, the state
 * stays at StateDefault.
 */
package com.a.b.c.a;

import android.app.Activity;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.sdk.NofChannelAgreementListener;
import com.teldetro.sdk.NofSDKParams;

/**
 * 此类只作为适配器用
 */
@SuppressWarnings("unused")
public class NofSDKAdapter extends BaseSDK {

    @Override
    public void getParams(NofSDKParams out) {

    }

    @Override
    public void init() {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void pay(NofPayParams out) {

    }


    @Override
    protected void agreementAccept(Activity context, NofChannelAgreementListener agreementState) {
    }
}

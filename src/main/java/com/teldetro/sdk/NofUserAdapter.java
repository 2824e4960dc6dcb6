/*
 * Abstract base for a channel's user plugin: subclasses must supply login, logout, exit and
 * game-center entry, while role reports and the agreement dialog have defaults they may override
 * or call through super.
 */
package com.teldetro.sdk;

import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.SDKPlugin;

/**
 * Base of the channel's user plugin (type 1 in NofPluginFactory): plugin.NofUser hands the game's
 * user calls on to it.
 */
public abstract class NofUserAdapter implements NofPlugin {

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void startGameCenter(String roleID);

    /**
     * Base handling of a role report; channels call it before passing the data on.
     */
    public void submitExtraData(NofUserExtraData data) {
        LogUtil.i("submitExtraData dataType : " + data.getDataType() + ", roleId : " + data.getRoleID());
    }

    /**
     * A channel without a privacy dialog of its own shows the SDK's agreement instead.
     */
    public void showAgreementDialog() {
        // Goes through SDKPlugin with the activity and pre-init bean that NofConnectSDK currently
        // holds, so it depends on NofConnectSDK already having both.
        SDKPlugin.getInstance().showAgreement(NofConnectSDK.getInstance().getActivity(), NofConnectSDK.getInstance().getInitBeforeBean());
    }
}

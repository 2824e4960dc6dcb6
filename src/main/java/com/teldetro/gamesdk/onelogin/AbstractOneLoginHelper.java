/*
 * Defines the one-click login operations as overridable methods that all do nothing by default.
 * isPreGetTokenSuccess returns false, so a bare instance never reports a pre-fetched token.
 * OneLoginManager hands out an instance of a subclass.
 */
package com.teldetro.gamesdk.onelogin;

import android.app.Activity;
import android.content.Context;

/**
 * 一键登录工具类
 *
 */
public abstract class AbstractOneLoginHelper {

    public void init(Context context, String appId) {

    }



    public void preGetToken() {

    }

    public void preGetToken(boolean threeLogin) {

    }

    public boolean isPreGetTokenSuccess() {
        return false;
    }

    public void requestToken(Activity activity, boolean threeLogin) {

    }

    public void requestToken(Activity activity, String number,
                             boolean isWhiteProtocol, boolean threeLogin) {

    }

    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener abstractTwOneLoginListener){

    }

}

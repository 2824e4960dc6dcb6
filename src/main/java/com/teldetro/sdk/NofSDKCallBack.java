/*
 * Result callbacks for init and logout states, login with the user, payment state, exit and
 * deletion flags, and extension data.
 */
package com.teldetro.sdk;

import com.teldetro.gamesdk.net.model.ExtensionBean;

public interface NofSDKCallBack {

  void onInitResult(int state);

  void onLoginResult(com.teldetro.gamesdk.net.model.NofUser info);

  void onLogoutResult(int state);

  void onPayResult(int state);

  void onExitResult(boolean status);

  void onDeleteAccountResult(boolean status);

  void onExtension(ExtensionBean bean);
}

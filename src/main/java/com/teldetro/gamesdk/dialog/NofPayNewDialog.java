package com.teldetro.gamesdk.dialog;

import com.teldetro.gamesdk.internal.pay.dialog.PayDialog;

/**
 * 旧的收银台入口（NofControlCenter.newPay），与 PayDialog 是同一个收银台。
 */
@Deprecated
public class NofPayNewDialog extends PayDialog {
}

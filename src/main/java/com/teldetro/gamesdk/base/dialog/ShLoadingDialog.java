package com.teldetro.gamesdk.base.dialog;

import com.teldetro.gamesdk.widget.LoadingDialog;

/**
 * 加载中弹框 (SDK entry points)
 * The same single loading dialog as widget.LoadingDialog, under the name the SDK's start-up and
 * plug-in code use: showDialogForLoading / cancelDialogForLoading.
 */
public class ShLoadingDialog extends LoadingDialog {
}

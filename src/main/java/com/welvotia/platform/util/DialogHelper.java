/*
 * Builds and shows the platform's dialogs: tips dialogs that differ only in whether the close and
 * cancel controls appear, a progress dialog with a looping animation, and a notice ad dialog.
 * Every public tips method goes through the private showTips, and the variants without a cancel
 * control pass an empty cancel text. The progress dialog's animation is started after show and
 * stopped by its dismiss listener, so it runs only while the dialog is up.
 */
package com.welvotia.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvotia.platform.ui.dialog.TipsDialog;

public class DialogHelper {

	private static TipsDialog showTips(Activity context, boolean isShowClose,
			boolean isShowCancel, String titleText, String contentText,
			String actionText, String cancelText) {
		TipsDialog dialog;
		// The dialog is configured and shown only while the Activity is alive. Otherwise a bare,
		// unshown dialog is returned, so callers always receive an instance and never need a null
		// check.
		if (context != null && !context.isFinishing()) {
			dialog = new TipsDialog(context, isShowClose, isShowCancel);
			dialog.setTitleText(titleText);
			dialog.setContentText(contentText);
			dialog.setActionText(actionText);
			dialog.setCancelText(cancelText);
			dialog.show();
		} else {
			dialog = new TipsDialog(context, isShowClose, isShowCancel);
		}
		return dialog;
	}

	public static Dialog showProgress(final Context context, String message,
			boolean cancelable) {
		final MyProgressDialog progressDialog = new MyProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// The cancelable flag only governs the back key; a touch outside the dialog never closes
		// it.
		progressDialog.setCanceledOnTouchOutside(false);

		// Stopping the animation on dismiss covers every way the dialog can close, whether by back
		// key, by code or by the host.
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						progressDialog.stopAnimation();
					}
				});
		progressDialog.show();
		// The animation starts after show() so that it begins once the dialog's window is
		// attached.
		progressDialog.startAnimation();
		return progressDialog;
	}

	public static Dialog showNoticeAdDialog(final Context context,
			String noticeImageUrl, String noticeJumpUrl, String adTitle) {
		NoticeAdDialog nad = new NoticeAdDialog(context, noticeImageUrl,
				noticeJumpUrl, adTitle);
		nad.setCancelable(true);
		nad.setCanceledOnTouchOutside(false);
		nad.show();
		return nad;
	}

	public static TipsDialog showTips(Activity context, String titleText,
			String contentText, String actionText, String cancelText) {
		return showTips(context, true, true, titleText, contentText, actionText,
				cancelText);
	}

	public static TipsDialog showTipsNoCloseAndNoCancel(Activity context,
			String titleText, String contentText, String actionText) {
		return showTips(context, false, false, titleText, contentText,
				actionText, "");
	}

	public static TipsDialog showTipsOnlyNoCancel(Activity activity,
			String titleText, String contentText, String actionText) {
		return showTips(activity, true, false, titleText, contentText,
				actionText, "");
	}

	public static TipsDialog showTipsOnlyNoClose(Activity activity,
			String titleText, String contentText, String actionText,
			String cancelText) {
		return showTips(activity, false, true, titleText, contentText,
				actionText, cancelText);
	}

}

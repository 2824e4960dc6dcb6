/*
 * A title-less notice dialog on a transparent background, built from the "gowan_notice_ad" layout,
 * with a close icon and a tappable image. Tapping the image dismisses the dialog and opens the
 * notice URL taken from GowanService.initResult's init notice. A urlType of "1" hands the URL to
 * any ACTION_VIEW handler; every other value opens WebviewPageActivity with the URL and flag 1.
 */
package com.welvotia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.utils.ui.ResUtils;

class NoticeAdDialog extends Dialog {

	public NoticeAdDialog(final Context context, String noticeImageUrl,
			String noticeJumpUrl, String adTitle) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				ResUtils.getResId(context, "layout", "gowan_notice_ad"), null);
		ImageView ivClose = (ImageView) view.findViewById(ResUtils.getResId(
				context, "id", "gowan_notice_ad_close"));
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing check keeps a repeated tap from dismissing a dialog that is
				// already gone.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		ImageView imageView = (ImageView) view.findViewById(ResUtils.getResId(
				context, "id", "gowan_notice_ad_img"));

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
				// Writing the constant first means a null urlType takes the in-app webview branch
				// instead of throwing.
				if ("1"
						.equals(GowanService.initResult.getInitNotice()
								.getUrlType())) {
					Uri uri = Uri.parse(GowanService.initResult.getInitNotice()
							.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							WebviewPageActivity.class);
					intent.putExtra("webview_url",
							GowanService.initResult.getInitNotice().getUrl());
					intent.putExtra("flag", 1);
					context.startActivity(intent);
				}
			}
		});

		setContentView(view);

	}

}

/*
 * A title-less progress dialog with a transparent background that dims the screen behind it. It
 * inflates the "gowan_loading" layout by resource name through ResUtils, keeps the message view,
 * and takes the frame animation from the image view's drawable. The start and stop calls check
 * isRunning, so repeated calls do nothing.
 */
package com.welvotia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.ui.ResUtils;

class MyProgressDialog extends Dialog {

	private AnimationDrawable animationDrawable;
	private TextView mMessage;

	public MyProgressDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setDimAmount(0.8f);
		// Android requires the window feature to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				ResUtils.getResId(context, "layout", "gowan_loading"), null);
		mMessage = (TextView) view.findViewById(ResUtils.getResId(context,
				"id", "gowan_loading_message"));
		ImageView imageView = (ImageView) view.findViewById(ResUtils.getResId(
				context, "id", "gowan_loading_img"));
		// The cast requires the image's drawable to be an AnimationDrawable; a null drawable
		// leaves the field null, and the start and stop guards allow for that.
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		setContentView(view);
	}

	void setMessage(String message) {
		mMessage.setText(message);
	}

	void startAnimation() {
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

}

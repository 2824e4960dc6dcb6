/*
 * Builds a dialog with a title, an input field and either one action button or a left/right pair
 * of buttons, and returns the entered text through getLimit. init binds the views by resource name
 * and hides the close image. Callers then set texts and click listeners, and call showBottomAction
 * to swap the single action for the pair. Back presses and outside touches never close it, so
 * closing depends on the listeners the callers attach.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLimitDialog extends Dialog {
    /**
     * Public fields, so callers can restyle the views directly besides using the setters below.
     */
    public TextView tvActionView;
    public TextView tvTitleView;
    public EditText etContentView;
    public TextView bottomLeftView;
    public TextView bottomRightView;

    private ImageView closeView;
    private LinearLayout llActionView;

    public SetLimitDialog(Context context) {
        super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    /**
     * Public, but the constructor already calls it; calling it again sets the content view again
     * and rebinds every field.
     */
    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("gowan_set_limit_dialog", "layout", context.getPackageName()));
        tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        etContentView = (EditText) findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        // The close image stays hidden until showCloseImage. No click listener is attached to it
        // here.
        closeView.setVisibility(View.GONE);

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consumes both the down and up events of the back key. Every other key passes
                    // through.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * With a String argument this overload wins over Dialog.setTitle(CharSequence), so it writes
     * the in-layout title view, not the window title.
     */
    public void setTitle(String s) {
        tvTitleView.setText(s);
    }

    public void setAction(String s) {
        tvActionView.setText(s);
    }

    /**
     * These labels only appear after showBottomAction makes the button pair visible.
     */
    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }


    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the single action and shows the pair; nothing here switches back.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }


    public void setActionClick(View.OnClickListener linListener) {
        tvActionView.setOnClickListener(linListener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }


    /**
     * Returns the raw field text, which may be empty or non-numeric; parsing and range checks are
     * left to the caller.
     */
    public String getLimit() {
        return etContentView.getText().toString();
    }

}

/*
 * Shows a prompt dialog whose style, layout and view ids are looked up by name at run time with
 * getIdentifier in the host app's package, so the resources only need to exist under those names.
 * The constructor runs init, so every setter works right after construction. There are two action
 * layouts: a single action view, shown by default, and a left/right pair that showBottomAction
 * swaps in. The close icon starts hidden and dismisses the dialog once showCloseImage reveals it.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示弹窗：标题、内容，一个操作按钮或底部左右两个按钮，可选的关闭图标。
 */
public class BaseHintDialog extends Dialog {
    private TextView tvTitleView;
    private TextView tvContentView;
    private TextView tvActionView;
    private TextView bottomLeftView;
    private TextView bottomRightView;
    private ImageView closeView;
    private LinearLayout llActionView;
    private LinearLayout llBodyView;

    public BaseHintDialog(Context context) {
        // The style id is resolved while the arguments to super are built, because the theme must
        // reach the Dialog constructor; getIdentifier gives 0 for an unknown name.
        super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context) {
        // Content must be set before the findViewById lookups below, which search this layout;
        // each id name must exist in it, or the view is null and the first call on it fails.
        setContentView(context.getResources().getIdentifier("gowan_dialog_hint", "layout", context.getPackageName()));
        llBodyView = (LinearLayout) findViewById(context.getResources().getIdentifier("gowan_hint_body", "id", context.getPackageName()));
        tvTitleView = (TextView) findViewById(context.getResources().getIdentifier("tv_title", "id", context.getPackageName()));
        tvContentView = (TextView) findViewById(context.getResources().getIdentifier("tv_content", "id", context.getPackageName()));
        tvActionView = (TextView) findViewById(context.getResources().getIdentifier("tv_action", "id", context.getPackageName()));
        closeView = (ImageView) findViewById(context.getResources().getIdentifier("iv_close", "id", context.getPackageName()));
        llActionView = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_action", "id", context.getPackageName()));
        bottomLeftView = (TextView) findViewById(context.getResources().getIdentifier("tv_left", "id", context.getPackageName()));
        bottomRightView = (TextView) findViewById(context.getResources().getIdentifier("tv_right", "id", context.getPackageName()));
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps outside no longer dismiss the dialog; the back key still does, since cancelable
        // keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so it writes the
     * layout's title view, not the window title.
     */
    public void setTitle(String s) {
        tvTitleView.setText(s);
    }

    public void setContent(String s) {
        tvContentView.setText(s);
    }

    public void setAction(String s) {
        tvActionView.setText(s);
    }

    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Needed before the pair filled by setAction(left, right) shows; the hidden single action
     * keeps its text and listener.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }

    /**
     * 一次设置弹窗大小、标题、内容和单个操作按钮。
     */
    public void setDialog(LinearLayout.LayoutParams params, String title, String content, String action, View.OnClickListener listener) {
        // A null params keeps the body size from the layout; only the single action is filled, so
        // the bottom pair still needs showBottomAction and its own setters.
        if (params != null) {
            llBodyView.setLayoutParams(params);
        }
        setTitle(title);
        setContent(content);
        setAction(action);
        setActionClick(listener);
    }
}

/*
 * Builds a text notice dialog with a title, an aligned body and a single action button, all held
 * by one NoticeDialogView. The view lives in a static field that newNoticeDialog replaces before
 * constructing the dialog, because init and every setter read it; without a prior newNoticeDialog
 * call, that field is null when the constructor runs. Because the field is shared, setters called
 * on an older dialog change the most recently built view. The back key is swallowed, so the dialog
 * closes only through its action button or from code.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.welvotia.common.service.gm.impl.GmPageActivity;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;

public class NoticeDialog extends Dialog {
    /**
     * Replaced on each newNoticeDialog call; every instance reads whichever view was assigned
     * last.
     */
    static NoticeDialogView noticeDialogView;

    /* 公告弹窗
     * noticeImageUrl 不为空时按钮为"查看详情"，点击后按url_type打开该链接
     * 否则按钮为"我知道了"，点击执行linListener，未传入时关闭弹窗
     * align 内容的对齐方式 left right center
     * */
    public static Dialog newNoticeDialog(final Context context, String noticeImageUrl, String title, String content, String align, View.OnClickListener linListener, String url_type) {
        // Must be assigned before the constructor below, whose init puts this view into the
        // window.
        noticeDialogView = new NoticeDialogView(context);
        NoticeDialog dialog = new NoticeDialog(context);
        // Cancelable is set, but the key listener in init consumes back, so back still does not
        // close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setContent(content, align);
        // The value passed as noticeImageUrl becomes the jump URL for the details button.
        if (!TextUtils.isEmpty(noticeImageUrl)) {
            dialog.setUrl(context, noticeImageUrl, url_type);
        } else {
            dialog.setAction("我知道了");
            // Without a caller listener, the button just dismisses. A supplied listener replaces
            // that behaviour and must dismiss the dialog itself if needed.
            dialog.setActionClick(linListener==null?new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }:linListener);
        }
        return dialog;
    }

    public NoticeDialog(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(noticeDialogView.initView());
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,  int keyCode,
                                 KeyEvent event) {
                // Returning true consumes every back key event, so back never cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                    return false;
            }
        });
    }

    public void setTitle(String title) {
        noticeDialogView.tv_title.setText(title);
    }

    public void setContent(String content, String align) {
        noticeDialogView.tv_content.setText(content);
        // Only left, right and center change gravity; any other value keeps the layout default,
        // and align must not be null.
        if (align.equals("left")) {
            noticeDialogView.tv_content.setGravity(Gravity.LEFT);
        } else if (align.equals("right")) {
            noticeDialogView.tv_content.setGravity(Gravity.RIGHT);
        } else if (align.equals("center")) {
            noticeDialogView.tv_content.setGravity(Gravity.CENTER);
        }
    }

    public void setAction(String action) {
        noticeDialogView.tv_action.setText(action);
    }

    public void setActionClick(View.OnClickListener linListener) {
        noticeDialogView.tv_action.setOnClickListener(linListener);
    }

    /**
     * Turns the action into a details button. A click dismisses first, then does nothing for an
     * empty URL; url_type "1" opens an external viewer, and any other value goes to GmPageActivity
     * through the gm_url extra.
     */
    public void setUrl(final Context context, final String noticeJumpUrl, final String url_type) {
        setAction("查看详情");
        setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoticeDialog.this.isShowing()) {
                    NoticeDialog.this.dismiss();
                }

                if (TextUtils.isEmpty(noticeJumpUrl)) {
                    return;
                }

                if (url_type.equals("1")) {
                    Uri uri = Uri.parse(noticeJumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, GmPageActivity.class);
                    // An empty result means GmPageActivity is not declared, so a toast is shown
                    // instead of launching.
                    List<ResolveInfo> resolveActivitys = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveActivitys.size() == 0) {
                        ToastUtil.getToastUtil().showToast("GmPageActivity未配置");
                        return;
                    }
                    intent.putExtra("gm_url", noticeJumpUrl);
                    context.startActivity(intent);
                }

            }
        });
    }
}

/*
 * Shows a promotional image dialog with a close button and a clickable image; its layout follows
 * the screen orientation at creation. Tapping the image dismisses the dialog and then, given a
 * non-empty jump URL, either opens the URL in an external viewer when url_type is "1" or hands it
 * to GmPageActivity otherwise. Layouts and view ids are resolved by name at run time, so the named
 * resources must exist in the app package.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvotia.common.api.ImageCache;
import com.welvotia.common.service.gm.impl.GmPageActivity;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;

public class NoticeAdDialog extends Dialog {

    public NoticeAdDialog(final Context context, final String noticeImageUrl, final String noticeJumpUrl, String adTitle, final String url_type) {
        super(context);
        // An empty BitmapDrawable replaces the default window background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View mShowView = null;
        // Orientation is read once here; rotating later does not swap layouts within this
        // instance.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mShowView = LayoutInflater.from(context).inflate(
                    findViewID(context, "layout", "gowan_commonsdk_notice_ad"),
                    null);
        } else {
            mShowView = LayoutInflater.from(context).inflate(
                    findViewID(context, "layout", "gowan_commonsdk_notice_ad_land"),
                    null);
        }

        ImageView gowan_ad_dialog_close = (ImageView) mShowView.findViewById(findViewID(context, "id", "gowan_commonsdk_notice_ad_close"));
        gowan_ad_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (NoticeAdDialog.this.isShowing()) {
                    NoticeAdDialog.this.dismiss();
                }
            }
        });

        ImageView gowan_ad_dialog_im = (ImageView) mShowView.findViewById(findViewID(context, "id", "gowan_commonsdk_notice_ad_img"));
        gowan_ad_dialog_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoticeAdDialog.this.isShowing()) {
                    NoticeAdDialog.this.dismiss();
                }

                // Dismissal happens first, so an empty URL still closes the dialog and does
                // nothing else.
                if (TextUtils.isEmpty(noticeJumpUrl)) {
                    return;
                }

                // url_type must be non-null here; any value other than "1" routes to
                // GmPageActivity.
                if (url_type.equals("1")) {
                    Uri uri = Uri.parse(noticeJumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {

                    Intent intent = new Intent();
                    intent.setClass(context, GmPageActivity.class);
                    // The query finds nothing when GmPageActivity is not declared in the manifest.
                    // In that case the toast replaces a launch that would throw
                    // ActivityNotFoundException.
                    List<ResolveInfo> resolveActivitys = context.getPackageManager().queryIntentActivities(intent, 0);
                    if (resolveActivitys.size() == 0) {
                        ToastUtil.getToastUtil().showToast("GmPageActivity未配置");
                        return;
                    }
                    // The URL travels in the gm_url extra.
                    intent.putExtra("gm_url", noticeJumpUrl);
                    context.startActivity(intent);
                }

            }
        });

        try {
            // Image loading failures are only logged; the dialog is still built, without the
            // picture.
            ImageCache.getNetImage(context, noticeImageUrl, gowan_ad_dialog_im);
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(mShowView);
    }

    /**
     * The back key cancels the dialog, but outside touches do not.
     */
    public static Dialog newNoticeAdDialog(final Context context, final String noticeImageUrl, final String noticeJumpUrl, String adTitle, String url_type) {
        Dialog dialog = new NoticeAdDialog(context, noticeImageUrl, noticeJumpUrl, adTitle, url_type);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }


    // 获得资源id
    private int findViewID(Context context, String type, String id) {
        // Returns 0 when no resource with that name and type exists in the app package.
        return context.getResources().getIdentifier(id, type,
                context.getPackageName());
    }
}

/*
 * Builds the agreement sentence as one SpannableString whose agreement part is a ClickableSpan.
 * Clicking it starts NofCommonWebActivity with the page address from BaseService.XIEYIHTML in the
 * extra "url".
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.net.service.BaseService;

/**
 * The agreement line under the login forms: the agreement's title opens it in the SDK's web page.
 */
public class UserGuidanceUtils {

    private static final String PREFIX = "我已阅读并同意";
    private static final String AGREEMENT = "《用户协议》";

    public static void handlerAgreementOnUserGuidance(final Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        SpannableString text = new SpannableString(PREFIX + AGREEMENT);
        // The span starts at PREFIX.length() and ends at the full length, so only the agreement
        // title reacts to taps and the prefix does not.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, NofCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML);
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }, PREFIX.length(), PREFIX.length() + AGREEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

/*
 * Asks the user to accept the user agreement and privacy policy in a dialog inflated from a layout
 * found by name, with a confirm button, an optional cancel button and two links. Confirm and
 * cancel dismiss the dialog if it is showing and then call the matching listener when one is set.
 * Each link tap starts WebviewPageActivity from the given Activity with a URL and a flag extra,
 * and the dialog stays open. The URL is taken from a string resource looked up by name and falls
 * back to the value held in GowanService.initResult when that string is empty or the lookup
 * throws. The back key and taps outside do not dismiss it.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

public class XieyiAgreeDialog extends Dialog {
    private static final String CUSTOM_DIALOG_STYLE = "gowanDialog";
    private TextView title,content,cancel, action, accountAgreement, accountSecret;
    private ImageView close;
    private TipsActionListener actionListener;
    private TipsCancelListener cancelListener;
    private TipsCloseListener closeListener;

    /**
     * The Activity is final so the anonymous link listeners can capture it and start activities
     * from it.
     */
    public XieyiAgreeDialog(final Activity context, Boolean isclose, Boolean iscancel) {
        super(context, ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(context).inflate(ResUtils.getResId(context,"layout","gowan_dialog_xieyi"), null);
        setContentView(dialogView);

        action=(TextView) findViewById(ResUtils.getResId(context,"id","gowan_dialog_action"));
        ImageView action_line=(ImageView)findViewById(ResUtils.getResId(context,"id","gowan_dialog_action_line"));
        cancel=(TextView)findViewById(ResUtils.getResId(context,"id","gowan_dialog_cancel"));
        accountAgreement = (TextView)findViewById(ResUtils.getResId(context,"id","gowan_register_account_agreement"));
        accountSecret = (TextView)findViewById(ResUtils.getResId(context,"id","gowan_register_account_secret"));

        // With iscancel false only the confirm button and no divider remain; a null iscancel
        // throws NullPointerException when unboxed.
        if (!iscancel){
            cancel.setVisibility(View.GONE);
            action_line.setVisibility(View.GONE);
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) cancel();
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) cancel();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        //用户协议按钮打开方式
        accountAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent argeementIntent = new Intent(context, WebviewPageActivity.class);
                try{
                    // The resource string wins when it is non-empty; if it is empty, for example
                    // "", the URL from GowanService.initResult is used instead.
                    argeementIntent.putExtra("webview_url", TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_agreement_url"))? GowanService.initResult.getAgreementUrl():FindResHelper.RStringStr("qxyx_agreement_url"));
                }catch (Exception e){
                    // Reached when the resource lookup throws, for example when no string of that
                    // name exists.
                    argeementIntent.putExtra("webview_url", GowanService.initResult.getAgreementUrl());
                }

                // The flag value 1 is sent alongside the URL for WebviewPageActivity to read.
                argeementIntent.putExtra("flag",1);
                // The dialog is not dismissed here, so on returning the user still has to confirm
                // or cancel.
                context.startActivity(argeementIntent);
            }
        });

        //隐私协议按钮
        accountSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent secretIntent = new Intent(context,WebviewPageActivity.class);
                try{
                    // Same choice as the agreement link: the non-empty resource string first,
                    // otherwise the privacy URL from GowanService.initResult.
                    secretIntent.putExtra("webview_url",TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_secret_url"))?GowanService.initResult.getSecretUrl():FindResHelper.RStringStr("qxyx_secret_url"));
                }catch (Exception e){
                    secretIntent.putExtra("webview_url",GowanService.initResult.getSecretUrl());
                }

                secretIntent.putExtra("flag",1);
                context.startActivity(secretIntent);

            }
        });



    }

    /**
     * Empty or null text is ignored so the layout's default label stays.
     */
    public void setCancelText(String cstr) {
        if (!TextUtils.isEmpty(cstr)) cancel.setText(cstr);
    }

    public void setActionText(String cstr) {
        if (!TextUtils.isEmpty(cstr)) action.setText(cstr);
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * This overloads Dialog.setOnCancelListener with a different parameter type; the cancel button
     * calls only this TipsCancelListener.
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener){
        this.closeListener = listener;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving without choosing a button.
        if (KeyEvent.KEYCODE_BACK == keyCode) return true;
        return super.onKeyDown(keyCode, event);
    }

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener{
        void onClose();
    }
}

/*
 * Shows a modal tip dialog with a title, up to three content lines, a confirm button, an optional
 * cancel button and an optional close icon, all found by resource name at runtime. Each of the
 * three buttons first dismisses the dialog through cancel() if it is showing, then calls its
 * matching listener if one has been set. The text setters ignore null or empty strings, so the
 * layout's own text stays in that case, and the content setters reduce HTML to plain text. The
 * back key and taps outside are both blocked, leaving the dialog's own buttons as the user's way
 * to close it.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.utils.ui.ResUtils;

public class TipsDialog extends Dialog {
    /**
     * The style, layout and view ids are resolved through ResUtils by resource type and name
     * rather than through compiled R constants.
     */
    private static final String CUSTOM_DIALOG_STYLE = "gowanDialog";
    private TextView title,content,content1,content2, cancel, action;
    private ImageView close;
    private TipsActionListener actionListener;
    private TipsCancelListener cancelListener;
    private TipsCloseListener closeListener;

    /**
     * isclose false hides the close icon; iscancel false hides the cancel button and its divider.
     * Both are Boolean objects, so passing null throws NullPointerException when the negation
     * unboxes them.
     */
    public TipsDialog(Context context, Boolean isclose, Boolean iscancel) {
        super(context, ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
        setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(context).inflate(ResUtils.getResId(context,"layout","gowan_dialog_tips"), null);
        setContentView(dialogView);

        close=(ImageView)findViewById(ResUtils.getResId(context,"id","gowan_dialog_close"));
        title=(TextView)findViewById(ResUtils.getResId(context,"id","gowan_dialog_title"));
        content=(TextView) findViewById(ResUtils.getResId(context,"id","gowan_dialog_content"));
        content1=(TextView) findViewById(ResUtils.getResId(context,"id","gowan_dialog_content1"));
        content2=(TextView) findViewById(ResUtils.getResId(context,"id","gowan_dialog_content2"));
        action=(TextView) findViewById(ResUtils.getResId(context,"id","gowan_dialog_action"));
        ImageView action_line=(ImageView)findViewById(ResUtils.getResId(context,"id","gowan_dialog_action_line"));
        cancel=(TextView)findViewById(ResUtils.getResId(context,"id","gowan_dialog_cancel"));

        if (!isclose){ close.setVisibility(View.GONE);}
        if (!iscancel){
            cancel.setVisibility(View.GONE);
            action_line.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that shows
                // another dialog does not stack on top of this one.
                if (isShowing()) cancel();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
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
    }

    public void setCancelText(String cstr) {
        if (!TextUtils.isEmpty(cstr)) cancel.setText(cstr);
    }

    public void setActionText(String cstr) {
        if (!TextUtils.isEmpty(cstr)) action.setText(cstr);
    }

    public void setTitleText(String cstr) {
        if (!TextUtils.isEmpty(cstr)) title.setText(cstr);
    }

    /**
     * Converting the Spanned result with toString drops all styling, and trim removes the trailing
     * newlines Html adds after block tags: "<p>Hi</p>" becomes "Hi\n\n" and then "Hi".
     */
    public void setContentText(String cstr) {
        if (!TextUtils.isEmpty(cstr)) content.setText(Html.fromHtml(cstr).toString().trim());
    }

    /**
     * content1 is made visible only when text is given; otherwise its visibility stays as the
     * layout sets it.
     */
    public void setContent1Text(String cstr){
        if (!TextUtils.isEmpty(cstr)) {
            content1.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(cstr).toString().trim());
        }
    }

    public void setContent2Text(String cstr){
        if (!TextUtils.isEmpty(cstr)){
            content2.setVisibility(View.VISIBLE);
            content2.setText(Html.fromHtml(cstr).toString().trim());
        }
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Dialog.setOnCancelListener takes a different parameter type, so this is an overload; the
     * cancel button reports only through TipsCancelListener.
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener){
        this.closeListener = listener;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not cancel the dialog; every other key
        // gets the default handling.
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

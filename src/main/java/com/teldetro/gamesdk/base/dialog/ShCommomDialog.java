/*
 * Settings are kept in fields by chained setters, and initView copies them into the views each
 * time the dialog's view is built. A setter called while the dialog shows takes effect only on the
 * next showing; setDiaCancelable is the one that also applies at once. Every click goes through
 * onClick, which runs the stored listener or falls back to dismiss. Values set on the shared
 * instance stay with it until onDestroy clears sDefault; the next getDefault() then builds a
 * dialog with the default title and buttons.
 */
package com.teldetro.gamesdk.base.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 通用提示弹框
 * A title, a message and one or two buttons. getDefault() hands out one shared instance until it is
 * destroyed; "new ShCommomDialog()" makes a separate one. A button without a listener just closes
 * the dialog. With setShowOneBtn(true) only the left button shows. Shown already, it is not shown
 * again.
 */
public class ShCommomDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read and written only under the class lock, in getDefault() and onDestroy().
     */
    private static ShCommomDialog sDefault;

    /**
     * Default title; setTitle keeps it when given null or empty text.
     */
    private String mTitle = "温馨提示";
    private String mContent = "";
    /**
     * The left button is the confirm button and the right one cancels; in one-button mode only the
     * confirm button shows.
     */
    private String mLeftBtnText = "确定";
    private String mRightBtnText = "取消";
    private boolean mShowOneBtn;
    /**
     * Kept so onCreate can apply the value set before showing to the dialog created then.
     */
    private boolean mDiaCancelable = true;
    /**
     * 0 and any value other than 1 centre the text.
     */
    private int mDisplayType;
    /**
     * 0 or less keeps the text size from the layout.
     */
    private int mContentTextSize;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    /**
     * Unlike the buttons, the title has no fallback: with no listener, a tap on it does nothing.
     */
    private View.OnClickListener mClickTitleListener;

    private TextView mTextViewTitle;
    private Button mButtonLeft;
    private Button mButtonRight;
    /** From show until the dialog is dismissed; a second show meanwhile would add this fragment twice. */
    private boolean mShowing;

    public static synchronized ShCommomDialog getDefault() {
        if (sDefault == null) {
            sDefault = new ShCommomDialog();
        }
        return sDefault;
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_common";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDiaCancelable may run before the fragment exists, so the stored value is applied
        // again here.
        setCancelable(mDiaCancelable);
    }

    @Override
    public void initView(View view) {
        // The ids are looked up by name, like the layout, so the layout must define all four.
        mTextViewTitle = view.findViewById(ShUtils.addRInfo(mContext, "id", "tanwan_common_dialog_title"));
        TextView content = view.findViewById(ShUtils.addRInfo(mContext, "id", "tanwan_common_dialog_content"));
        mButtonLeft = view.findViewById(ShUtils.addRInfo(mContext, "id", "tanwan_common_dialog_btn_left"));
        mButtonRight = view.findViewById(ShUtils.addRInfo(mContext, "id", "tanwan_common_dialog_btn_right"));

        mTextViewTitle.setText(mTitle);
        content.setText(mContent);
        // Display type 1 is a long notice: left-aligned text instead of a centred line.
        content.setGravity(mDisplayType == 1 ? Gravity.START | Gravity.TOP : Gravity.CENTER);
        if (mContentTextSize > 0) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        }
        mButtonLeft.setText(mLeftBtnText);
        mButtonRight.setText(mRightBtnText);
        // GONE rather than INVISIBLE, so the hidden button keeps no space.
        mButtonRight.setVisibility(mShowOneBtn ? View.GONE : View.VISIBLE);

        // All three share this class as listener, and onClick tells them apart by view identity.
        mTextViewTitle.setOnClickListener(this);
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Identity compare works because the fields hold the views found for the current view
        // tree.
        if (v == mButtonLeft) {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick(v);
            } else {
                // A button with a listener leaves the dialog open; the listener must dismiss it if
                // the dialog should close.
                dismiss();
            }
        } else if (v == mButtonRight) {
            if (mRightClickListener != null) {
                mRightClickListener.onClick(v);
            } else {
                dismiss();
            }
        } else if (v == mTextViewTitle) {
            if (mClickTitleListener != null) {
                mClickTitleListener.onClick(v);
            }
        }
    }

    /**
     * Shows the dialog unless it shows already (as when a second answer asks for the same notice).
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // For example, two replies that both call show on the shared dialog add it once; the
        // second call returns here.
        if (mShowing) {
            return;
        }
        // Set before super.show, so a second call made while the first is still running is also
        // turned away.
        mShowing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reset so the same instance can be shown again after it is closed.
        mShowing = false;
    }

    /**
     * Closes the dialog even after the activity saved its state; does nothing when it is not shown.
     */
    @Override
    public void dismiss() {
        // super.dismiss() commits with a check that throws IllegalStateException once state is
        // saved; allowing state loss avoids that.
        dismiss(true);
    }

    public void dismiss(boolean allowStateLoss) {
        // A fragment not yet added, or already removed, has no manager, so there is nothing to
        // dismiss.
        if (getFragmentManager() == null) {
            return;
        }
        if (allowStateLoss) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the shared instance clears the static; a dialog made with new leaves sDefault
        // alone.
        synchronized (ShCommomDialog.class) {
            if (sDefault == this) {
                sDefault = null;
            }
        }
    }

    public ShCommomDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        return this;
    }

    public ShCommomDialog setContent(String content) {
        // null becomes empty text.
        mContent = content == null ? "" : content;
        return this;
    }

    public ShCommomDialog setLeftBtnText(String text) {
        mLeftBtnText = text;
        return this;
    }

    public ShCommomDialog setRightBtnText(String text) {
        mRightBtnText = text;
        return this;
    }

    public ShCommomDialog setShowOneBtn(boolean showOneBtn) {
        mShowOneBtn = showOneBtn;
        return this;
    }

    public ShCommomDialog setDiaCancelable(boolean cancelable) {
        mDiaCancelable = cancelable;
        // Also applied directly, because DialogFragment passes it on to a dialog that already
        // shows.
        setCancelable(cancelable);
        return this;
    }

    public ShCommomDialog setDisplayType(int displayType) {
        mDisplayType = displayType;
        return this;
    }

    public ShCommomDialog setContentTextSize(int sizeSp) {
        mContentTextSize = sizeSp;
        return this;
    }

    /**
     * Sets the left button's listener. Once set, it replaces the default close, so the listener
     * must dismiss the dialog itself if it should close.
     */
    public ShCommomDialog setLiftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
        return this;
    }

    /**
     * Same rule for the right button: once a listener is set, it must close the dialog itself.
     */
    public ShCommomDialog setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
        return this;
    }

    /**
     * Taps on the title reach this listener only; without one they are ignored.
     */
    public ShCommomDialog setClickTitleListern(View.OnClickListener listener) {
        mClickTitleListener = listener;
        return this;
    }
}

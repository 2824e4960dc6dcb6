/*
 * Inflates the floating-window layout into the public contentView once, when constructed.
 */
package com.welvotia.platform.ui.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvotia.utils.ui.ResUtils;

public class FloatView {
    private LinearLayout containerLayout;
    private ImageView packageDot, tweetDot;
    private boolean packageDotShowed, tweetDotShowed;
    public View contentView;
    private Context mContext;
    public FloatView(Context context) {
        mContext = context;
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(ResUtils.getResId(context,"layout","gowan_float_view"),null);
    }

}

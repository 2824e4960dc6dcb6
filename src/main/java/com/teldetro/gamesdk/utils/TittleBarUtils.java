/*
 * Wraps one inflated title bar view. The constructor looks up its four child views once, by
 * resource name, and the chained setters then toggle their visibility, set the title text or
 * attach the close listener. Every setter tolerates a missing child, so for a layout that lacks
 * one of the views those calls do nothing.
 */
package com.teldetro.gamesdk.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Shows and hides the parts of the login dialog's title bar (back, close, logo image, title);
 * each call returns this so calls chain.
 */
public class TittleBarUtils {

    private final View mBack;
    private final View mClose;
    private final View mImage;
    private final TextView mTittle;

    public TittleBarUtils(View titleBar) {
        mBack = find(titleBar, "tanwan_include_tittle_bar_img_back");
        mClose = find(titleBar, "tanwan_include_tittle_bar_img_close");
        mImage = find(titleBar, "tanwan_include_tittle_bar_img_logo");
        // The cast assumes the found view is a TextView; a null result passes through the cast
        // unchanged.
        mTittle = (TextView) find(titleBar, "tanwan_include_tittle_bar_tv_tittle");
    }

    public TittleBarUtils backEnable(boolean enable) {
        show(mBack, enable);
        return this;
    }

    public TittleBarUtils closeEnable(boolean enable) {
        show(mClose, enable);
        return this;
    }

    public TittleBarUtils imageEnable(boolean enable) {
        show(mImage, enable);
        return this;
    }

    public TittleBarUtils tittleEnable(boolean enable) {
        show(mTittle, enable);
        return this;
    }

    public TittleBarUtils tittle(String text) {
        if (mTittle != null) {
            mTittle.setText(text);
        }
        return this;
    }

    public TittleBarUtils closeListener(View.OnClickListener listener) {
        if (mClose != null) {
            mClose.setOnClickListener(listener);
        }
        return this;
    }

    private static View find(View titleBar, String name) {
        // A null title bar leaves every field null, and every setter tolerates that.
        return titleBar == null ? null : titleBar.findViewById(ShUtils.addRInfo(titleBar.getContext(), "id", name));
    }

    private static void show(View view, boolean enable) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden part also gives up its space in the bar.
            view.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
}

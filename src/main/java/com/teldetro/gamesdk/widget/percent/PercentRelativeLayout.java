/*
 * A RelativeLayout subclass that adds no behaviour: its three constructors only pass their
 * arguments through, so it lays out children exactly as RelativeLayout does and is referenced by
 * its own type.
 */
package com.teldetro.gamesdk.widget.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 登录界面账号输入行的容器
 * The row that the account drop-down list is anchored to and sized from.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

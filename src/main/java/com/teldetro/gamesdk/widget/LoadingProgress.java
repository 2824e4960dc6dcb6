/*
 * Pins a stock ProgressBar to the platform's horizontal style in both constructors, so it can be
 * built in code or inflated from XML.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条
 * A horizontal bar showing a download's progress from 0 to 100.
 */
public class LoadingProgress extends ProgressBar {

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Determinate mode is needed for progress values to be drawn; with max 100,
        // setProgress(42) fills 42 percent of the bar.
        setIndeterminate(false);
        setMax(100);
    }
}

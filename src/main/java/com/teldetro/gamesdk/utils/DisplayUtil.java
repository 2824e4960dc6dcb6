/*
 * Converts density-independent pixels to screen pixels using the display density.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28 pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}

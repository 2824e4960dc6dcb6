/*
 * Converts density-independent pixels to whole pixels for the current screen.
 */
package com.welvotia.utils.ui;

import android.content.Context;

public class DimensionUtil {

    private DimensionUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest whole pixel for positive values: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

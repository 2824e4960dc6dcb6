/*
 * Changes only how lowercase ASCII letters are displayed.
 */
package com.welvotia.utils.expand;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the account name field's letters in capitals; the text itself keeps its case.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Each character listed here is shown as the one at the same index of getReplacement, so the
     * arrays must stay aligned: 'b' at index 1 shows as 'B'; other characters show unchanged.
     */
    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}

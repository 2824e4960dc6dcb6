/*
 * Compares dotted version strings number by number.
 */
package com.welvotia.utils.expand;

public class MathUtil {

    private MathUtil() {
    }

    /**
     * True when version a is newer than b, comparing dot-separated numbers in order ("1.10" is newer
     * than "1.9", "1.2.1" than "1.2"); a part that isn't a number counts as 0.
     */
    public static boolean compareVersions(String a, String b) {
        // A null version has no parts, so it compares like "0".
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        // The shorter version is padded with zeros: "1.2.1" against "1.2" compares 1=1, 2=2, then
        // 1>0, giving true; equal versions such as "1.0" and "1" finish the loop and give false.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? number(pa[i]) : 0;
            int vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Static string helpers: getEvenStr forwards to CommonStrUtil to build the request key, and
 * matchStr cuts away the part of a text up to a regex match.
 */
package com.welvotia.utils.verify;

import com.welvotia.utils.encode.CommonStrUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the channel SDK's screens and requests.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** The key characters of a digest: see CommonStrUtil.getEvenStr. */
    public static String getEvenStr(String text) {
        return CommonStrUtil.getEvenStr(text);
    }

    /**
     * What follows the first match of regex in text, e.g. ".*?qq：" on "客服qq：12345" gives "12345";
     * the whole text when nothing matches.
     */
    public static String matchStr(String regex, String text) {
        // A null text gives "" rather than null.
        if (text == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // find matches anywhere in the text, so the cut ends where the first match ends, and the
        // rest is trimmed. An unmatched text comes back whole and untrimmed. The pattern is
        // compiled again on every call.
        return matcher.find() ? text.substring(matcher.end()).trim() : text;
    }
}

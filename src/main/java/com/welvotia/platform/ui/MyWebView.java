package com.welvotia.platform.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * H5 支付页面的 WebView。
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }
}

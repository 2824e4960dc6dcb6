/*
 * Builds its only view in code: a full-screen WebView with no title bar. The WebView lives from
 * onCreate until onDestroy tears it down. onBackPressed and onDestroy check it for null, because
 * an activity that finished early without a url never made one.
 */
package com.teldetro.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用网页
 * Shows the page given in the "url" extra (agreements, customer service, help pages); links open
 * in the same view and the back key steps back through them. Without a url it closes at once.
 */
public class NofCommonWebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("url");
        // Covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets pages that keep data in localStorage or sessionStorage work.
        settings.setDomStorageEnabled(true);
        // Without a client set, a tapped link would go to another app instead of this view.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Cleared so that a late onBackPressed sees null rather than calling a destroyed
            // WebView.
            mWebView = null;
        }
        super.onDestroy();
    }
}

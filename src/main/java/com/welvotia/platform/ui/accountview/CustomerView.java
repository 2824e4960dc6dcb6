/*
 * Builds a customer-service page from the help string of GowanService.initResult. A value starting
 * with "http" is loaded in a ProgressWebView with JavaScript and DOM storage on, and the web view
 * fills the page. Any other value is shown as text, with a button that copies what
 * StringUtils.matchStr picks out of it. Before it loads, the web view is also stored in the
 * inherited webView and webViewPage fields.
 */
package com.welvotia.platform.ui.accountview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.common.service.secret.view.ProgressWebView;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.ui.BaseAccountView;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

/**
 * 账户中心的客服中心页：初始化返回的帮助是网址时以网页打开（返回键先在网页里后退），
 * 否则显示帮助文字和复制客服 QQ 的按钮。
 */
public class CustomerView extends BaseAccountView {

    public CustomerView(Context context) {
        super(context);
        // A missing init result counts as no help, which leads to the text branch with its
        // placeholder and no copy button.
        final String help = GowanService.initResult == null ? "" : GowanService.initResult.getHelpUrl();
        if (!TextUtils.isEmpty(help) && help.startsWith("http")) {
            ProgressWebView progressWebView = new ProgressWebView(context);
            progressWebView.getSettings().setJavaScriptEnabled(true);
            progressWebView.getSettings().setDomStorageEnabled(true);
            progressWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link followed inside the page loads in this same view, and returning
                    // true tells the WebView that the app has handled the URL.
                    view.loadUrl(url);
                    return true;
                }
            });
            addView(progressWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            webView = progressWebView;
            webViewPage = this;
            progressWebView.loadUrl(help);
            // Return here so the text layout below is not built on top of the web page.
            return;
        }
        // The density is truncated to a whole number, so at 2.75 the padding is 16 * 2 = 32 px,
        // and at 1.5 it is only 16 px.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        TextView content = new TextView(context);
        content.setText(TextUtils.isEmpty(help) ? "暂无客服信息" : help);
        content.setTextColor(0xFF333333);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layout.addView(content);
        if (!TextUtils.isEmpty(help)) {
            Button copy = new Button(context);
            copy.setText("一键复制");
            copy.setTextColor(Color.WHITE);
            copy.setBackgroundColor(0xFFFF8A00);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CopyUtil.copy(getContext().getApplicationContext(), StringUtils.matchStr(".*?qq：", help));
                    ToastUtil.getToastUtil().showToast("已复制到粘贴板");
                }
            });
            layout.addView(copy);
        }
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

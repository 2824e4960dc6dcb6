package com.welvotia.platform.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.common.service.secret.view.ProgressWebView;
import com.welvotia.platform.GowanService;
import com.welvotia.utils.ui.ResUtils;

/**
 * 联系客服：标题栏（返回图标）下是加载客服地址（初始化返回的帮助地址）的网页；帮助不是网址时显示其文字。
 * 账户中心和客服弹窗都取 getprogressWebView() 的视图来显示。
 */
public class CustomerServiceView {
    private final Context mContext;
    private int width;
    private int height;
    private boolean isLanscp;
    private LinearLayout rootView;
    public ImageView backImgView;
    public ProgressWebView progressWebView;

    public CustomerServiceView(Context context) {
        this.mContext = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLanscp(boolean isLanscp) {
        this.isLanscp = isLanscp;
    }

    public View getprogressWebView() {
        if (rootView != null) {
            return rootView;
        }
        int dp = (int) mContext.getResources().getDisplayMetrics().density;
        rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        if (width > 0 && height > 0) {
            rootView.setLayoutParams(new ViewGroup.LayoutParams(isLanscp ? width * 3 / 5 : width * 4 / 5, height * 4 / 5));
        }

        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backImgView = new ImageView(mContext);
        backImgView.setImageResource(ResUtils.getResId(mContext, "drawable", "gowan_back_black"));
        backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressWebView.canGoBack()) {
                    progressWebView.goBack();
                }
            }
        });
        titleBar.addView(backImgView, new LinearLayout.LayoutParams(36 * dp, 36 * dp));
        TextView title = new TextView(mContext);
        title.setText("联系客服");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleBar.addView(title);
        rootView.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40 * dp));

        progressWebView = new ProgressWebView(mContext);
        progressWebView.getSettings().setJavaScriptEnabled(true);
        progressWebView.getSettings().setDomStorageEnabled(true);
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        rootView.addView(progressWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        String help = GowanService.initResult == null ? null : GowanService.initResult.getHelpUrl();
        if (!TextUtils.isEmpty(help) && help.startsWith("http")) {
            progressWebView.loadUrl(help);
        } else {
            progressWebView.loadDataWithBaseURL(null, TextUtils.isEmpty(help) ? "" : TextUtils.htmlEncode(help).replace("\n", "<br/>"),
                    "text/html", "utf-8", null);
        }
        return rootView;
    }
}

/*
 * Shows an activity web page in a dialog whose size follows a width-to-height ratio. show() keeps
 * the tag as the page url, initView loads it into a WebView with JavaScript enabled, and links to
 * any other url open in NofCommonWebActivity. onStart sizes the window from the screen and the
 * aspect_ratio argument, and onDestroyView destroys the WebView.
 */
package com.teldetro.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 活动公告弹窗：加载 show() 的 tag 给出的活动页，宽高比来自参数 aspect_ratio（宽/高）。
 */
public class NofActivityDialog extends BaseDialogFragment {

    /**
     * Argument key for a float width/height ratio; a missing or non-positive value gives a square
     * window.
     */
    public static final String ASPECT_RATIO = "aspect_ratio";

    private WebView mWebView;
    private ImageView mImageViewClose;
    /**
     * Set from the tag in show(); used both as the page to load and as the one url the WebView
     * keeps for itself.
     */
    private String mPath;

    @Override
    public String getLayoutId() {
        return "nof_dialog_activity";
    }

    @Override
    public void initView(View view) {
        mWebView = (WebView) view.findViewById(ShUtils.addRInfo("id", "tanwan_webview_activity"));
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 活动页里的链接在通用网页中打开
                if (getActivity() != null && !getActivity().isFinishing() && !url.equals(mPath)) {
                    getActivity().startActivity(new Intent(getActivity(), NofCommonWebActivity.class).putExtra("url", url));
                    return true;
                }
                return false;
            }
        });
        // Shown without a tag, the path stays null and the WebView stays blank.
        if (mPath != null) {
            mWebView.loadUrl(mPath);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Must be set before super.show(), because the view, and with it initView and loadUrl, is
        // built after this call.
        this.mPath = tag;
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float ratio = getArguments() != null ? getArguments().getFloat(ASPECT_RATIO, 0f) : 0f;
            // The width is 80% of the shorter screen side and the height follows the ratio, capped
            // at 90% of the screen height, with the width then rescaled to keep the ratio. On
            // 1080x1920 with ratio 1.5 that is 864 by 576; on 1920x1080 with ratio 0.5 the height
            // of 1728 is capped to 972 and the width becomes 486.
            int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f);
            int height = ratio > 0 ? (int) (width / ratio) : width;
            if (height > dm.heightPixels * 0.9f) {
                height = (int) (dm.heightPixels * 0.9f);
                width = ratio > 0 ? (int) (height * ratio) : height;
            }
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying the WebView here releases it with the view, before the fragment's own
        // teardown.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}

/*
 * Shows a web notice page before login, with a close button. The page address is the tag passed to
 * show, stored in mPath and loaded when initView builds the WebView. Taps on links to any other
 * address open NofCommonWebActivity with that address in the "url" extra, while the notice's own
 * address reloads in place.
 */
package com.teldetro.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.utils.ShUtils;

public class NofNoticeBeforeLoginDialog extends BaseDialogFragment {

    private WebView tanwan_wv_notice;
    private String mPath;
    private ImageView tanwan_iv_close_dia;
    private TextView tanwan_tv_top_title;

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("nof","news dialog dismiss");
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View contentView) {
        tanwan_wv_notice = (WebView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_webview_notice"));
        tanwan_iv_close_dia = (ImageView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
        // The later NARROW_COLUMNS call replaces SINGLE_COLUMN, so NARROW_COLUMNS is the layout
        // algorithm in effect.
        tanwan_wv_notice.getSettings().setUseWideViewPort(true);
        tanwan_wv_notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tanwan_wv_notice.getSettings().setLoadWithOverviewMode(true);
        tanwan_wv_notice.getSettings().setJavaScriptEnabled(true);
        tanwan_wv_notice.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        tanwan_wv_notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // mPath is assigned only in show, so the dialog must be opened through show with the page
        // address as the tag.
        tanwan_wv_notice.loadUrl(mPath);

        tanwan_wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在此如果点击监听之后，是不会打开系统浏览器的。
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Only an exact string match counts as the notice page itself; any other
                    // address, even with a different query, opens a separate activity.
                    if (!url.equals(mPath)) {
                        Intent intent = new Intent(getActivity(), NofCommonWebActivity.class).putExtra("url", url);
                        getActivity().startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true stops the WebView from handling the link itself, even when the
                // activity is gone and nothing is opened.
                return true;
            }
        });


        tanwan_tv_top_title = (TextView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_top_title"));


    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Stored after super.show, before the view that reads it is built.
        this.mPath = tag;
        Log.e("nof", tag);
    }
}

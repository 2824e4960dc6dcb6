/*
 * Shows a dialog that either states fixed anti-addiction rules or offers a plain dismiss button,
 * with a ProgressWebView below it that loads the SDK privacy URL from Constants. onCreate picks
 * the branch from the "requestCode" intent extra. It then calls initProgressWebView, which builds
 * and configures the web view, adds it to the layout's content frame and loads the page, or an
 * inline message when offline. Failed loads schedule one delayed reload, guarded by isReloadDone.
 * Page scripts can call back through the "QXYXSDK" object to open WebviewPageActivity.
 */
package com.welvotia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.common.service.secret.view.ProgressWebView;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivityyy extends Activity {

    private ProgressWebView progressWebView;
    private String url;
    TextView titleView;
    TextView content;
    /**
     * Set while a delayed reload is pending so that repeated load errors start only one waiting
     * thread; cleared once the reload has been posted.
     */
    boolean isReloadDone;
    /**
     * Read only in onDestroy; when true, the whole process ends, not just this activity.
     */
    boolean isCloseAPP;

    /**
     * Taken from the intent extra; a missing extra gives 0, which takes the privacy branch.
     */
    int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindResHelper.RLayout("qxg_dialog_secrettt"));

        // Read once here and loaded at the end of initProgressWebView.
        url = Constants.getSdkPrivacyUrl();

        requestCode=getIntent().getIntExtra("requestCode",0);

        LoggerUtil.d("requestCode:--------"+requestCode);
        titleView = findViewById(FindResHelper.RId("gowan_dialog_title"));
        content =  findViewById(FindResHelper.RId("gowan_dialog_content_temp"));


        TextView actionTv = findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancelTv = findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView readTv =  findViewById(FindResHelper.RId("gowan_dialog_read"));

        // Both branches hide the action and cancel buttons and leave only the read button, so that
        // button is the only way to close the dialog.
        if(requestCode==2082){//防沉迷

            titleView.setText("防沉迷提示");

            String specialText="　　如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对您有以下限制:\n" +
                    "游戏登录\n" +
                    "　　（1）每周五、周六、周日和法定节假日每日20时至21时提供1小时网络游戏服务。\n\n"+
                    "游戏充值\n" +
                    "　　（1）未满8周岁的用户不得提供游戏充值服务。\n"+
                    "　　（2）8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n"+
                    "　　（3）16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。";




            content.setText(specialText);
            actionTv.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
            readTv.setVisibility(View.VISIBLE);
            readTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is "secretAgreeCallBack" plus the package name, so only a
                    // receiver registered for this app's exact suffixed action gets it, e.g.
                    // "secretAgreeCallBackcom.example.game".
                    sendBroadcast(new Intent("secretAgreeCallBack"+getPackageName()));
                    finish();
                }
            });

        }else{//隐私协议
            actionTv.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
            readTv.setVisibility(View.VISIBLE);
            readTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy branch closes without sending the broadcast.
                    finish();
                }
            });
        }

        // 初始化webview
        initProgressWebView(this);

    }

    /**
     * With no body, the back key does nothing; doFinish is not called from here.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(final Context context) {// 初始化
        // Created in code rather than inflated, so it only appears after it is added to the frame
        // below.
        progressWebView = new ProgressWebView(this);

        progressWebView.setProgressBarVisible(false);// 是否显示内置进度条

        progressWebView.setVerticalScrollBarEnabled(true);// 显示上下滚动条
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条显示方式

        // Page script reaches this object as window.QXYXSDK. On API 17 and above, only methods
        // marked @JavascriptInterface (jsCallback) are exposed. The same name must be used for
        // removal in onDestroy.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");// 设置哪些js调用可已被html访问

        // This frame "gowan_dialog_content" is separate from the "gowan_dialog_content_temp" text
        // view used for the notice.
        FrameLayout layout = findViewById(ResUtils.getResId(this, "id", "gowan_dialog_content"));

        layout.addView(progressWebView);

        WebSettings webSetting = progressWebView.getSettings();
        // 页面混合了http和https时，http的图片等仍可加载，http的脚本不加载
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSetting.setAllowFileAccess(true);// 允许加载本地文件

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setSupportZoom(true);// 允许缩放
        webSetting.setSaveFormData(true);// 保存表单数据
        webSetting.setSavePassword(true); // Save password
        webSetting.setBuiltInZoomControls(false);// 隐藏缩放按钮

        webSetting.setUseWideViewPort(true);// 支持viewport

        webSetting.setSupportMultipleWindows(false);// 不允许多窗口

        webSetting.setAppCacheEnabled(true);// 缓存
        webSetting.setDomStorageEnabled(true);// 启用dom api
        webSetting.setJavaScriptEnabled(true);// 使用js接口
        webSetting.setGeolocationEnabled(true);// 启用地理定位
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE); // 设置缓冲大小，无限大

        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath()); // 设置缓存的路径
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath()); // 设置数据库缓存路径
        // Replaces the whole default user agent, so servers see exactly "Android".
        webSetting.setUserAgentString("Android");
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath()); // 设置地理定位数据库路径

        webSetting.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND); // 设置webview插件的状态
        // createInstance must run before getInstance, which throws IllegalStateException
        // otherwise.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // 加载失败后延迟重新加载
                if (isReloadDone == false) {
                    // Each failed request lands here, including sub-resources. One worker waits
                    // 180000 ms (three minutes), posts a reload to the UI thread, then clears the
                    // flag so a later failure can schedule another.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(180000);
                                // WebView只能在主线程中reload
                                runOnUiThread(() -> {
                                    // onDestroy nulls the field, so if the activity is gone after
                                    // the wait, the reload is skipped.
                                    if (progressWebView != null) {
                                        progressWebView.reload();
                                    }
                                });
                                isReloadDone = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Same delayed-reload path as above, taken for responses with HTTP error status
                // (400 and up).
                if (isReloadDone == false) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(180000);
                                // WebView只能在主线程中reload
                                runOnUiThread(() -> {
                                    if (progressWebView != null) {
                                        progressWebView.reload();
                                    }
                                });
                                isReloadDone = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load whose certificate fails; the user is not asked.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                if (url.startsWith("tel:")) {// 过滤拨打电话的url
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (view.canGoBack() && hitTestResult != null) {// 当前页面可以后退并且点击事件存在

                        if (hitTestResult != null) {
                            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                return false;
                            }

                            if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.sdkhost.example")) {
                                return false;
                            }
                        }

                        view.loadUrl(url);

                    } else {
                        LoggerUtil.d("!view.canGoBack()");
                        return false;
                    }

                }
                return true;
            }
        });

        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                // When offline, the dialog title is replaced with the network-error text.
                if (!ApiClient.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String viewtitle = view.getTitle();
                        if (viewtitle.length() > 10) {
                            viewtitle = viewtitle.substring(0, 10);
                            viewtitle = viewtitle + "...";
                        }
                    }
                }
            }
        });
        // 判断是否有网络
        if (ApiClient.isNetworkConnected(this)) {
            Log.d("gowan", "134:   " + url);
            // Takes the loading path; a failure here leads to the error callbacks and their
            // delayed reload.
            progressWebView.loadUrl(url);
        } else {
            // Offline, the message is loaded as inline HTML, so no request is made.
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
    }

    /**
     * Steps back through web history first and closes the activity only when there is nothing to
     * go back to.
     */
    private void doFinish() {// 当前webview返回上一页，页面不消失
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bridge under the same name it was added with before destroying the view.
        // Setting the field to null makes a pending delayed reload skip.
        if (progressWebView != null) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        if (isCloseAPP == true) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public class JavaScriptImp {// JS调用接口
        public void copy() {

        }

        /**
         * Called from page script on a WebView background thread. For
         * {"method":"privacyUrl","url":"u"} the intent gets webview_url=u and flag=1;
         * "agreementUrl" behaves the same. Any other or missing method still starts
         * WebviewPageActivity with only flag=1. Malformed JSON throws before startActivity, so
         * nothing opens.
         */
        @JavascriptInterface
        public void jsCallback(final String json) {
            Log.d("gowan", json);
            try {
                JSONObject jso = new JSONObject(json);
                Intent i = new Intent(SecretActivityyy.this, WebviewPageActivity.class);
                if (jso.has("method")) {
                    if (jso.optString("method").equals("agreementUrl")) {
                        i.putExtra("webview_url", jso.optString("url"));
                    } else if (jso.optString("method").equals("privacyUrl")) {
                        i.putExtra("webview_url", jso.optString("url"));
                    }
                }
                i.putExtra("flag",1);
                startActivity(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        // The web view is created in onCreate, which runs first, so it is non-null here; the timer
        // and script work are resumed along with the activity.
        progressWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the web view before the activity pauses, matching onResume.
        progressWebView.onPause();
        super.onPause();
    }

}

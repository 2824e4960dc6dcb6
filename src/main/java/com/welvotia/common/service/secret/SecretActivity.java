/*
 * Shows a privacy agreement page from a configured URL inside a WebView and either opens the
 * game's main activity or ends the whole process, depending on the user's choice. onCreate first
 * checks the stored agreement flag; if it is already set, the screen is skipped and no layout or
 * WebView is built. Otherwise it inflates the dialog layout, wires the confirm and cancel buttons
 * and builds the WebView in initProgressWebView. Load errors schedule one delayed reload on a
 * worker thread, which posts back to a main-thread Handler, and isReloadDone holds off further
 * retries while one is pending.
 */
package com.welvotia.common.service.secret;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.common.api.config.Constants;
import com.welvotia.common.model.QxClientInfo;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.secret.view.ProgressWebView;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.device.NetWorkUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;

public class SecretActivity extends Activity {
    private ProgressWebView progressWebView;
    TextView titleView;
    /**
     * Back arrow over the page. It appears only after a link away from the SDK privacy page is
     * followed and hides again after one step back.
     */
    private ImageView imgBack;
    /**
     * 退出APP标志
     */
    boolean isCloseAPP;
    /**
     * WebView是否已经重载过
     */
    boolean isReloadDone;
    /**
     * Read from the launching intent with a default of 0. In the code shown here it is only
     * logged.
     */
    int requestCode;

    /**
     * The page to show, read from the config file under SECRET_URL with an empty fallback.
     */
    private String url;

    /**
     * Launches the game entry activity first, then finishes this one. If the game class cannot be
     * loaded, goGameMainActivity only logs, so this screen still closes with nothing started.
     */
    private void finishSecretActivity() {
        goGameMainActivity(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agreement is already recorded, so no layout is set and initProgressWebView never
        // runs. progressWebView stays null, which the lifecycle overrides below tolerate through
        // their null checks.
        if (QxClientInfo.isAgreeSecret(this)) {
            finishSecretActivity();
            // Also finishes any activity this one started for a result with the SDK's secret
            // request code.
            finishActivity(SDKManager.SECRET_REQUEST_CODE);
        } else {
            setContentView(FindResHelper.RLayout("qxyx_dialog_secret"));
            url = ConfigJsonCatchUtil.readConfigFromFile(this, "SECRET_URL", "");
            Intent intent = getIntent();
            requestCode = intent.getIntExtra("requestCode", 0);
            LoggerUtil.d("requestCode" + requestCode);
            titleView = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_title"));

            TextView tvConfirm = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_action"));
            TextView tvCancel = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_cancel"));
            TextView tvRead = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_read"));
            imgBack = (ImageView) findViewById(FindResHelper.RId("img_back"));
            // Only confirm and cancel are offered at first. The back arrow stays hidden until
            // shouldOverrideUrlLoading navigates away from the privacy page.
            tvConfirm.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvRead.setVisibility(View.GONE);
            imgBack.setVisibility(View.GONE);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //同意协议
                    QxClientInfo.setAgreeSecret(SecretActivity.this, true);
                    // The flag is saved before leaving, so the next launch takes the early exit in
                    // onCreate.
                    finishSecretActivity();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消同意，关闭整个APP
                    isCloseAPP = true;
                    // isCloseAPP is set before this so that onDestroy also ends the process if
                    // these calls return. finishAffinity closes this task's activities, and the
                    // process is then exited and killed.
                    finishAffinity();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            });
            initProgressWebView(this);
        }


    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context context) {
        // The WebView is built in code and added to the layout's content FrameLayout, so it exists
        // only on the not-yet-agreed path.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        FrameLayout container = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "qxyx_dialog_content"));
        container.addView(progressWebView);
        WebSettings webSetting = progressWebView.getSettings();
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setSaveFormData(true);
        webSetting.setSavePassword(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // No upper bound is placed on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());

        // Replaces the whole user agent string with the literal "Android" instead of appending to
        // the default.
        webSetting.setUserAgentString("Android");
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must come before getInstance; CookieSyncManager.getInstance throws
        // IllegalStateException without it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Bound to the main looper because WebView may only be driven from the UI thread. The
        // message code is ignored: any message reloads, and a message that arrives after onDestroy
        // finds the field null and does nothing.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 3分钟后reload
                if (progressWebView != null) {
                    progressWebView.reload();
                }
            }
        };
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // While a retry is pending, further load errors schedule nothing. The worker sets
                // the flag on start and clears it after posting the reload.
                if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                // 1000 * 60 * 3 = 180000 ms, so the reload comes three minutes
                                // after the error.
                                Thread.sleep(1000 * 60 * 3);
                                handler.sendEmptyMessage(1000);
                                // Cleared once the reload is posted, so a failing reload can
                                // schedule another one. The result is a retry every three minutes
                                // while loads keep failing.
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
                // Uses the same three-minute retry scheme when the server answers with an HTTP
                // error status.
                super.onReceivedHttpError(view, request, errorResponse);
                if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(1000 * 60 * 3);
                                // WebView只能在主线程中reload
                                handler.sendEmptyMessage(1000);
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
                // Any certificate error cancels that load instead of proceeding.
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
                //监听有网有图的页面加载完成的时候
                LoggerUtil.d("onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit test result is fetched only for logging.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                // The back arrow is hidden on the SDK privacy page and shown on any other page.
                // Every link is loaded in this same WebView, and returning true stops the default
                // handling.
                if (url.contains(Constants.getSdkPrivacyUrl())) {
                    imgBack.setVisibility(View.GONE);
                } else {
                    imgBack.setVisibility(View.VISIBLE);
                    // A new listener is set on each navigation and replaces the previous one,
                    // capturing the current WebView.
                    imgBack.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (view.canGoBack()) {
                                //回退
                                view.goBack();
                                // Hidden after a single step back, even when more history remains.
                                imgBack.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                view.loadUrl(url);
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
                // With no network, the title bar shows a network-error text instead of the page
                // title.
                if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (null != titleView && !TextUtils.isEmpty(view.getTitle())) {
                        String viewtitle = view.getTitle();
                        // Titles longer than 10 characters are cut. For example, a 14-character
                        // title becomes its first 10 characters plus "...", which is 13
                        // characters.
                        if (viewtitle.length() > 10) {
                            viewtitle = viewtitle.substring(0, 10);
                            viewtitle = viewtitle + "...";
                        }
                        titleView.setText(viewtitle);
                    }
                }

            }
        });
        // Loads the configured URL only when online. Otherwise it shows an inline HTML message;
        // recovery then relies on the error retry path or a new launch.
        if (NetWorkUtil.isNetworkConnected(this)) {
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

    }

    /**
     * Resolves the game's main activity class by name from config through reflection. If the class
     * is missing, the stack trace is printed and no activity is started.
     */
    public void goGameMainActivity(Context context) {

        try {
            Class<?> channelsdk = Class.forName(ConfigJsonCatchUtil.getGameMainClass(context));
            Intent intent = new Intent(this, channelsdk);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void doFinish() {

        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressWebView != null) {
            // Removes the named JavaScript bridge before destroying the WebView. Nulling the field
            // makes the delayed reload handler and later callbacks skip it.
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        //关闭APP
        if (isCloseAPP) {
            // Runs only when the user declined the agreement, and ends the process here as well.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        // Forwards resume to the WebView so it restarts with the activity. It is skipped when the
        // early agreed path left it null.
        if (progressWebView != null) {
            progressWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Forwards pause to the WebView before the activity pauses.
        if (progressWebView != null) {
            progressWebView.onPause();
        }
        super.onPause();
    }

    /**
     * An empty override, so the back key does nothing and the screen can only be left through
     * confirm or cancel.
     */
    @Override
    public void onBackPressed() {
    }
}

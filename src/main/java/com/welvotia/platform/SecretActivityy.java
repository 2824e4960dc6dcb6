/*
 * Shows a dialog-styled screen whose text and buttons depend on the "requestCode" extra, with a
 * WebView underneath that loads the privacy address from Constants. onCreate fills the text views
 * and wires the read button, then calls initProgressWebView to build, configure and attach the
 * WebView, set its callbacks and start loading. The two load-error callbacks share the
 * isReloadDone flag with a background thread that waits before reloading the page on the UI
 * thread. Page scripts reach the activity through the JavaScriptImp bridge, which acts only when
 * the last started page has the same scheme and host as the privacy address, and opens
 * WebviewPageActivity.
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

/**
 * 游戏隐私协议窗口
 */

public class SecretActivityy extends Activity {
    /**
     * Privacy page address set in onCreate; used for the first load and as the reference origin in
     * isPrivacyOrigin.
     */
    private String url;
    /**
     * Taken from the intent extra, 0 when absent; 2081 selects the age notice text, and any other
     * value the plain layout.
     */
    int requestCode;
    /**
     * When true, onDestroy ends the whole process after releasing the WebView.
     */
    boolean isCloseAPP;
    /**
     * Created in initProgressWebView, paused and resumed with the activity, and set to null in
     * onDestroy.
     */
    private ProgressWebView progressWebView;
    /**
     * volatile because onPageStarted writes it on the UI thread while the JavaScript bridge reads
     * it on a WebView background thread.
     */
    private volatile String currentPageUrl;
    TextView titleView;
    TextView content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, and it must contain the gowan_dialog_content
        // frame that initProgressWebView adds the WebView to.
        setContentView(FindResHelper.RLayout("qxg_dialog_secrett"));
        url= Constants.getSdkPrivacyUrl();
        requestCode = getIntent().getIntExtra("requestCode",0);
        LoggerUtil.d("requestCode:--------"+requestCode);
        titleView = (TextView) findViewById(FindResHelper.RId("gowan_dialog_title"));
        content = (TextView) findViewById(FindResHelper.RId("gowan_dialog_content_temp"));


        TextView action = (TextView) findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancel = (TextView) findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView read = (TextView) findViewById(FindResHelper.RId("gowan_dialog_read"));
        // Both branches hide action and cancel and show only read; they differ in the text shown
        // and in what read does.
        if(requestCode==2081){
            titleView.setText("适龄提示");
            content.setText("适龄提示说明：\n" +
                    "　　（1）本游戏是一款全新修仙养成游戏，适用于年满12周岁及以上的用户，建议未成年人在家长监护下使用游戏产品。\n" +
                    "　　（2）本游戏为架空故事背景和玄幻的世界观，剧情积极向上，没有基于真实历史和现实事件的改编内容；游戏中有基于文字和表情的陌生人社交系统，社交系统的管理遵循相关法律法规。\n" +
                    "　　（3）游戏中有用户实名认证系统，认证为未成年人的用户将接受以下管理: 游戏中部分玩法和道具需要付费,同时也遵循未成年付费的相关规定。未满8周岁的用户不能付费;8周岁以上未满16周岁的未成年人用户，单次充值金额不得超过50元人民币,每月充值金额累计不得超过200元人民币;16周岁以上的未成年人用户,单次充值金额不得超过100元人民币,每月充值金额累计不得超过400元人民币。 未成年账号仅在周五、周六、周日和法定节假日的20:00-21:00拥有1小时游戏时间，未实名账号无法进入游戏和充值。\n" +
                    "　　（4）游戏中的对战玩法有助于锻炼玩家的思考能力和应对能力；同时在游戏剧情、角色设计、游戏界面等方面结合了众多文化传统元素，能够激起玩家对优秀文化的兴趣，增强文化认同感。");
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on the age notice hands over to SecretActivityyy with requestCode 2082
                    // and finishes this screen, so going back does not return here.
                    Intent secret = new Intent(SecretActivityy.this, SecretActivityyy.class);
                    secret.putExtra("requestCode",2082);
                    startActivity(secret);
                    finish();//销毁页面
                }
            });
        }else {
            action.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Since onBackPressed does nothing, the back key does not close the screen;
                    // this button does.
                    finish();//销毁页面
                }
            });
        }

        // Must run after setContentView, because the WebView is added into a frame found in that
        // layout.
        initProgressWebView(this);

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context context) {
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes JavaScriptImp to page scripts as window.QXYXSDK; onDestroy removes the same name
        // before destroying the view.
        progressWebView.addJavascriptInterface(new JavaScriptImp(),"QXYXSDK");
        FrameLayout dialog_content = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "gowan_dialog_content"));
        dialog_content.addView(progressWebView);
        WebSettings webSetting = progressWebView.getSettings();
        // Compatibility mode lets a secure page load some insecure subresources, such as images.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates the folder in app storage if it is absent and
        // returns it.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        // Replaces the whole default user agent with the single word "Android".
        webSetting.setUserAgentString("Android");
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must come before getInstance, which throws IllegalStateException
        // otherwise.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            // A failed load starts a thread that sets isReloadDone, sleeps 3*60*1000 = 180000 ms
            // (three minutes), posts a reload to the UI thread and clears the flag; errors that
            // arrive while the flag is set start no thread.
            if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                isReloadDone = true;
                                Thread.sleep(3 * 60 * 1000);

                                // WebView只能在主线程中reload
                                runOnUiThread(() -> {
                                    // The null check matters because onDestroy may have cleared
                                    // the field during the three-minute wait.
                                    if (progressWebView != null) {
                                        progressWebView.reload();
                                    }
                                });
                                // Cleared right after the reload is posted, so a failing reload
                                // can schedule the next retry.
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
                // Same retry as onReceivedError, but for HTTP error responses; both share one
                // flag, so either kind of error blocks the other while a wait is pending.
                if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(3 * 60 * 1000);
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
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Feeds the bridge origin check; it holds the most recently started page, which
                // may differ from the page that issued a script call.
                currentPageUrl = url;
                LoggerUtil.d("onPageStarted: "+url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                //跳转拨打电话逻辑
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // For example, the first link followed from the initial page has no back
                    // history, so this returns false and WebView loads it normally.
                    if (!view.canGoBack() || hitTestResult == null) {
                        LoggerUtil.d("!view.canGoBack()");
                        return false;
                    }
                    if (hitTestResult != null) {
                        // An UNKNOWN_TYPE hit, or a hit whose extra contains the listed host, is
                        // left to WebView; any other http(s) link is loaded here with loadUrl and
                        // then reported as handled.
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;// 不进行任何操作,让系统的WEBVIEW处理
                        }
                        else if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.gamehost.example")) {
                            return false;// 不进行任何操作,让系统的WEBVIEW处理
                        }
                    }
                    view.loadUrl(url);
                }
                //借助webview内部的shouldOverrideUrlLoading回调，
                // 若无处理需求，且要拦截的url为电话、邮件、以及一些可调用其他app的url scheme，
                // 直接 return true ，拦截该url，会避免Exception 的抛出情况，及弹出一个用于打开该url的app列表。
                return true;
            }
        });
        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                super.onProgressChanged(webview, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                // Checked on every title callback; when offline the header becomes "网络异常" and the
                // rest is skipped.
                boolean isConnect = ApiClient.isNetworkConnected(view.getContext());
                if (!isConnect) {
                    titleView.setText("网络异常");
                    return;
                }else if (titleView!=null && (!TextUtils.isEmpty(view.getTitle()))){
                    String viewtitle = view.getTitle();
                    // For example, a 14-character title becomes its first 10 characters plus
                    // "...", 13 in all.
                    if (viewtitle.length()>10){
                        viewtitle=viewtitle.substring(0,10);
                        viewtitle=viewtitle+"...";
                    }
                }

            }
        });

        // Connectivity is checked once here; offline, the message is shown as inline HTML and the
        // address is never requested by this call.
        if (ApiClient.isNetworkConnected(this)) {
            Log.d("gowan","134:   "+url);
            progressWebView.loadUrl(url);
        } else {
            // The charset in the MIME type lets the Chinese message display correctly.
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
    }

    /**
     * Set and cleared by the worker threads and read by both error callbacks on the UI thread.
     */
    boolean isReloadDone = false;

    private boolean isPrivacyOrigin(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
    }

    private void doFinish() {
        // Steps back through WebView history first and finishes only when there is nothing to go
        // back to.
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy so a reload posted later by a waiting thread finds
        // null and does nothing.
        if (progressWebView != null) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }

        if (isCloseAPP) {
            // exit(0) stops the VM; killProcess follows as a second way to end the process.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        // Forwards the activity lifecycle to the WebView; this relies on onCreate having created
        // it, which holds until onDestroy.
        progressWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        progressWebView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {

    }


    public class JavaScriptImp {
        public JavaScriptImp() {
        }

        @JavascriptInterface
        public void jsCallback(String data) {
            //这个api里，就是js传的参数data
            Log.d("gowan", data);
            // Calls made while the current page is not on the privacy origin are dropped before
            // any parsing.
            if (!isPrivacyOrigin(currentPageUrl)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(data);
                Intent intent = new Intent(SecretActivityy.this, WebviewPageActivity.class);
                // Only "agreementUrl" and "privacyUrl" set webview_url; any other method, or none,
                // still starts the activity without it.
                if (json.has("method")) {
                    //协议
                    if (json.optString("method").equals("agreementUrl")){
                        intent.putExtra("webview_url", json.optString("url"));
                    }else if (json.optString("method").equals( "privacyUrl")) {
                        //隐私
                        intent.putExtra("webview_url", json.optString("url"));
                    }
                }
                // Added on every started intent, whatever the method was.
                intent.putExtra("flag", 1);
                startActivity(intent);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void copy()
        {
            // DO nothing
        }
    }

}

/*
 * Shows a web page or an HTML snippet inside a fragment, with an optional title bar, using values
 * from its arguments bundle. onCreateView binds the layout's views. onViewCreated then runs
 * initView and initWebView, which build a fresh WebView, configure it, and either load the url
 * with appid and session parameters added by joinUrl or wrap raw HTML with addHtmlHead. Page
 * script reaches the JavascriptInterfaces object to open links in an external app or in
 * NofCommonWebActivity, and session parameters are added only for links on the page's own host.
 * File uploads the page asks for are held in uploadFile or uploadFiles until onActivityResult
 * answers them, and both the back key and the back icon step through WebView history before
 * popping the fragment back stack.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.ShUtils;

public class ChildPageWebViewFragment extends AbsFragmentController implements View.OnClickListener {
    /**
     * Keys read from getArguments(). The fragment must be given an arguments bundle, because
     * initView, initWebView and joinUrlOnPageHost call getArguments() without a null check. A
     * non-empty url takes priority over html_content.
     */
    public static final String ARGE_URL = "url";
    public static final String ARGE_TITLE = "title";
    public static final String ARGE_HTML_CONTENT = "html_content";     //直接打开html字符文本内容
    public static final String ARGE_HIDE_TITLEBAR = "hide_titleBar";     //隐藏标题栏

    public static final String TAG = "ChildPageWebViewFragment";
    private RelativeLayout mRelativeLayoutTitleBar;
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private FrameLayout mFrameLayoutWebView;
    private WebView mWebView;
    /**
     * Pending chooser callbacks: uploadFiles serves the Uri[] path from onShowFileChooser, and
     * uploadFile serves the single-Uri openFileChooser overloads. Each is set before the chooser
     * starts and cleared once onActivityResult delivers a value to it.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private ValueCallback<Uri> uploadFile;
    private ProgressBar mWebViewProgress;


    private String addHtmlHead(String htmlContent) {
        // Wraps a bare HTML fragment in a full document. The viewport meta fits the page to device
        // width with user zoom off, and the img rule keeps images within the screen width while
        // keeping their aspect ratio. An empty string gives an empty body.
        String htmlBg = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>" + htmlContent + "</body></html>";
        return htmlBg;
    }

    private void initView() {
        // The title bar shows unless the flag is true. A missing title shows empty text.
        if (getArguments().getBoolean(ARGE_HIDE_TITLEBAR, false)) {
            mRelativeLayoutTitleBar.setVisibility(View.GONE);
        }
        String title = getArguments().getString(ARGE_TITLE, "");
        mTextViewTitle.setText(title);
    }

    private void initWebView() {
        // A new WebView is built on each call so that reset() can rebuild it. removeAllViews drops
        // any earlier one from the container before this one is added.
        mWebView = new WebView(getActivity());
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (mFrameLayoutWebView != null) {
            mFrameLayoutWebView.removeAllViews();
            mFrameLayoutWebView.addView(mWebView);
        }
        //设置自适应屏幕，两者合用
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true); // 缩放功能
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebView.getSettings().setBlockNetworkImage(false);// 允许加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, lets an HTTPS page load some HTTP subresources under the WebView's
            // compatibility rules.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置自适应屏幕--END
        mWebView.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "centerTwSDK");
        String url = getArguments().getString(ARGE_URL, "");
        // The html_content argument is used only when the url argument is missing or empty.
        if (!TextUtils.isEmpty(url)) {
            url = joinUrl(url);
            mWebView.loadUrl(url);
        } else {
            String content = getArguments().getString(ARGE_HTML_CONTENT, "");
            // With a null base URL the snippet resolves relative references against about:blank,
            // so links and images inside it need absolute addresses.
            mWebView.loadDataWithBaseURL(null, addHtmlHead(content),
                    "text/html", "utf-8", null);
        }
        // The progress bar is shown at each page start and hidden at finish. onProgressChanged
        // also hides it once progress reaches 100.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebViewProgress.setVisibility(View.GONE);
                LogUtil.e("nof", "加载链接完成  url = " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebViewProgress.setVisibility(View.VISIBLE);
                LogUtil.e("nof", "开始加载链接 url = " + url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    mWebViewProgress.setVisibility(View.GONE);
                }
                mWebViewProgress.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the app takes charge of the request, so
                // uploadFiles must later receive a value, which onActivityResult supplies.
                uploadFiles = callback;
                openFileChooseProcess();
                return true;
            }

            // These overloads override nothing in the public WebChromeClient API. Each stores the
            // single-Uri callback and opens the same chooser that onShowFileChooser uses.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                LogUtil.i("test", "openFileChooser 2");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                LogUtil.i("test", "openFileChooser 1");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
                    capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not fetch downloads itself. The link is handed to whichever app
                // handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        if (Build.VERSION.SDK_INT > 15) {
            // Script in file: pages may read neither other origins nor other file: URLs.
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);// 不允许 file 页面中的JS跨域
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the first ACTION_DOWN of the back key, so a held key or its
                // ACTION_UP does not step back twice. Returning true consumes the event, and false
                // lets every other key pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private String joinUrl(String url) {
        String temp;
        // Both indices come from the original url and are reused after temp is built, including in
        // the final query check.
        int firstQueryIndex = url.indexOf("?");
        int fragmentIndex = url.indexOf("#");
        //含片段(#)的url，在 # 前拼接appid和session
        if (url.contains("#")) {
            String filterUrl;
            //有参数时
            if (firstQueryIndex != -1 && firstQueryIndex < fragmentIndex) {
                filterUrl = url.split("#")[0] + "&appid=" + NofBaseInfo.gAppId +
                        "&sessionid=" + NofBaseInfo.gSessionObj.getSessionid() +
                        "&phpsessid=" + NofBaseInfo.gSessionObj.getSessionid() + "#" +
                        url.split("#")[1];
            } else {
                //无参数时
                filterUrl = url.split("#")[0] + "?appid=" + NofBaseInfo.gAppId +
                        "&sessionid=" + NofBaseInfo.gSessionObj.getSessionid() +
                        "&phpsessid=" + NofBaseInfo.gSessionObj.getSessionid() + "#" +
                        url.split("#")[1];
            }
            temp = filterUrl;
        } else {
            //其次拼接正常片段中的appid和session
            temp = url;
        }

        if (firstQueryIndex == -1) {
            return temp + "?appid=" + NofBaseInfo.gAppId +
                    "&sessionid=" + NofBaseInfo.gSessionObj.getSessionid() +
                    "&phpsessid=" + NofBaseInfo.gSessionObj.getSessionid();
        } else {
            int lastIndexOfQueryBeforeFirstFragment = temp.lastIndexOf("?");
            if (lastIndexOfQueryBeforeFirstFragment != -1 && lastIndexOfQueryBeforeFirstFragment > fragmentIndex) {
                return temp + "&appid=" + NofBaseInfo.gAppId +
                        "&sessionid=" + NofBaseInfo.gSessionObj.getSessionid() +
                        "&phpsessid=" + NofBaseInfo.gSessionObj.getSessionid();
            } else {
                return temp + "?appid=" + NofBaseInfo.gAppId +
                        "&sessionid=" + NofBaseInfo.gSessionObj.getSessionid() +
                        "&phpsessid=" + NofBaseInfo.gSessionObj.getSessionid();
            }
        }
    }

    /**
     * The page's links get appid and session only on the host of this fragment's own url; others open as given.
     */
    private String joinUrlOnPageHost(String url) {
        // Host comparison is exact, so a subdomain counts as a different host. A link with no
        // host, or a fragment opened with html_content and no url argument (an empty string parses
        // to a null host), returns the link unchanged.
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(getArguments().getString(ARGE_URL, "")).getHost()) ? joinUrl(url) : url;
    }

    /**
     * 打开系统选择文件界面
     */
    private void openFileChooseProcess() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE and any MIME type lets the user pick one
        // openable file. Request code 0 is the code that onActivityResult checks.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(
                Intent.createChooser(intent, "选择操作"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picked file is delivered only on RESULT_OK with request code 0. intent.getData() gives
        // a single Uri, so uploadFiles receives a one-element array, and that element is null when
        // no data came back.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFile != null) {
                    Uri result = null;
                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        result = intent.getData();
                    }
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = null;
                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        result = intent.getData();
                    }
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Uses the same back rule as the key listener in initWebView: history first, then pop the
        // fragment.
        if (view == mImageViewBack) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids come from ShUtils.addRInfo by resource type and name, not from R
        // constants. Views are only bound here; the WebView is built later in onViewCreated, which
        // needs the container and progress bar bound first.
        View rootView = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_child_page_webview"), container, false);
        mRelativeLayoutTitleBar = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_title_bar"));
        mTextViewTitle = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_title"));
        mImageViewBack = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        mFrameLayoutWebView = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_fl_webview"));
        mWebViewProgress = rootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_webview_progress"));
        mImageViewBack.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down order: stop loading, detach the children and the WebView from its container,
        // then destroy it. If no WebView was ever built, the resulting NullPointerException is
        // caught and printed.
        try {
            mWebView.stopLoading();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mFrameLayoutWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initWebView();
    }

    @Override
    protected AbsViewModel provide() {
        // No view model is supplied.
        return null;
    }

    /**
     * Rebuilds the page from the same arguments only when a WebView exists. After the same
     * tear-down as onDestroy, initView and initWebView run again and reload the url with freshly
     * joined session parameters, so the current values in NofBaseInfo are used.
     */
    public void reset(){
        try {
            if(mWebView != null){
                mWebView.stopLoading();
                mWebView.removeAllViewsInLayout();
                mWebView.removeAllViews();
                mFrameLayoutWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
                initView();
                initWebView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bridge object seen by page script. The constructor's Context is not kept.
     */
    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context context) {

        }

        @JavascriptInterface
        public void openExternalBrowser(String url) {
            //打开外部浏览器
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            LogUtil.e("nof", "openExternalBrowser = " + url);
            // The link gains appid and session parameters only when it shares this fragment's
            // host. If no app can handle it, the failure is logged instead of crashing.
            url = joinUrlOnPageHost(url);
            LogUtil.e("nof", "打开外部浏览器 = " + url);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("nof", "openExternalBrowser no app for: " + url);
            }
        }

        @JavascriptInterface
        public void openInnerBrowser(String url) {
            //打开内部的 WebView
            LogUtil.e("nof", "openInnerBrowser = " + url);
            url = joinUrlOnPageHost(url);
            LogUtil.e("nof", "打开内部webview = " + url);
            // Opens the link in NofCommonWebActivity, passing it under the same url key this
            // fragment reads.
            Intent intent = new Intent(getActivity(), NofCommonWebActivity.class);
            intent.putExtra(ARGE_URL, url);
            getActivity().startActivity(intent);
        }
    }
}

/*
 * Hosts a payment web page in a WebView inside a fixed-size card, opened with the intent extras
 * "url", "amount" and "Lanscape". onCreate builds the layout, then installs a WebViewClient that
 * handles every navigation itself. A scheme prefix goes to an external app, http(s) URLs are first
 * offered to the PayTask interceptor, and anything else is dropped. The page calls back through
 * the GowanJS bridge named SDKBridge. Its qrcodePay call shows a QR dialog and polls OrderApi
 * every 1.5 s until success, after which the dialog closes and the activity finishes.
 */
package com.welvotia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.welvotia.platform.ui.MyWebView;
import com.welvotia.platform.ui.dialog.QrcodeDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5支付页面
 * 
 */


@SuppressLint("NewApi")
public class GowanH5PActivity extends Activity {

	private String TAG = "gowan_common";

    /**
     * Set to this in onCreate before initView; the back button, the bridge and all callbacks use
     * it, so it is null until onCreate runs.
     */
    private Activity activity;

    private Dialog dialog;

	private MyWebView webview;

	private LinearLayout rootLayout;

	private static AlertDialog checkPayDialog;

	String url;

	/**
	 * Filled from the "order_id" field of the JSON the page passes to GowanJS.getSDKOrderInfo;
	 * stays null if that call never succeeds.
	 */
	private String orderId;

	/**
	 * Read from the boolean extra "Lanscape" (default false) and decides which card size initView
	 * computes.
	 */
	private Boolean isLanscape = false;
	/**
	 * Amount string from the "amount" extra, handed unchanged to QrcodeDialog.
	 */
	private String amount;

	ImageView button_close;

	/**
	 * Builds a vertical root with a title bar (centred title plus a back arrow that finishes the
	 * activity) above the WebView, both sized in pixels from the screen, and sets it as the
	 * content view. It must run after isLanscape is read because the sizes depend on it.
	 */
	private void initView() {

		rootLayout = new LinearLayout(this);

		rootLayout.setOrientation(LinearLayout.VERTICAL);

		WindowManager wm = this.getWindowManager();
		DisplayMetrics dp = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dp);

		int windowWidth = dp.widthPixels;
		int windowHeight = dp.heightPixels;

		TextView title_tv = new TextView(this);
		RelativeLayout.LayoutParams layoutParams_tv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_tv.setMargins(0, getPixelsFromDp(5), 0 ,0);
		layoutParams_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
		title_tv.setLayoutParams(layoutParams_tv);
		title_tv.setText("支付中心");
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title_tv.setTextColor(Color.parseColor("#ffffff"));
		title_tv.setTypeface(Typeface.DEFAULT,Typeface.BOLD);

		//返回箭头
		ImageView backImgView = new ImageView(this);
		RelativeLayout.LayoutParams layoutParams_img = new RelativeLayout.LayoutParams(
				getPixelsFromDp(25), getPixelsFromDp(25));
		layoutParams_img.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams_img.setMargins(getPixelsFromDp(5),0, 0, 0);
		backImgView.setLayoutParams(layoutParams_img);
		backImgView.setImageResource(ResUtils.getResId(this,"drawable", "gowan_back_black"));
		backImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// onClick already runs on the UI thread, so runOnUiThread calls finish()
				// immediately.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				});
			}
		});

		RelativeLayout title = new RelativeLayout(this);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.addView(title_tv);
		title.addView(backImgView);

		LinearLayout webview_root = new LinearLayout(this);
		webview_root.setGravity(Gravity.CENTER);
		// Created with the application context rather than the activity; onDestroy destroys it and
		// nulls the field.
		webview = new MyWebView(getApplicationContext());

		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setBackground(getResources().getDrawable(
				getResources().getIdentifier("gowan_pay_border", "drawable", this.getPackageName())));

		LinearLayout.LayoutParams layoutParams_rootLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams layoutParams_webview_root = null;

		RelativeLayout.LayoutParams layoutParams_title = null;
		RelativeLayout.LayoutParams layoutParams_splitLine = null;


		// Landscape: 3/5 of screen width minus 120 dp, and half the height minus 10 dp. For
		// example, 2400x1080 px at 480 dpi gives 1440-360 = 1080 px wide and 540-30 = 510 px tall.
		if (isLanscape) {
			layoutParams_webview_root = new LinearLayout.LayoutParams(
					windowWidth * 3 / 5 - getPixelsFromDp(120), (windowHeight * 5 / 10 - getPixelsFromDp(10)));

			layoutParams_title = new RelativeLayout.LayoutParams(
					windowWidth * 3 / 5 - getPixelsFromDp(120), getPixelsFromDp(40));

			layoutParams_splitLine = new RelativeLayout.LayoutParams(
					windowWidth * 3 / 5 - getPixelsFromDp(120), getPixelsFromDp(1));
			
		} else {
			// Portrait: 4/5 of width plus 5 dp, and 2/5 of height plus 5 dp. For example,
			// 1080x2400 px at 480 dpi gives 864+15 = 879 px wide and 960+15 = 975 px tall.
			layoutParams_webview_root = new LinearLayout.LayoutParams(
					windowWidth * 4 / 5 + getPixelsFromDp(5),
					windowHeight * 2 / 5 + getPixelsFromDp(5));

			layoutParams_title = new RelativeLayout.LayoutParams(
					windowWidth * 4 / 5 + getPixelsFromDp(5), getPixelsFromDp(40));
			layoutParams_splitLine = new RelativeLayout.LayoutParams(
					windowWidth * 4 / 5 + getPixelsFromDp(5), getPixelsFromDp(1));

		}

		webview_root.setLayoutParams(layoutParams_webview_root);
		rootLayout.setGravity(Gravity.CENTER);
		title.setBackground(getResources().getDrawable(
				getResources().getIdentifier("gowan_pay_title_border", "drawable", getPackageName())));
		webview_root.setBackground(getResources().getDrawable(
				getResources().getIdentifier("gowan_pay_border", "drawable", getPackageName())));

		title.setLayoutParams(layoutParams_title);
		rootLayout.addView(title);
		// The WebView is added with the size computed for webview_root, and the title bar uses the
		// same width, so the two line up.
		rootLayout.addView(webview, layoutParams_webview_root);
		setContentView(rootLayout);

	}

	/**
	 * Converts dp to px as size * densityDpi / 160 with integer division: at 480 dpi, 5 dp becomes
	 * 15 px, and at 200 dpi it becomes 6 (6.25 truncated).
	 */
	private int getPixelsFromDp(int size) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (size * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		// 设置布局显示
		activity = this;
		// requestWindowFeature above must precede setContentView, which initView calls, and
		// isLanscape must be read here before initView uses it.
		isLanscape = getIntent().getBooleanExtra("Lanscape", false);
		amount = getIntent().getStringExtra("amount");
		initView();

		// 获取传递过来的值
		url = getIntent().getStringExtra("url");
		// When the url extra is missing or empty, finish() runs at once because this is already
		// the UI thread, yet the rest of onCreate still executes and sets up the WebView.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "跳转url为空", Toast.LENGTH_SHORT).show();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webview.clearCache(true);
					finish();
				}
			});
		}
		FLoggerUtil.d("onCreate url:" + url);

		webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webview.setWebViewClient(new WebViewClient() {
			// 在页面开始加载时,调用
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				LoggerUtil.d( "开始加载" );
				super.onPageStarted(webView, url, bitmap);
			}

			// 在页面结束加载时,调用
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
			}

			// 拦截页面跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				FLoggerUtil.d("gowansdk web 准备加载:" + url);
				String str1="we";
				String str2="ixi";
				String str3="n:/";
				String str4="/w";
				String str5="a";
				String str6="p/";
				String str7="p";
				String str8="ay?";
				// Joins the eight pieces into one scheme prefix; a URL starting with it is handed
				// to another app instead of loading in the WebView.
				String str = str1+str2+str3+str4+str5+str6+str7+str8;
				if (url.startsWith(str)) {
					// 拉起微信支付
					showCheckPay();
					// The order-check screen is started before the external app, and this activity
					// finishes once the external intent has been sent.
					try {
						LoggerUtil.d( TAG,
								"准备调起微信..");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								webview.clearCache(true);
								finish();
							}
						});
					} catch (Exception exception) {
						// 判断是否有安装微信
						if (exception.getMessage().contains("No Activity found")) {
							// When no app can handle the intent, the exception message contains
							// this text and the activity just finishes; any other failure shows a
							// toast first.
							finish();
						} else {
							ToastUtil.getToastUtil().showToast("支付异常");
							finish();
							LoggerUtil.d(TAG, exception.toString());
						}
					}
					// Returning true keeps the WebView from loading the URL itself.
					return true;
				} else if (url.startsWith("http")||url.startsWith("https")) {
					// Any URL starting with "http" (which includes "https") is offered to the
					// PayTask interceptor; if it does not claim the URL, the WebView loads it
					// explicitly below.
					PayTask payTask =new PayTask(GowanH5PActivity.this);
					// Fires when the intercepted payment ends: opens the check screen, loads any
					// non-empty return URL, and finishes for result codes "6001" and "9000"; other
					// codes leave the page open.
					boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {

						@Override
						public void onPayResult(H5PayResultModel result) {
							showCheckPay();
							final String url=result.getReturnUrl();
							if(!TextUtils.isEmpty(url))
							{
								// loadUrl is posted to the UI thread since WebView methods must
								// run there.
								runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
										view.loadUrl(url);
									}
								});
							}
//							用户点击左上角返回退出支付
							if (result.getResultCode().equals("6001")) {	   
								activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (webview != null) {
									webview.clearCache(true);
								}
								
							finish();
									}
								});
		                    }
//							用户点击提示界面的完成或订单页面的完成显示
							if (result.getResultCode().equals("9000")) {
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												if (webview != null) {
													webview.clearCache(true);
												}
												finish();
										
									}
								});
							}
						}
					});
					if(!isIntercepted){
						view.loadUrl(url);
					}
					return true;
				}
				
				// Every other scheme is neither loaded nor opened; returning true simply drops the
				// navigation.
				return true;
				
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LoggerUtil.d("setWebChromeClient");
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// JavaScript must be enabled for page scripts to reach the SDKBridge interface.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(0);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		// 添加js支持
		GowanJS h5PayJS = new GowanJS(this);
		// Exposes GowanJS to page scripts as window.SDKBridge; only its @JavascriptInterface
		// methods are callable.
		webview.addJavascriptInterface(h5PayJS, "SDKBridge");
		wxExtraHeaders.put("User-Agent", "Android");
		// The first load sends a "User-Agent: Android" header; wxExtraHeaders is a field
		// initialized at construction, so it is ready here.
		webview.loadUrl(url, wxExtraHeaders);

	}


	
	Map<String, String> wxExtraHeaders = new HashMap<String, String>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared static strings so a later instance starts empty.
		resutl_url = "";
		resule_code = "";
		// removeAllViews runs before destroy, errors from destroy are ignored, and the field is
		// nulled so callbacks that check webview != null skip it.
		if (webview != null) {
			webview.removeAllViews();
			try {
				webview.destroy();
			} catch (Throwable ex) {

			}
			webview = null;
		}
	}
	/**
	 * Static, so shared by every instance of this activity for the life of the process.
	 */
	static String resutl_url="";
	static String resule_code="";

	/**
	 * 可截获 scheme
	 */
	public boolean parseScheme(String url) {
		// True for URLs starting with "alipay" (which also covers "alipays:"), or, above API 23,
		// for URLs containing both "platformapi" and "startapp"; false otherwise.
		if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			return true;
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
				url.contains("platformapi") && url.contains("startapp")) {
			return true;
		}
		return false;
	}

	/**
	 * 唤起支付宝客户端
	 */
	private void startAlipayActivity(String url) {
		try {
			Intent intent;
			// Parses an intent: URI, adds the BROWSABLE category and clears any explicit component
			// so the system resolves the target. The check screen opens only if startActivity
			// succeeds; any failure is only printed.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setComponent(null);

			this.startActivity(intent);
			showCheckPay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打开查询订单支付页面
	public void showCheckPay() {
		try{
			LoggerUtil.d("打开查询订单支付页面");
			// CheckPayActivity is looked up by name at run time; if the class is absent, only a
			// log line is written and nothing opens.
			Class clz =  Class.forName("com.welvotia.common.service.pay.view.CheckPayActivity");
			Intent startcheckPay = new Intent(this,clz);
			startActivity(startcheckPay);
		}catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			LoggerUtil.d("error",e.toString());
		}

	}


	/**
	 * 与H5交互的JavaScript对象
	 */
	
public class GowanJS {

        // 得到与Js交互的方法
		public GowanJS(Activity mContext) {
			this.mContext = mContext;
		}

		private Activity mContext;

		/**
		 * Bridge methods run on a WebView background thread, not the UI thread, which is why
		 * qrcodePay posts its dialog work with runOnUiThread. Only id "1" is logged here; other
		 * ids are ignored.
		 */
		@JavascriptInterface
		public void nativeMethod(String nativeMethodId, String nativeMethodData) {
			if ("1".equals(nativeMethodId)) {
				LoggerUtil.d( "nativeMethodData: " + nativeMethodData);
			}
		}

		@JavascriptInterface
		public int hasAliPaySdk (){
			FLoggerUtil.d( "hasAliPaySdk");
			// Always reports 1 to the page.
			return 1;
		}

		@JavascriptInterface
		public void getSDKOrderInfo(String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// String.valueOf keeps a numeric id as text, so 1024 becomes "1024". Bad JSON or a
				// missing "order_id" throws JSONException and leaves orderId unchanged.
				orderId = String.valueOf(jsonObject.get("order_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void qrcodePay(String data){
			LoggerUtil.d("qrcode data :"+data);
			JSONObject ob = null;
			try {
				ob = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optString yields an empty string for an absent key, so code_url and type are never
			// null.
			final String code_url = ob.optString("code_url");
			final String type = ob.optString("type");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					qrcodeDialog = new QrcodeDialog(activity,code_url,type,amount);
					// Back and outside touches can't close the dialog; it closes only through
					// dismiss, whose listener stops polling, clears the cache and starts
					// checkDialogClosed.
					qrcodeDialog.setCancelable(false);
					qrcodeDialog.setCanceledOnTouchOutside(false);

					qrcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									stopCheckingOrders();
									webview.clearCache(true);
									checkDialogClosed();
								}
							});
						}
					});
					qrcodeDialog.show();
					// Polling starts right after the dialog is shown.
					startCheckingOrders();
				}
			});
		}

	/**
	 * Re-posts itself every 100 ms on the main looper until qrcodeDialog is no longer showing,
	 * then finishes the activity unless it is already finishing or destroyed. That guard matters
	 * because both the dismiss listener and onStopAndCheckFinishButtonClick start this loop.
	 */
	private void checkDialogClosed() {
		// 创建一个新的Handler来处理UI更新
		Handler handler = new Handler(Looper.getMainLooper());

		// 每隔100毫秒检查一次弹窗是否显示
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!qrcodeDialog.isShowing()) {
					// 弹窗已关闭
					if (!activity.isFinishing() && !activity.isDestroyed()){
						activity.finish();
					}
				} else {
					// 弹窗仍在显示，继续检查
					checkDialogClosed();
				}
			}
		}, 100); // 延迟100毫秒后
	}

		private QrcodeDialog qrcodeDialog;

		/**
		 * Main-looper handler shared by the polling runnable and the delayed close.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		/**
		 * Queries once, then reschedules itself 1.5 s later, so after startCheckingOrders it runs
		 * at 0, 1.5, 3.0 s and so on until stopCheckingOrders.
		 */
		private Runnable checkOrderRunnable = new Runnable() {
			@Override
			public void run() {
				checkOrder();
				handler.postDelayed(this, 1500); // 1.5秒后再次查询
			}
		};

	/**
	 * Calls the static OrderApi.sdkPayListener(boolean) by reflection with a null receiver; unlike
	 * checkOrder, any reflection failure is rethrown as a RuntimeException.
	 */
	void notifyCommonPayResult(boolean isPaySuccess){
		try{
			Class<?> clazz = Class.forName("com.welvotia.common.service.pay.OrderApi");
			Method method = clazz.getMethod("sdkPayListener", boolean.class);
			method.invoke(null, isPaySuccess);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls the static OrderApi.queryOrderResult(Context, Callback1) by reflection with this
	 * activity; reflection failures are only printed, so polling keeps going.
	 */
	void checkOrder(){
		try {
			Class<?> clazz  = Class.forName("com.welvotia.common.service.pay.OrderApi");
			Method method = clazz.getMethod("queryOrderResult", Context.class,Callback1.class);
			Callback1 callback1 = new Callback1() {
				@Override
				public void onCallBack(Object o) {
					// The result is cast to Boolean; only true acts, and false leaves the next
					// poll to try again.
					boolean isPaySuccess = (Boolean)o;
					if(isPaySuccess){
						// On success the dialog is marked paid, OrderApi is notified, then polling
						// stops and the close is scheduled.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								qrcodeDialog.setPaySuccess();
								notifyCommonPayResult(true);
								onStopAndCheckFinishButtonClick();
							}
						});
					}
				}
			};
			method.invoke(null,activity,callback1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

		public void startCheckingOrders() {
			// Posts the runnable with no delay, so the first query runs as soon as the current UI
			// work ends.
			handler.post(checkOrderRunnable);
		}

		public void stopCheckingOrders() {
			// Removes every pending post of the runnable, which ends the 1.5 s loop.
			handler.removeCallbacks(checkOrderRunnable);
		}

		// 当停止查询和完成按钮被点击时调用
		public void onStopAndCheckFinishButtonClick() {
			// Stops polling now; after 3 s it dismisses the dialog, which fires its dismiss
			// listener, and starts another close check.
			stopCheckingOrders();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 设置3秒后关闭
					qrcodeDialog.dismiss();
					checkDialogClosed();
				}
			}, 3000); // 3000毫秒=3秒
		}

	}



}

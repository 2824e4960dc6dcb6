/*
 * Hosts the game. It shows a splash, waits for the user to accept the SDK agreement, and then
 * starts the SDK. Only when the SDK reports init code 1 does it build the LayaAir GameEngine and
 * make the engine's view the content. That success path also sets JSBridge.mMainActivity, which
 * the bridge calls that touch the activity depend on. SDK callbacks turn login, logout and exit
 * events into JSBridge messages or dialogs. The lifecycle overrides forward to NofAPI, and pause,
 * resume, stop and destroy also reach the engine once isLoad is true.
 */
package com.telrirex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teldetro.gamesdk.NofAPI;
import com.teldetro.gamesdk.net.model.ExtensionBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.NofUser;
import com.teldetro.sdk.NofSDKAgreementCallBack;
import com.teldetro.sdk.NofSDKCallBack;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private InitBeforeBean.DataDTO.Permissions mPermissions;
    private Bundle savedInstanceState;
    //唯一id
    private int userID;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set only at the end of initEngine. The lifecycle overrides check it because mPlugin is null
     * until then.
     */
    boolean isLoad = false;
    boolean isExit = false;

    //log标识
    private final String TAG = "MainActivity";

    //全面屏
    private void hideSystemUI(){
        // onWindowFocusChanged calls this again, so the immersive flags are reapplied each time
        // the window's focus changes.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The cutout mode exists only from API 28, so older devices get the visibility flags
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                |View.SYSTEM_UI_FLAG_IMMERSIVE // hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this instance is not the root of its task, it finishes at once and skips all setup
        // below.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        // requestFeature has to run before any content view is set, and that happens only later,
        // in initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(0x0400,
                0x00000400);
        hideSystemUI();

        // The splash stays up until the game script calls JSBridge.hideSplash.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        Log.i("nof","setScreenOrientation");
        NofAPI.getInstance().setScreenOrientation(0);

        Log.i("nof","showAgreement2");
        // The SDK is initialised only from onAccept. If the agreement is never accepted, neither
        // the SDK nor the engine starts and the splash remains.
        NofAPI.getInstance().showAgreement(this, new NofSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                //接入方收到回调后进行sdk初始化
                Log.i("nof","初始化");
                initShSDK();
            }
        });
    }

    private void initShSDK(){
        Log.i("nof","initShSDK2");
        NofAPI.getInstance().initSDK(this,savedInstanceState,new NofSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                //接入方收到回调后进行初始化结果判断
                Log.i("nof", "onInitResult init success2");
                init(code);
            }

            @Override
            public void onLoginResult(NofUser user) {
                //接入方收到回调后进行登录结果判断
                userID = user.getUserID();
                Log.i("nof","time2 : " + String.valueOf(System.currentTimeMillis()));
                Log.i("nof","Token2:" + user.getToken());
                Log.i("nof","userid2 : " + user.getUserID());
                try {
                    // JS first gets UpdateSdkLoginBtn with code 1, then the OpenLogin callback.
                    // For user 42 with token abc, that callback carries an object holding userID
                    // 42 and token abc.
                    JSBridge.SendToJS(1,"UpdateSdkLoginBtn","");
                } catch (JSONException e) {
                    Log.i("nof","UpdateSdkLoginBtn : " );
                    throw new RuntimeException(e);
                }
                Log.i("nof","userid222222 : " + user.getUserID());
                JSONObject propJson = new JSONObject();
                try {
                    propJson.put("userID", user.getUserID());
                    propJson.put("token", user.getToken().toString());
                } catch (JSONException e) {
                    Log.d("nof","错误userID token : " );
                    throw new RuntimeException(e);
                }
                Log.d("nof","userid555555555 : " + propJson.toString());
                JSBridge.CallBackToJS("OpenLogin",propJson.toString());
            }

            @Override
            public void onPayResult(int code) {
                //接入方收到回调后进行支付结果判断
                switch (code) {
                    case 10:
                        Log.i("nof","pay success");
                        break;
                    case 33:
                        Log.i("nof","pay cancel");
                        break;
                    case 11:
                        Log.i("nof","pay fail");
                }
            }

            @Override
            public void onLogoutResult(int code) {
                //接入方收到回调后进行注销结果判断
                Log.i("nof","logout success");
                try {
                    // JS learns of the logout through code 0 and eventKey SdkLogout.
                    JSBridge.SendToJS(0,"SdkLogout","");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onDeleteAccountResult(boolean b) {
                //接入方收到回调后进行删除账号结果判断
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
                //接入方收到回调后进行处理
            }

            // Ignores b and always asks. Continue closes only the dialog, and so does Back because
            // the dialog is cancelable. Exit finishes the activity and then ends the process with
            // System.exit(0).
            @Override
            public void onExitResult(boolean b) {
                //接入方收到回调后进行处理
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("重要提示")
                        .setMessage("确定退出游戏？")
                        .setCancelable(true)
                        .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MainActivity.this.finish();
                                System.exit(0);
                            }
                        })
                        .show();
            }
        });
    }

    //sdk初始化结果判断
    private void init(int code){
        LogUtil.i(TAG, "init result：" + code);
        // Only 1 counts as success. Any other code shows a dialog whose button restarts the app.
        if (code == 1){

            // Set before the engine starts, so bridge calls from the game script find the
            // activity. Before this point the field is null.
            JSBridge.mMainActivity = this;

            LogUtil.d("onesdk", "init success");
            //初始化成功之后的业务逻辑
            //开始启动游戏
            initEngine();

        }else {
            LogUtil.d("onesdk", "初始化失败，");
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("初始化失败")
                    .setMessage("请重启游戏")
                    .setNegativeButton("确定",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.i(TAG, "初始化失败，点击退出游戏");
                            restartApp(MainActivity.this);
                        }
                    })
                    .show();
        }
    }

    //启动游戏代码
    public void initEngine(){
        //h5回调类
        mProxy = new RuntimeProxy(this);

        //初始化
        mPlugin = new GameEngine(this);
        // The proxy and options are applied before game_plugin_init, and the view is taken only
        // after init.
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");

        // isTest picks the test or release entry script. JSBridge.GetApkPackageName reads the same
        // flag.
        if(isTest) {
            mPlugin.game_plugin_set_option("gameUrl", "https://test.game.example/index.js");
        }else {
            mPlugin.game_plugin_set_option("gameUrl", "https://cdn.game.example/res/index.js");
        }

        mPlugin.game_plugin_init(3);
        //加载完毕后，连接h5代码
        setContentView(mPlugin.game_plugin_get_view());
        // Set last, once the view is attached, so the lifecycle overrides call into the engine
        // only after it is fully set up.
        isLoad = true;
    }

    //生命周期
    @Override
    protected void onStart() {
        LogUtil.i(TAG, "CommonSDK onStart");
        super.onStart();
        NofAPI.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        LogUtil.i(TAG, "CommonSDK onRestart");
        super.onRestart();
        NofAPI.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "CommonSDK onPause");
        super.onPause();
        NofAPI.getInstance().onPause();
        // Until initEngine has run, mPlugin is null and the engine call is skipped, while NofAPI
        // is still notified; onResume, onStop and onDestroy use the same guard.
        if (isLoad){
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onResume() {
        LogUtil.i(TAG, "CommonSDK onResume");
        super.onResume();
        NofAPI.getInstance().onResume();
        if (isLoad){
            mPlugin.game_plugin_onResume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NofAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NofAPI.getInstance().onDestroy();
        if (isLoad){
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "CommonSDK onStop");
        super.onStop();
        NofAPI.getInstance().onStop();
        if (isLoad){
            mPlugin.game_plugin_onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NofAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NofAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NofAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NofAPI.getInstance().onWindowFocusChanged(hasFocus);
        hideSystemUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event is taken. It asks the bridge to quit and returns false without
        // calling super, so that event never reaches the default Back handling. Other keys, and
        // the up event, pass through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            JSBridge.QuitGame();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    //重写触屏事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        super.dispatchTouchEvent(ev);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //获取聚合sdk的唯一id
    public int getUseID(){
        // Returns 0 until onLoginResult has stored a user.
        return this.userID;
    }

    //播放激励视频，直接回调js
    public void PlayAdRewardVideo() {
        LogUtil.d(TAG,"播放视频 PlayAdRewardVideo222");
        // Answers JS at once with 1 under PlayAdRewardVideo; this method plays no ad.
        JSBridge.CallBackToJS("PlayAdRewardVideo", "1");
    }
    public static final int AR_CHECK_UPDATE = 1;

    public static String uuid ="";

    /**
     * Shared with JSBridge. onCreate creates the splash and JSBridge.hideSplash dismisses it.
     * hideSplash also creates the loading dialog, which the LoadResSuccess key dismisses and sets
     * back to null.
     */
    public static LoadingDialog mLoadingDialog;
    public static SplashDialog mSplashDialog;

    //是否打测试包
    boolean isTest = false;

    /**
     * 网络检测
     *
     * @param p_context
     * @return
     */
    public boolean isOpenNetwork(Context p_context) {
        // When the config turns the check off, this reports a network as present without querying
        // anything.
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) p_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any of three cases gives false: no active network, a network that is not available, or
        // one that is not connected.
        if (connManager.getActiveNetworkInfo() == null || !connManager.getActiveNetworkInfo().isAvailable() || !connManager.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * 如果网络不可用，弹出弹出框提示用户设置网络；
     *
     * @param p_context
     * @param p_nType   将要跳转去的系统的Activity的类型
     */
    public void settingNetwork(final Context p_context, final int p_nType) {
        // p_context must be an Activity, because both buttons cast it to one.
        AlertDialog.Builder builder = new AlertDialog.Builder(p_context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface p_pDialog, int arg1) {
                try {
                    Intent intent = null;
                    // 判断手机系统的版本 即API大于10的话就是3.0或以上版本
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                        // The SDK string is parsed as a number. Above 10 the standard
                        // wireless-settings action is used; otherwise the settings app's screen is
                        // named directly. p_nType becomes the request code, so the result returns
                        // through onActivityResult.
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) p_context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    // Any failure, including a settings screen that cannot be found, is only
                    // printed.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining also finishes the activity that was passed in.
                dialog.cancel();
                ((Activity) p_context).finish();
            }
        });

        AlertDialog dialog = builder.create();
        // A tap outside does not dismiss the dialog, so the user has to pick one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void restartApp(Context pContext) {
        Intent intent = new Intent(pContext, MainActivity.class);

        // The new task flags clear the existing task. startActivity runs before System.exit, so
        // the fresh launch is already requested when the process ends.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pContext.startActivity(intent);
        System.exit(0);
    }
}

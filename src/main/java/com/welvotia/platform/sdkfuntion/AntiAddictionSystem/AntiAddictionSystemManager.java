/*
 * Tracks play time for an account under playtime limits, reports it to the server and acts on the
 * server's verdict. openAntiAddictionSystem sends a 0-minute report, and its callback starts a
 * Timer that counts minutes in the shared static min and posts message 1000 to mHandler every
 * fifth minute; mHandler then reports 5 minutes. Every report's result goes through
 * dealUploadResult, which may switch the module off through the static needSystem flag, schedule a
 * forced exit, or cancel the timer and offer logout. uploadAntiAddictionTime sends the partial
 * minute count, and closeAntiAddictionSystem stops the timer.
 */
package com.welvotia.platform.sdkfuntion.AntiAddictionSystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LocalConfig;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  未成年人身份防沉迷模块
 */
public class AntiAddictionSystemManager {
    /**
     * Starts as the inverse of the local config switch and is cleared once the server reports an
     * adult account; every public method returns early while it is false, so nothing in this class
     * sets it back within the process.
     */
    public static boolean needSystem = !LocalConfig.igonreAntiAddictionLogin;
    /**
     * Whole minutes since the last report: the timer adds one per tick and resets it at 5, and
     * uploadAntiAddictionTime sends and resets it.
     */
    private static int min = 0;
    private static AntiAddictionSystemManager manager;
    private Activity mActivity;
    /**
     * Static so that closeAntiAddictionSystem can cancel the timer that the open callback stored.
     */
    private static Timer timer;
    /**
     * A Handler built with no Looper argument binds to the creating thread's looper, so messages
     * posted from the Timer thread are handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                // The timer posts 1000; both codes report a fixed 5 minutes.
                case 990:
                    // 每5分钟上传一次时间
                    ApiClient.getInstance(mActivity).sendAntiAddictionTime(5, SdkCenterManger.getInstance().getUid(), GowanService.mSession.age + "",
                            new ApiClient.ResultInfoCallBack() {
                                @Override
                                public void onFinish(ResultInfo result) {
                                    // Passing type 1 means an abnormal status shows the exit
                                    // dialog.
                                    dealUploadResult(result, 1);
                                }
                            });
                    break;
                case 2000:
                    // Sent 500 ms after the exit button in dealUploadResult is pressed.
                    SdkCenterManger.getInstance().loginOut(mActivity,true);
                    break;

            }
        }
    };
    protected AntiAddictionSystemManager(Activity activity) {//将构造方法声明为受保护的，这样可以被子类使用也可以被同包中的其他类使用
        this.mActivity = activity;
    }

    /**
     * Lazily created; the activity from the first call is kept, and later arguments are ignored.
     */
    public static AntiAddictionSystemManager getInstance(Activity activity) {
        if (manager == null) {
            manager = new AntiAddictionSystemManager(activity);
        }
        return manager;
    }

    /**
     * 开启防沉迷
     */
    public void openAntiAddictionSystem() {
        if(!needSystem){
            return ;
        }
        // A 0-minute report fetches the account's status before any timing starts.
        ApiClient.getInstance(mActivity).sendAntiAddictionTime(0, SdkCenterManger.getInstance().getUid(), GowanService.mSession.age + "",
                new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        dealUploadResult(result, 1);
                        // Checked again because dealUploadResult may just have cleared the flag
                        // for an adult account, in which case no timer starts.
                        if(!needSystem){
                            return ;
                        }
                        //开启定时器，用于定时上传时间
                        FLoggerUtil.d("开启防沉迷上传定时器");
                        timer = new Timer();
                        // First tick after 60 s, then one every 60 s.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Ticks 1–4 only count; on tick 5 the count resets and a report is
                                // posted, so reports go out 5, 10, 15… minutes after opening.
                                min += 1;
                                if (min == 5) {
                                    FLoggerUtil.d("正在上传防沉迷时间");
                                    min = 0;
                                    mHandler.sendEmptyMessage(1000);
                                }
                            }
                        }, 60000, 60000);
                    }
                });
    }

    /**
     * 立即上传游戏在线时间
     */
    public void uploadAntiAddictionTime(){
        if(!needSystem){
            return ;
        }
        FLoggerUtil.d("立即上传防沉迷时间---------------------");
        // Sends the minutes since the last periodic report, for example 3 if called three ticks
        // after one; the reply is only logged and never passed to dealUploadResult.
        ApiClient.getInstance(mActivity).sendAntiAddictionTime(min, SdkCenterManger.getInstance().getUid(),
                GowanService.mSession.age + "", new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        FLoggerUtil.d(result.data);
                    }
                });
        // Reset as soon as the request is issued, without waiting for the reply, so the next
        // periodic report starts counting from zero.
        min = 0;
    }
    /**
     * 关闭防沉迷
     */
    public void closeAntiAddictionSystem() {
        if(!needSystem){
            return ;
        }
        FLoggerUtil.d("关闭防沉迷上传定时器");
        // The null check makes repeated close calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    /**
     * 处理防沉迷上传后的参数,判断是否成年
     * type 为1时在异常状态下弹出退出提示框
     */
    public void dealUploadResult(ResultInfo result, int type) {
        if(!needSystem){
            return ;
        }
        try {
            // Code 0 carries op_type and surplus_time in data; code 200 disables the module; any
            // other code changes nothing.
            int code = result.code;
            if (code == 0) {
                JSONObject jsonObject = new JSONObject(result.data);
                LoggerUtil.d("jsonObject:" + jsonObject);
                String opType = jsonObject.optString("op_type");
                int surplusTime = jsonObject.optInt("surplus_time");
                // "200" marks an adult account: the timer stops and the flag is cleared for good.
                if (opType.equals("200")) {
                    //已成年，关闭防沉迷系统
                    closeAntiAddictionSystem();
                    needSystem = false;
                    return;
                } else if(opType.equals("0")){
                    LoggerUtil.d("未成年玩家所剩余时间（秒）：" + surplusTime);
                    // Seconds become milliseconds, for example 240 becomes 240000.
                    surplusTime = surplusTime * 1000;
                    LoggerUtil.d("未成年玩家所剩余时间（毫秒）：" + surplusTime);
                    // 300000 ms equals the 5-minute reporting gap. With 240 s left, the timer
                    // stops and the exit dialog appears 240 s later. With 600 s left, nothing is
                    // scheduled and the next periodic report checks again.
                    if(surplusTime <= 300000){
                        closeAntiAddictionSystem();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoggerUtil.d("未成年玩家已到游戏结束时间");
                                // Not cancelable; its only button ends the process.
                                new AlertDialog.Builder(mActivity)
                                        .setTitle("温馨提示")
                                        .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。您的游戏时长已达到限制上限，请您合理安排游戏时间，劳逸结合。")
                                        .setCancelable(false)
                                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                System.exit(0);
                                            }
                                        })
                                        .show();
                            }
                        },surplusTime);
                    }
                    LoggerUtil.d("未成年玩家还未到游戏结束时间");
                } else {
                    //其他状态：关闭定时器，type为1时弹窗提示退出
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeAntiAddictionSystem();
                        }
                    });
                    // With type 1, the server's msg is shown with a single button that leads to
                    // logout.
                    if (type == 1) {
                        new AlertDialog.Builder(mActivity)
                                .setTitle("温馨提示")
                                .setMessage(result.msg)
                                .setCancelable(false)
                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //返回登录界面,退出登录
                                        mHandler.sendEmptyMessageDelayed(2000,500);
                                    }
                                })
                                .show();
                    }
                }
            } else if(code == 200){
                // 返回码200时关闭防沉迷
                closeAntiAddictionSystem();
                needSystem = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the ciphertext from data.d and a timestamp from data.ts; getJSONObject and getString
     * throw JSONException if either is missing.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
        String dataEncrypt = jsonObject.getString("d");
        //根据时间戳生成解密密钥
        String timestampData = jsonObject.getString("ts");

        // The key comes from the MD5 of ts, written twice and passed through
        // StringUtils.getEvenStr, then used by EncryptionUtil.decrypt.
        String timestamp = EncoderUtil.encodeByMD5(timestampData);
        String codes = timestamp + timestamp;
        String firstLetters = StringUtils.getEvenStr(codes);
        String dataDecrypt = EncryptionUtil.decrypt(dataEncrypt, firstLetters);
        LoggerUtil.d("decrypt result: " + dataDecrypt);
        return dataDecrypt;
    }
}

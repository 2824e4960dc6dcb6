/*
 * Decides how to react to a version-update response. When the update flag is 1, types "2" and "3"
 * go to the SDK plugin's update prompt. Type "1" starts the download service, and if a file named
 * like the last segment of the download path is already in the chosen download folder, it switches
 * the type to "2" and shows the prompt instead. Whenever config is present, it also logs the
 * config's gSec times 1000 as an SDK_SESSION event. checkVersion stores the current activity in a
 * field that startDownLoad reads, so it must run first.
 */
package com.teldetro.gamesdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;
import com.teldetro.gamesdk.service.NofDownLoadService;
import com.teldetro.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.SDKPlugin;

import java.io.File;

import org.json.JSONObject;

public class VersionUpdateManager {
    private static VersionUpdateManager defaultInstance;

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Any exception, including a null bean or null nested data, is caught and printed, so later
     * steps such as the session report are skipped.
     */
    public void checkVersion(VersionUpdateBean data) {
        context = NofConnectSDK.getInstance().getActivity();
        try {
            if (data.getData().getIsUpdate() == 1) {//1 可升级
                //2强更 3弱更
                if (data.getData().getUpdateType().equals("2") || data.getData().getUpdateType().equals("3")) {
                    //弹窗提示更新
                    showUpdateView(data);
                } else if (data.getData().getUpdateType().equals("1")) { //1自动更新
                    startDownLoad(data);
                }
            }
            //sdk session开始计时
            if (data.getData().getConfig() != null) {
                JSONObject jsonObject = new JSONObject();
                // The seconds value is scaled to milliseconds, e.g. a gSec of 30 is reported as
                // 30000.
                jsonObject.put("SDK_SESSION", data.getData().getConfig().getgSec() * 1000L);
                LogReportUtils.getDefault().onReport("SDK_SESSION", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder name handed to getExternalStoragePublicDirectory for the shared download location.
     */
    public static final String StoragePublicDirectory = "/TwDownload/";

    /**
     * Refreshed on every checkVersion call and used by startDownLoad for the intent and storage
     * lookups.
     */
    private Activity context;
    private File targetApkFile; //下载目录

    private void startDownLoad(VersionUpdateBean data) {
        Intent intent = new Intent(context, NofDownLoadService.class);
        intent.putExtra("downloadTaskId", data.getData().getDownloadPath());
        intent.putExtra("downloadTaskType", data.getData().getUpdateType());
        // The service is started before the path checks below, so the download is requested even
        // when those checks return early.
        context.startService(intent);
        //检查安装包是否已经存在
        //下载地址为空，啥也不做
        String downloadPath = data.getData().getDownloadPath();
        if (TextUtils.isEmpty(downloadPath)) return;
        String filename = null;
        try {
            // Takes the text after the last '/', e.g. "a/b/game.apk" gives "game.apk"; a path
            // ending in '/' yields an empty name and stops at the next check.
            filename = data.getData().getDownloadPath().substring(data.getData().getDownloadPath().lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(filename)) return;
        //选择下载目录
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
            // The public folder is chosen only on Android Q or lower, with a target SDK below Q,
            // and when this check returns false; every other case uses the app's own external
            // Downloads folder.
            if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                //使用公共外部存储目录
                targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
            } else {
                //使用应用私有下载目录
                targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
        } else {
            //使用应用私有下载目录
            targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        //判断是否存在路径
        if (targetApkFile == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so there is
            // nowhere to look for the file.
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }
        //判断是否存在文件
        File[] files = null;
        // listFiles gives null if the path is not a readable directory, which skips the search.
        files = targetApkFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Matching is by file name only; the type is rewritten on the same bean, so the
                // prompt treats the update as forced.
                if (filename.equals(files[i].getName())) {
                    //改为强制更新
                    data.getData().setUpdateType("2");
                    //手动更新
                    showUpdateView(data);
                    return;
                }
            }
        }


    }

    /**
     * Takes the activity fresh from NofConnectSDK instead of the stored field.
     */
    private void showUpdateView(VersionUpdateBean data) {
        //弹窗提示更新
        SDKPlugin.getInstance().showUpdate(NofConnectSDK.getInstance().getActivity(), data);
    }
}

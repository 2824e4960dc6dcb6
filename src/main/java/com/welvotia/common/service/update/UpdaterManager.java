/*
 * Checks for a newer game build and drives the update prompt, download and install from one shared
 * instance. update compares the installed version, a previously downloaded APK whose path is kept
 * in SpUtils, and the online version, then shows an UpdateDialog. Confirming either installs the
 * cached file or starts a DownLoader whose listener stores the new path and installs it. The
 * current Activity, the force flag and the active downloader are instance fields that each call
 * overwrites, so the most recent call decides the behaviour of every open dialog.
 */
package com.welvotia.common.service.update;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.welvotia.common.service.update.view.UpdateDialog;
import com.welvotia.utils.ApkUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.expand.MathUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.ToastUtil;

import java.io.File;

public class UpdaterManager {
    /**
     * Single shared instance: the first getInstance call creates it, and later calls only swap in
     * the new Activity.
     */
    private static UpdaterManager manager;
    Activity mActivity;
    DownLoader downLoader;
    UpdateDialog dialog;
    /**
     * Preference key for the path of the last downloaded APK. It is set when a download succeeds
     * and cleared when a download fails or the cached APK no longer matches.
     */
    String KEY_CACHE_APK_PATH = "KEY_CACHE_APK_PATH";
    private static String APK_NAME = "game";
    /**
     * Force flag of the most recently shown dialog. The click listener reads it at click time, so
     * showing another dialog changes whether an earlier dialog stays open after confirming.
     */
    boolean mForce;

    private UpdaterManager(Activity activity) {
        this.mActivity = activity;
    }

    public static UpdaterManager getInstance(Activity activity) {
        if (manager == null) {
            manager = new UpdaterManager(activity);
        } else {
            manager.mActivity = activity;
        }
        return manager;
    }

    /**
     * update_level 1 gives a dismissible dialog and 2 a forced one; any other level shows no
     * dialog.
     */
    public void update(int update_level, String onlineVersion, final String onlineUrl, String onlineMsg) {
        String versionName = ManifestUtil.getVersionName(mActivity);
        final String filePath = getCacheApkPath();
        ApkUtil apkUtil = ApkUtil.getInstance(mActivity).getApkInfo(filePath);
        // When getApkInfo gives a result for the cached path, the file is reused only if
        // compareVersions holds for its version against the installed one and it equals
        // onlineVersion. Otherwise it is deleted and the stored path is cleared before the online
        // check.
        if (apkUtil != null) {
            if (MathUtil.compareVersions(apkUtil.version, versionName) &&
                    onlineVersion.equals(apkUtil.version)) {
                if (update_level == 1) {
                    // 可选更新
                    showUpdateDialog(mActivity, onlineMsg + "\n最新安装包已下载，可直接安装", false);
                } else if (update_level == 2) {
                    // 强制更新
                    showUpdateDialog(mActivity, onlineMsg + "\n最新安装包已下载，可直接安装", true);
                }
                // Returning here skips the download dialog, because confirming will install the
                // cached file directly.
                return;
            }
            ApkUtil.getInstance(mActivity).deleteLocalPathApk(filePath);
            setCacheApkPath(null);
        }

        // A download dialog is offered only when compareVersions holds for the online version
        // against the installed one; a non-empty onlineMsg replaces the default title text.
        if (MathUtil.compareVersions(onlineVersion, ManifestUtil.getVersionName(mActivity))) { //更新
            String title = "更新提示";
            if (!TextUtils.isEmpty(onlineMsg)) {
                title = onlineMsg;
            }
            // 下载后同时安装
            if (update_level == 1) {
                // 可选更新
                showUpdateDialog(mActivity, title, onlineUrl, false);
            }
            if (update_level == 2) {
                // 强制更新
                showUpdateDialog(mActivity, title, onlineUrl, true);
            }
        } else {// 无需更新
            LoggerUtil.d("不需要更新");
        }

    }


    // 停止下载的线程。
    public void stopTask() {
        if (downLoader != null) {
            downLoader.stopUpdate();
        }
    }


    // 更新弹窗
    public UpdateDialog showUpdateDialog(final Activity context, String info, final String url, boolean updateForce) {
        // These shared fields are overwritten on every call, including when the early return below
        // is taken.
        mActivity = context;
        mForce = updateForce;

        // For a null or finishing Activity, an unconfigured dialog is returned and never shown.
        if (context == null || context.isFinishing()) {
            return new UpdateDialog(context, updateForce);
        }
        final UpdateDialog dialog = new UpdateDialog(context, updateForce);
        dialog.setUpdateInfo(info);
        dialog.setCancelable(false);
        dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tags come from UpdateDialog: 0 on the later button and 1 on the update button.
                int tags = (Integer) v.getTag();
                switch (tags) {
                    case 0: // 取消
                        dialog.dismiss();
                        break;
                    case 1: // 确定
                        // 启动下载
                        if (!TextUtils.isEmpty(getCacheApkPath()) && new File(getCacheApkPath()).exists()) {
                            ApkUtil.getInstance(mActivity).installApk(getCacheApkPath());
                        } else {
                            // A fresh DownLoader replaces the field each time, so stopTask and
                            // onDestory act only on the latest one.
                            downLoader = new DownLoader.Builder(mActivity)
                                    .setDownloadUrl(url)
                                    .setApkFileName(APK_NAME)
                                    .setNotificationTitle("游戏更新")
                                    .setApkPath(getApkFilePath(mActivity))
                                    .build();
                            // When download returns false, no new download is started, and the
                            // toast reports one as already in progress.
                            if (downLoader.download(downloadLisenter)) {
                                ToastUtil.getToastUtil().showToast("开始下载游戏!");
                            } else {
                                ToastUtil.getToastUtil().showToast("下载中，请稍等");
                            }
                            // A forced dialog stays open after confirming; an optional one closes.
                            if (!mForce) {
                                dialog.dismiss();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // isFinishing is checked on the Activity found by unwrapping the context.
        if (!getActivity(context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    // 设置缓存文件
    public void setCacheApkPath(String cacheApkPath) {
        SpUtils.setStringValue(mActivity, KEY_CACHE_APK_PATH, cacheApkPath);
    }

    // 结束时候停止线程
    public void onDestory() {
        if (downLoader != null) {
            downLoader.onDestroy();
        }
    }


    /**
     * On success the path is stored first, so a later confirm installs the file without
     * downloading; the file is then installed if getApkInfo can read it. On failure the stored
     * path is cleared.
     */
    DownLoader.DownloadLisenter downloadLisenter = new DownLoader.DownloadLisenter() {

        @Override
        public void onSuccess(String apkPath) {
            setCacheApkPath(apkPath);
            ApkUtil apkUtil = ApkUtil.getInstance(mActivity).getApkInfo(apkPath);
            if (apkUtil != null) {
                apkUtil.installApk(apkPath);
            }
        }

        @Override
        public void onFailed() {
            setCacheApkPath(null);
        }
    };


    // 沿ContextWrapper链查找Activity
    private static Activity getActivity(Context context) {
        // Unwraps base contexts until an Activity or a non-wrapper context is reached; returns
        // null when no Activity is in the chain.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            // 查到为止
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


    // 获得安装包路径。
    public static String getApkFilePath(Activity activity) {
        // Example: if SDCardHelper returns /x/files, the result is /x/files/game.apk. Every
        // download reuses this one file name.
        return SDCardHelper.getSDCardPrivateFilesDir(activity, null) + File.separator + APK_NAME + ".apk";
    }


    public String getCacheApkPath() {
        return SpUtils.getStringValue(mActivity, KEY_CACHE_APK_PATH);
    }

    /**
     * Overload for an APK that is already downloaded: with no url, confirming depends on the
     * cached path still existing.
     */
    public UpdateDialog showUpdateDialog(Activity context, String info, boolean updateForce) {
        return showUpdateDialog(context, info, null, updateForce);
    }


}

/*
 * Fetches one file through the system DownloadManager, shows a progress dialog and reports the
 * outcome to a DownloadLisenter. Builder sets up one shared instance with the URL, destination and
 * notification options, and download() enqueues the request and starts polling. A runnable on the
 * Handler queries bytes downloaded every 100 ms and passes megabyte counts to the dialog. A
 * registered ACTION_DOWNLOAD_COMPLETE receiver matches the stored id, stops polling and calls
 * onSuccess with the local path, or removes the download and calls onFailed. onDestroy must be
 * called to unregister the receivers, stop polling and release the shared instance.
 */
package com.welvotia.common.service.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvotia.common.service.update.view.DownloadProgressDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.DialogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 使用系统提供的DownloadManager实现下载
 */
public class DownLoader {
    /**
     * The shared instance. The Activity passed on first creation is kept until onDestroy clears
     * this, and later getInstance calls ignore their argument.
     */
    private static DownLoader mUpdater;
    private Activity mActivity;

    private UpdateHandler mHandler;
    private DownloadManager mDownloadManager;
    /**
     * Id of the current enqueued download. 0 means none, and startQuery and download use it as a
     * guard; the receiver ignores any broadcast whose id differs.
     */
    private long mDownloadId = 0;
    private boolean hideNotification = false;
    private boolean allowedOverRoaming = false;

    /**
     * Static and created lazily in displayProgressDialog, so it outlives a single instance until
     * onDestroy nulls it.
     */
    static DownloadProgressDialog progressDialog;
    /*****************************
     * 前台用户参数
     *****************************/
    private DownloadLisenter mDownloadLisenter;
    private String downloadUrl;
    private String apkFileName;
    private String title;
    private String apkFilePath;
    private String apkDirName;
    /**
     * The self-reposting polling task. It stays non-null after startQuery, which stopQuery relies
     * on.
     */
    private QueryRunnable mQueryProgressRunnable;


    /**
     * The receivers are registered at construction, so every instance must later be released with
     * onDestroy to unregister them.
     */
    private DownLoader(Activity activity) {
        mActivity = activity;
        initReceiver();
        mHandler = new UpdateHandler(this);
    }

    /**
     * Lazy creation with no locking, so it should be called on the main thread.
     */
    public static DownLoader getInstance(Activity activity) {
        if (mUpdater == null) {
            mUpdater = new DownLoader(activity);
        }
        return mUpdater;
    }

    private void initReceiver() {
        final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mActivity.registerReceiver(mDownloadCompleteReceiver, filter);
        final IntentFilter filter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mActivity.registerReceiver(mDownloadDetailsReceiver, filter2);
    }

    /**
     * 接收下载完成广播的接收器
     */
    private final BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing extra yields 0. The broadcast is dropped if no download was ever
                // started or if it belongs to another download.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (mDownloadManager == null || downloadId != mDownloadId) {
                    return;
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = mDownloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        String downloadFileUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Uri uri = Uri.parse(downloadFileUrl);
                        if (progressDialog != null) {
                            //下载成功
                            progressDialog.cancel();
                        }
                        // Polling is stopped before the listener runs, so no later queryState call
                        // touches the dialog.
                        stopQuery();
                        mDownloadLisenter.onSuccess(uri.getPath());

                    } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        stopQuery();
                        // A failed download is deleted, and removeDownload also calls onFailed.
                        removeDownload();
                    }
                }
                // The cursor is closed on every status, including ones still running.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
    };

    /**
     * Tapping the download notification opens the system downloads list.
     */
    private final BroadcastReceiver mDownloadDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                lookDownload();
            }
        }
    };

    /**
     * Throws NullPointerException when there is no activity or the URL is empty. Returns false
     * only when an earlier download with the stored id still exists and has not succeeded; it
     * shows the dialog again instead of enqueuing. Otherwise returns true, even when enqueue
     * fails.
     */
    public boolean download(DownloadLisenter downloadLisenter) {
        mDownloadLisenter = downloadLisenter;
        //需要处理例外抛出
        if (mActivity == null) {
            throw new NullPointerException("context must not be null");
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new NullPointerException("downloadUrl must not be null");
        }
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // 构建下载请求
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // Any Wi-Fi or mobile network is allowed; roaming follows the builder flag.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(allowedOverRoaming);
        // title
        request.setTitle(TextUtils.isEmpty(title) ? apkFilePath : title);

        request.setNotificationVisibility(hideNotification //
                ? DownloadManager.Request.VISIBILITY_HIDDEN
                : DownloadManager.Request.VISIBILITY_VISIBLE);

        // 下载路径
        if (TextUtils.isEmpty(apkFilePath) && TextUtils.isEmpty(apkDirName)) {
            // With neither a path nor a dir set, the file goes to "files" in the app's external
            // files dir. A dir name takes precedence over a path. For example, dir "update", no
            // file name and a URL ending in /a.apk give files/update/a.apk. A path alone is used
            // as an absolute file URI.
            request.setDestinationInExternalFilesDir(mActivity, "files", getDownloadFileName());
        } else {
            if (!TextUtils.isEmpty(apkDirName)) {
                request.setDestinationInExternalFilesDir(mActivity, "files", apkDirName + File.separator + getDownloadFileName());
            }
            else {
                String apkAbsPath = apkFilePath;
                request.setDestinationUri(Uri.fromFile(new File(apkAbsPath)));
            }
        }

        // An old row that has succeeded, or no row at all, lets a fresh download be enqueued. A
        // pending, running, paused or failed row blocks it.
        if (mDownloadId != 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cursor = mDownloadManager.query(query);
            if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL != cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                LoggerUtil.d("有记录 已有下载任务");
                if (progressDialog != null) {
                    progressDialog.show();
                }
                return false;
            } else {
                LoggerUtil.d("downLoadApk:  没有记录 ");
            }
        }
        // When enqueue throws IllegalArgumentException, a dialog offers to open the downloads
        // provider's app settings page. The dialog's choice is matched by its button text.
        try {
            //未开启下载管理时会抛出异常
            mDownloadId = mDownloadManager.enqueue(request);
            startQuery();
        } catch (IllegalArgumentException e) {
            DialogUtil.showDialogView(mActivity, "更新失败,请在设置中开启下载管理", "确定", "取消", new Callback1<String>() {
                @Override
                public void onCallBack(String s) {
                    if (s.equals("确定")) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + "com.android.providers.downloads")); // 根据包名跳转到系统自带的应用程序信息界面
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) { //可以接收
                            mActivity.startActivity(intent);
                        }
                    }
                }
            });
        }
        return true;
    }

    /**
     * Holds its DownLoader weakly, so queued messages do not keep it alive. Message 1001 carries
     * bytes so far and total bytes, and integer division converts them to MB. For example,
     * 5,500,000 and 12,000,000 bytes show as 5 of 11.
     */
    private static class UpdateHandler extends Handler {

        private WeakReference<DownLoader> mWeakReference;

        public UpdateHandler(DownLoader downLoader) {
            mWeakReference = new WeakReference<>(downLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            DownLoader outer = mWeakReference.get();
            if (outer != null) {
                switch (msg.what) {
                    case 1001:
                        if (null != progressDialog) {
                            progressDialog.setProgress(msg.arg1 / 1024 / 1024);
                            progressDialog.setMax(msg.arg2 / 1024 / 1024);
                        }
                }
            }
        }
    }


    /**
     * Does nothing until an id exists. It shows the dialog and posts the first poll immediately.
     */
    private void startQuery() {
        if (mDownloadId != 0) {
            //开始下载
            displayProgressDialog();

            /**
             * 此处用弱引用
             */
             mQueryProgressRunnable = new QueryRunnable(this);

            mHandler.post(mQueryProgressRunnable);
        }
    }

    /**
     * Runs queryState and then reposts itself every 100 ms while its referent is alive. Clearing
     * the weak reference turns a run that is already queued into a no-op that does not repost.
     */
    private static class QueryRunnable implements Runnable {

        private WeakReference<DownLoader> mWeakReference;

        QueryRunnable(DownLoader downLoader) {
            mWeakReference = new WeakReference<>(downLoader);
        }

        @Override
        public void run() {
            DownLoader outer = mWeakReference.get();
            if (outer != null) {
                //开始查询下载状态
                outer.queryState();
                outer.mHandler.postDelayed(outer.mQueryProgressRunnable, 100);
            }

        }
    }


    /**
     * Requires startQuery to have run first, since it dereferences the runnable. It clears the
     * referent and drops queued runs.
     */
    private void stopQuery() {
        mQueryProgressRunnable.mWeakReference.clear();
        mHandler.removeCallbacks(mQueryProgressRunnable);
    }

    /**
     * Every failure path ends here. The entry is removed from DownloadManager before the
     * listener's onFailed is called.
     */
    private void removeDownload() {
        if (mDownloadManager != null) {
            mDownloadManager.remove(mDownloadId);
        }
        mDownloadLisenter.onFailed();
    }

    /**
     * A missing cursor or an empty result counts as failure. Progress is sent only when the total
     * is positive; DownloadManager reports -1 until the size is known.
     */
    private void queryState() {
        //设置过滤条件，根据下载ID
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
        //获取Cursor对象
        Cursor c = mDownloadManager.query(query);
        if (c == null) {
            //下载失败
            LoggerUtil.d("下载失败");
            stopQuery();
            progressDialog.cancel();
            removeDownload();
        } else {
            if (!c.moveToFirst()) {
                //下载失败
                LoggerUtil.d("下载失败");
                stopQuery();
                progressDialog.cancel();
                removeDownload();
            if (!c.isClosed()){
                c.close();
            }
                return;
            }
            int mDownload_so_far = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int mDownload_all = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Message msg = Message.obtain();
            if (mDownload_all > 0) {
                msg.what = 1001;
                msg.arg1 = mDownload_so_far;
                msg.arg2 = mDownload_all;
                mHandler.sendMessage(msg);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }

    }

    /**
     * Creates the shared dialog once and shows it only if it is hidden, so repeated starts do not
     * stack dialogs.
     */
    private void displayProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(mActivity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Uses apkFileName when set, otherwise the URL's last path segment. For example, a URL whose
     * path ends in /dl/app.apk gives app.apk.
     */
    private String getDownloadFileName() {
        return TextUtils.isEmpty(apkFileName) ? Uri.parse(downloadUrl).getLastPathSegment() : apkFileName;
    }

    /**
     * Opens the downloads list only if some activity can handle the intent.
     */
    private void lookDownload() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) { //可以接收
            mActivity.startActivity(intent);
        }
    }

    /**
     * Acts only while the progress dialog is showing. Confirming cancels the dialog and removes
     * the download, which reports onFailed.
     */
    @Deprecated
    public void stopUpdate() {
        if (progressDialog != null && progressDialog.isShowing()) {
            //弹出弹框询问是否取消当前下载
            DialogUtil.showDialogView(mActivity, "取消当前下载", "确定", "取消", new Callback1<String>() {
                @Override
                public void onCallBack(String s) {
                    if (s.equals("确定")) {
                        progressDialog.cancel();
                        removeDownload();
                    }
                }
            });
        }
    }


    /**
     * Writes settings straight into the shared instance. They persist across builders until
     * onDestroy releases that instance. Its own mUpdater is null when the constructor runs, so the
     * check always passes.
     */
    public static class Builder {
        private DownLoader mUpdater;

        public Builder(Activity mActivity) {
            synchronized (DownLoader.class) {
                if (mUpdater == null) {
                    synchronized (DownLoader.class) {
                        mUpdater = DownLoader.getInstance(mActivity);
                    }
                }
            }
        }

        /**
         * transfer apk file path to downloaded file position
         *
         * @param apkPath
         * @return
         */
        public Builder setApkPath(String apkPath) {
            // Used as an absolute destination only when no dir name is set.
            mUpdater.apkFilePath = apkPath;
            return this;
        }

        /**
         * @param apkName 指定下载后的apk名字
         * @return
         */
        public Builder setApkFileName(String apkName) {
            // Overrides the file name taken from the URL's last segment.
            mUpdater.apkFileName = apkName;
            return this;
        }

        /**
         * 指定下载目录
         *
         * @param dirName
         * @return
         */
        public Builder setApkDir(String dirName) {
            // Subdirectory under the external "files" dir; it takes precedence over setApkPath.
            mUpdater.apkDirName = dirName;
            return this;
        }

        /**
         * set download url
         *
         * @param downloadUrl
         * @return
         */
        public Builder setDownloadUrl(String downloadUrl) {
            // Required: download() throws if it is empty.
            mUpdater.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * transfer download notification title
         *
         * @param title
         * @return
         */
        public Builder setNotificationTitle(String title) {
            // Notification title; when empty, apkFilePath is used instead.
            mUpdater.title = title;
            return this;
        }

        /**
         * download not show notification
         *
         * @return
         */
        public Builder hideNotification() {
            // Sets the request to VISIBILITY_HIDDEN.
            mUpdater.hideNotification = true;
            return this;
        }

        /**
         * dreictly allow over roaming donwload apk
         *
         * @return
         */
        public Builder allowedOverRoaming() {
            // Otherwise roaming downloads are refused.
            mUpdater.allowedOverRoaming = true;
            return this;
        }

        /**
         * build updater
         *
         * @return
         */
        public DownLoader build() {
            // Returns the shared instance, not a new object.
            return mUpdater;
        }

        /**
         * Has no effect and returns the builder unchanged.
         */
        public Builder debug() {
            return this;
        }

    }
    /**
     * onSuccess receives the local file path. onFailed is called for failure, removal or a user
     * cancel.
     */
    public interface DownloadLisenter {
        void onSuccess(String path);

        void onFailed();
    }

    /**
     * Unregisters both receivers and stops polling only if it ever started. The static dialog is
     * cancelled and nulled, and the shared instance is cleared only when it is this one, so the
     * next getInstance builds a fresh one.
     */
    public void onDestroy() {
        if (mDownloadCompleteReceiver != null) {
            mActivity.unregisterReceiver(mDownloadCompleteReceiver);
        }
        if (mDownloadDetailsReceiver != null) {
            mActivity.unregisterReceiver(mDownloadDetailsReceiver);
        }
        if (mQueryProgressRunnable != null) {
            stopQuery();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (mUpdater == this) {
            mUpdater = null;
        }

    }
}

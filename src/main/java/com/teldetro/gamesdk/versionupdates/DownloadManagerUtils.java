/*
 * A singleton tracks one download at a time: the context, the DownloadManager, the enqueued id,
 * the target file, the listener and a completion receiver. startDown enqueues the request and
 * registers the receiver. getDownloadPercentPoJo queries the row by the stored id, and installApk
 * hands the finished file to the package installer. startDown calls unregisterReceiver first, so a
 * new download never leaves an earlier receiver registered.
 */
package com.teldetro.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.teldetro.eventbus.DownLoadBean;
import com.teldetro.gamesdk.utils.LogUtil;

import java.io.File;

/**
 * Downloads an update package through the system DownloadManager into the app's download
 * directory, reports its progress and opens the installer for it.
 */
public class DownloadManagerUtils {

    public interface DownloadListener {
        void onDownloadFinish();

        void onDownloadProgress();
    }

    private static DownloadManagerUtils instance;

    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Stays -1 until a download is enqueued; getDownloadPercentPoJo treats any negative id as no
     * download.
     */
    private long mDownloadId = -1;
    private File mApkFile;
    private DownloadListener mListener;
    private BroadcastReceiver mReceiver;

    private DownloadManagerUtils() {
    }

    public static synchronized DownloadManagerUtils getInstance() {
        if (instance == null) {
            instance = new DownloadManagerUtils();
        }
        return instance;
    }

    /**
     * Starts downloading url (the task id) unless it is empty; the listener hears when progress
     * can be polled and when the download has finished. A download already running is replaced.
     */
    public void startDown(Context context, String url, String type, DownloadListener listener) {
        // An empty url returns before any state changes, so an earlier download stays tracked.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("update download: no url");
            return;
        }
        // Drops the receiver of any earlier download first, so at most one receiver is registered
        // at a time.
        unregisterReceiver();
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file name is the text after the last '/', so a url ending in /pkg/game.apk gives
        // "game.apk"; a url ending in '/' gives an empty name and falls back to "update.apk".
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; the old receiver is
        // already gone by then and no new one is registered, so nothing will be reported.
        if (dir == null) {
            LogUtil.e("update download: no storage");
            return;
        }
        mApkFile = new File(dir, name);
        if (mApkFile.exists()) {
            mApkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(mApkFile));
        request.setTitle(name);
        // type "1" is the silent automatic update; the others show the system notification.
        request.setNotificationVisibility("1".equals(type)
                ? DownloadManager.Request.VISIBILITY_HIDDEN
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mDownloadId = mDownloadManager.enqueue(request);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The completion broadcast arrives for every finished download, so only this
                // request's id triggers onDownloadFinish.
                if (id == mDownloadId && mListener != null) {
                    mListener.onDownloadFinish();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33, a receiver registered at runtime must say whether it is exported, and this
        // broadcast comes from the system's download service rather than from the app.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        // Called once, right after enqueueing, so the listener can begin polling
        // getDownloadPercentPoJo; the listener argument is used directly here and must not be
        // null.
        listener.onDownloadProgress();
    }

    /**
     * The running download's bytes so far, total and percent; null when there is none or the
     * download manager no longer knows it.
     */
    public DownLoadBean getDownloadPercentPoJo() {
        if (mDownloadManager == null || mDownloadId < 0) {
            return null;
        }
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            DownLoadBean bean = new DownLoadBean();
            bean.setDownloadBytes(downloaded);
            bean.setTotalBytes(total);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                bean.setUpdateProgress(100);
            } else {
                // The percent is capped at 99 until the status is successful. For example,
                // 45,000,000 of 60,000,000 bytes gives 75, and an unknown total of -1 gives 0.
                bean.setUpdateProgress(total > 0 ? (int) Math.min(99, downloaded * 100 / total) : 0);
            }
            return bean;
        } finally {
            cursor.close();
        }
    }

    /**
     * Opens the system installer for the downloaded package.
     */
    public void installApk() {
        if (mContext == null || mApkFile == null || !mApkFile.exists()) {
            LogUtil.e("install: no downloaded package");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // mContext may be the application context, which needs NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = androidx.core.content.FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".tanwan.FileProvider", mApkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mApkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    public void unregisterReceiver() {
        if (mReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
        mReceiver = null;
    }
}

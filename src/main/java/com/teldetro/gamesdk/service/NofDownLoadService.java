/*
 * Runs a download named by intent extras, relays its progress over EventBus and stops itself once
 * the download finishes. Each start registers a content observer on the downloads provider that
 * sends messages to the main-thread handler. For what 1, the handler reads the current progress
 * bean, posts it and, at 100 percent, runs the shared finish path. That path can also be reached
 * from the download listener: it notifies the observer, unregisters it and stops the service.
 */
package com.teldetro.gamesdk.service;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.teldetro.eventbus.DownLoadBean;
import com.teldetro.gamesdk.versionupdates.DownloadChangeObserver;
import com.teldetro.gamesdk.versionupdates.DownloadManagerUtils;
import com.teldetro.sdk.NofSDK;
import de.greenrobot.event.EventBus;

public class NofDownLoadService extends Service {

    private DownloadChangeObserver downloadObserver;

    /**
     * Bound to the main looper, so progress posts and the finish path run on the main thread
     * whatever thread the observer sends from.
     */
    public Handler downLoadHandler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DownLoadBean downloadPercentPoJo = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                if (downloadPercentPoJo != null) {
                    EventBus.getDefault().post(downloadPercentPoJo);
                    // Finish can be reached from here and from the listener; on a second call the
                    // observer is already null, so only stopSelf repeats.
                    if (downloadPercentPoJo.getUpdateProgress() == 100) {
                        onDownloadFinish();
                    }
                }
            }
        }
    };

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    @Override public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, registers nothing and starts no download.
        if (intent != null) {
            initDownloadChangeObserver();

            String downloadTaskId = intent.getStringExtra("downloadTaskId");
            String downloadTaskType = intent.getStringExtra("downloadTaskType");
            // Falls back to the service itself as the context when the SDK holds no application.
            ContextWrapper application = NofSDK.getInstance().getApplication();
            if (application == null) {
                application = this;
            }
            DownloadManagerUtils.getInstance()
                    .startDown(application, downloadTaskId, downloadTaskType, new DownloadManagerUtils.DownloadListener() {
                        @Override public void onDownloadFinish() {
                            NofDownLoadService.this.onDownloadFinish();
                        }

                        // Progress polling is started through the observer only while one is still
                        // registered.
                        @Override public void onDownloadProgress() {
                            if (downloadObserver != null) {
                                downloadObserver.startDownloadProgress();
                            }
                        }
                    });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initDownloadChangeObserver() {
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
    }

    private void onDownloadFinish() {
        if (downloadObserver != null) {
            downloadObserver.onDownloadFinish();
        }
        unregisterContentObserver();
        stopSelf();
    }

    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            // Clearing the field keeps onDestroy and a repeated finish from unregistering the same
            // observer twice.
            downloadObserver = null;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }
}

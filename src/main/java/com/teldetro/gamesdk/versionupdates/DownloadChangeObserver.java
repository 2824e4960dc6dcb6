/*
 * One handler is both the thread the ContentObserver reports on and the target of message 1. The
 * polling flag gates a runnable that reposts itself, so startDownloadProgress starts at most one
 * loop. onDownloadFinish ends the loop by clearing the flag and removing any queued run.
 */
package com.teldetro.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the download provider while an update downloads: each change, and a poll every
 * PROGRESS_INTERVAL once startDownloadProgress has run, sends message 1 to the handler, which
 * reads the progress from DownloadManagerUtils.
 */
public class DownloadChangeObserver extends ContentObserver {

    private static final long PROGRESS_INTERVAL = 500;

    private final Handler handler;
    private boolean polling;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Checked on each run, so a run already taken off the queue stops reposting once
            // polling is false.
            if (polling) {
                handler.sendEmptyMessage(1);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.sendEmptyMessage(1);
    }

    public void startDownloadProgress() {
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
    }

    public void onDownloadFinish() {
        polling = false;
        handler.removeCallbacks(poll);
    }
}

/*
 * Plain snapshot of one download: setters fill it and getters read it back, with no checks between
 * the values.
 */
package com.teldetro.eventbus;

/**
 * Progress of the update download, posted on the EventBus while it runs.
 */
public class DownLoadBean {
    private int updateProgress;
    /**
     * Bytes received so far. Nothing here keeps it at or below totalBytes, or keeps it in step
     * with updateProgress.
     */
    private long downloadBytes;
    /**
     * Whole size in bytes. A reader that divides by it must handle 0, which is what it holds until
     * it is set.
     */
    private long totalBytes;
    private int status;

    /** Percent done, 0 to 100. */
    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** The DownloadManager status (DownloadManager.STATUS_*). */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

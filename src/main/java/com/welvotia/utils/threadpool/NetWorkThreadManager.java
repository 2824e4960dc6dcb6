/*
 * Gives one process-wide pool of four threads, reached through getInstance().execute, for the
 * network and image tasks.
 */
package com.welvotia.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for the channel SDK's network and image work.
 */
public class NetWorkThreadManager {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile NetWorkThreadManager instance;
    /**
     * At most four tasks run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    protected NetWorkThreadManager() {
    }

    public static NetWorkThreadManager getInstance() {
        if (instance == null) {
            synchronized (NetWorkThreadManager.class) {
                if (instance == null) {
                    instance = new NetWorkThreadManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

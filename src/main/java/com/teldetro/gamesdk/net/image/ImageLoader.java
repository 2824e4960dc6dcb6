/*
 * getInstance makes one loader. loadImage tags the view with its path and either serves a cached
 * bitmap at once or queues a background decode, whose result is cached and posted to the main
 * thread. The tag links queueing and delivery: a result is applied only if the view still carries
 * the same path.
 */
package com.teldetro.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into ImageViews on a few background threads, keeping the decoded bitmaps in a
 * memory cache. Waiting loads are taken first-in-first-out or last-in-first-out (the newest view
 * first).
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static volatile ImageLoader instance;

    /**
     * Measured in bytes: sizeOf counts each bitmap's byte count against an eighth of the heap
     * limit, e.g. a 256 MB limit gives a 32 MB cache.
     */
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, final Type type) {
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The pool adds work at the tail; overriding take and poll makes workers pick from the
        // head (FIFO) or the tail (LIFO), so in LIFO the most recently requested view loads first.
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public Runnable take() throws InterruptedException {
                return type == Type.LIFO ? takeLast() : takeFirst();
            }

            @Override
            public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
                return type == Type.LIFO ? pollLast(timeout, unit) : pollFirst(timeout, unit);
            }
        };
        // Fixed size with an unbounded queue: all threadCount threads stay alive, and extra loads
        // wait in the deque.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    /** The one loader; the thread count and order of the first call hold. */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(threadCount, type);
                }
            }
        }
        return instance;
    }

    /**
     * Shows the image at path in imageView: an http(s) url when isFromNet, else a file path. A
     * view reused for another path before its load ends keeps the newer one.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        if (path == null || path.isEmpty() || imageView == null) {
            return;
        }
        // The view is tagged before the cache check so that the newest request wins even while an
        // older load for this view is still running.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = isFromNet ? download(path) : BitmapFactory.decodeFile(path);
                // A failed download or decode leaves the view as it was and caches nothing.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on, so a later request for this path is served
                // from memory.
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the main thread at delivery time, not when the load was
                        // queued.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();
            // 8 s to connect and 10 s to read; any failure prints its stack trace and returns
            // null.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

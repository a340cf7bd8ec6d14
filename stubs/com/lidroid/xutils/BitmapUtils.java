/**
 * Stand-in for the xUtils 2 BitmapUtils (the library is not served): display(view, uri[, callback])
 * loads an http(s) URL or a local file path on a small thread pool, decodes it with BitmapFactory,
 * keeps it in an in-memory cache, and on the main looper puts it on the view (ImageView: the image;
 * other views: a BitmapDrawable background) or hands it to the callback. clearCache,
 * clearMemoryCache and clearDiskCache drop the cached entry of a uri (there is no disk cache).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private final LruCache<String, Bitmap> memoryCache;
    /** The uri each view asked for last (main thread only), so a recycled row keeps its newest picture. */
    private final Map<View, String> lastUris = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        this.context = context;
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount());
            }
        };
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri,
                                         final BitmapLoadCallBack<T> callBack) {
        lastUris.put(container, uri);
        if (uri == null || uri.length() == 0) {
            if (callBack != null) {
                callBack.onLoadFailed(container, uri, null);
            }
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            deliver(container, uri, cached, callBack, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        LOADERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) {
                    memoryCache.put(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(lastUris.get(container))) {
                            return;
                        }
                        if (bitmap == null) {
                            if (callBack != null) {
                                callBack.onLoadFailed(container, uri, null);
                            }
                        } else {
                            deliver(container, uri, bitmap, callBack, BitmapLoadFrom.URI);
                        }
                    }
                });
            }
        });
    }

    public void clearCache(String uri) {
        clearMemoryCache(uri);
        clearDiskCache(uri);
    }

    public void clearMemoryCache(String uri) {
        if (uri != null) {
            memoryCache.remove(uri);
        }
    }

    /** Nothing is kept on disk, so this drops the memory entry as well. */
    public void clearDiskCache(String uri) {
        clearMemoryCache(uri);
    }

    private <T extends View> void deliver(T container, String uri, Bitmap bitmap,
                                          BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /** Runs on a loader thread; null when the picture cannot be read or decoded. */
    private static Bitmap load(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtils.e("BitmapUtils: " + uri + " -> HTTP " + conn.getResponseCode());
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
            return BitmapFactory.decodeFile(uri);
        } catch (Exception e) {
            LogUtils.e("BitmapUtils: " + uri + " -> " + e);
            return null;
        }
    }
}

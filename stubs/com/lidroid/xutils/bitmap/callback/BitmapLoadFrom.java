/**
 * Stand-in for the xUtils 2 BitmapLoadFrom (the library is not served): where a bitmap handed to
 * BitmapLoadCallBack.onLoadCompleted came from.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * xUtils also has DISK_CACHE.
 */
public enum BitmapLoadFrom {
    /** Taken from BitmapUtils' in-memory cache. */
    MEMORY_CACHE,
    /** Loaded from the http(s) URL or file path. */
    URI
}

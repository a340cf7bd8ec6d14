/**
 * Stand-in for the xUtils 2 BitmapLoadCallBack (the library is not served): told on the main
 * thread by BitmapUtils.display whether the picture for a view was loaded or not. The callback
 * itself puts the bitmap on the view.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * This lacks xUtils' onLoadStarted and onLoading hooks.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                         BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

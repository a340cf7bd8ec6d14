/**
 * Stand-in for the xUtils 2 BitmapDisplayConfig (the library is not served): the display settings
 * handed to BitmapLoadCallBack.onLoadCompleted. The app only receives it, so it carries nothing.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}

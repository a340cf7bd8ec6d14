/*
 * Hides the soft keyboard and toggles it through the system InputMethodManager. One hide method
 * uses a given view's window token and the other uses the activity's decor view. The toggle runs
 * after a short delay.
 */
package com.dt.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

	/**
	 * 隐藏键盘
	 * @param context
	 * @param view 要隐藏键盘的 View
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view, so that view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param context
	 */
	public static void hideSoftInput(Context context) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * 开启软键盘
	 */
	public static void enableSoftInput(final Context context) {
		// The Handler binds to the calling thread's looper, so this must be called on a thread
		// that has one, such as the main thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard, so if it is already showing when the 100 ms
				// delay ends, it is hidden.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
}

package com.dt.app.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	public Animation fromOutTopBottom(long duration) {
		// The offsets are absolute pixels, so the view moves only one pixel, from y = -1 down to
		// 0, over the duration.
		Animation anitOutleft = new TranslateAnimation(0.0f, 0.0f, -1f, 0.0f);
		anitOutleft.setDuration(duration);
		return anitOutleft;
	}

	public void fromOutTopBottomAlpha() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation up = new TranslateAnimation(0.0f, 0.0f, -1f, 0.0f);
		up.setDuration(500);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(1000);
		set.addAnimation(up);
		set.addAnimation(alpha);
		set.start();
	}

}

/*
 * Provides two slide-in animations for views. The first returns a timed animation for the caller
 * to apply. The second builds a combined slide and fade and starts it at once.
 */
package com.dt.app.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/**
	 * Returns the animation without starting it, so the caller must attach it to a view for it to
	 * run for the given number of milliseconds.
	 */
	public Animation fromOutTopBottom(long duration) {
		// The offsets are fractions of the view's own size: it slides down from one height above.
		Animation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideDown.setDuration(duration);
		return slideDown;
	}

	public void fromOutTopBottomAlpha() {
		AnimationSet set = new AnimationSet(true);
		// This constructor takes absolute pixel deltas, so the start offset is one pixel, not one
		// view height.
		TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, -1f, 0.0f);
		slide.setDuration(500);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(1000);
		set.addAnimation(slide);
		// Because the set was built with true, both children share the set's interpolator; the
		// fade runs twice as long as the slide.
		set.addAnimation(alpha);
		set.start();
	}

}

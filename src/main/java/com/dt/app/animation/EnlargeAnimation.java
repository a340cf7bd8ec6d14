/*
 * Reveals a view in a RelativeLayout. It slides in from an offset built from its margins to its
 * laid-out place while fading from 0 to 1 alpha with a bounce, and it is made visible; the shrink
 * hook does nothing.
 */
package com.dt.app.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class EnlargeAnimation extends ZoomAnimation {

	private int duration;

	public EnlargeAnimation(int durationMills, View view) {
		super(Direction.SHOW, durationMills, view);
		this.duration=durationMills;
	}

	@Override
	protected void addShrinkAnimation(View view) {
	
	}

	@Override
	protected void addEnlargeAnimation(View view) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view .getLayoutParams();  
		int left = lp.leftMargin;  
		int top = lp.topMargin;  
		int right = lp.rightMargin;  
		int bottom = lp.bottomMargin;
		
		// The tag must be a numeric string and picks the start offset. For example, tag 1 with
		// left and top margins of 40 and 60 starts at (-40, -60); any other number starts in
		// place.
		switch (Integer.valueOf(view.getTag().toString())) {  
			case 0: {
				left = -left;
				top = bottom;  
				break;  
			}  
			case 1: {
				left = -left;  
				top = -top;  
				break;  
			}  
			case 2: {
				left = right;  
				top = -top;
				break;  
			}  
			case 3: {
				top = bottom;
				left = right;  
				break;  
			}  
			default: {
				left = 0;
				top = 0;
				break;
			}
		}
		addAnimation(new TranslateAnimation(left, 0, top, 0));  
		addAnimation(new AlphaAnimation(0.0f, 1.0f));  
		setInterpolator(new BounceInterpolator());  
		setFillAfter(true);
	    setDuration(duration);  
		view.setVisibility(View.VISIBLE);

	}


}

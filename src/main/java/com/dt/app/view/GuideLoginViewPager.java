package com.dt.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the guide / login screens (dt_guidelogin, activity_welcome_video): the guide pages are
 * swiped through, the last one holds the login form.
 */
public class GuideLoginViewPager extends ViewPager {

    /**
     * Constructor with attributes, so the pager can be inflated from layout XML.
     */
    public GuideLoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

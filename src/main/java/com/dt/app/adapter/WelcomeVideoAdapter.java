/*
 * Pager adapter that serves pages from a fragment list held by the caller, reading the list size
 * on each count so that both share one list.
 */
package com.dt.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 开机视频引导页的翻页适配器：页面列表由 WelcomeVideoActivity 共享
 */
public class WelcomeVideoAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public WelcomeVideoAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than building a new one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

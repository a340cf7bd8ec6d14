/*
 * Pager adapter over a caller-owned list of WorkItemFragment. It reads the list size on each
 * count, so pages appended to the list show up after notifyDataSetChanged.
 */
package com.dt.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dt.app.fragment.work.WorkItemFragment;

import java.util.List;

/**
 * 活动页的翻页适配器：每页一个活动卡片。列表由 WorkFragment 共享并不断追加，页数每次现读。
 */
public class WorkFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Same list the caller appends to; it is not copied.
     */
    private List<WorkItemFragment> mFragments;

    public WorkFragmentAdapter(FragmentManager fm, List<WorkItemFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter can destroy off-screen pages and save their state, then ask
        // again for this position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

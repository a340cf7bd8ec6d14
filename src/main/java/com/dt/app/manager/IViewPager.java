package com.dt.app.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pairs the pages of a NoScrollViewPager with tab views: tapping tab i shows page i, the tab of
 * the shown page is marked selected, and a PositionListener hears every page change.
 */
public class IViewPager {

    public interface PositionListener {
        void positionSelected(int position);
    }

    private NoScrollViewPager viewPager;
    private FragmentManager fragmentManager;
    private boolean smoothScroll = true;
    private View[] tabs;
    private PositionListener positionListener;

    public IViewPager(NoScrollViewPager viewPager, FragmentManager fragmentManager) {
        this.viewPager = viewPager;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Whether a tab tap scrolls to its page with an animation or jumps straight to it.
     */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Page i shows pages[i]; tapping tabs[i] switches to it.
     */
    public void bindFragmentAndView(final Fragment[] pages, View[] tabs) {
        // Kept for selectTab, which marks tabs by the same index as the pages.
        this.tabs = tabs;
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // tab pages keep their views while another tab is shown
        viewPager.setOffscreenPageLimit(pages.length - 1);
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, smoothScroll);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Null until setPositionListener is called; until then only the tabs are marked.
                if (positionListener != null) {
                    positionListener.positionSelected(position);
                }
            }
        });
        // ViewPager does not call onPageSelected for the page shown at start, so that page's tab
        // is marked here and the listener is not told.
        selectTab(viewPager.getCurrentItem());
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Afterwards exactly one tab is selected, or none if position has no tab.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}

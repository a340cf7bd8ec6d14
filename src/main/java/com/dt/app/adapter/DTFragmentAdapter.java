/*
 * Pager adapter that builds its four guide pages itself: each page gets its position through
 * fragment arguments and draws a colored background with a title and a line of text. No layout
 * files are used.
 */
package com.dt.app.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 登录引导页的翻页适配器：自己生成四个引导页（与 DTGuideLogin 的四个引导点对应），
 * 每页一张纯色底的引导图和一句说明。
 */
public class DTFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The three arrays are read by the same index and must stay the same length; getCount uses
     * TITLES, so a shorter TEXTS or COLORS array would throw when that page is built.
     */
    private static final String[] TITLES = {"发现", "关注", "参与", "欢迎来到DT"};
    private static final String[] TEXTS = {"每天都有新的艺术作品", "关注你喜欢的艺术家", "参加活动，领取创作任务", "向左滑动，登录DT"};
    private static final String[] COLORS = {"#2B2B2B", "#3A4A5C", "#5C3A3A", "#1E1E1E"};

    public DTFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so a
        // new page is built each time.
        return GuidePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * 一张引导页
     */
    public static class GuidePageFragment extends Fragment {

        public static GuidePageFragment newInstance(int position) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle bundle = new Bundle();
            // Passing the position through arguments lets the page rebuild its content when the
            // framework recreates it with the empty constructor.
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = getArguments().getInt("position");

            LinearLayout ll_guide_page = new LinearLayout(getActivity());
            ll_guide_page.setOrientation(LinearLayout.VERTICAL);
            ll_guide_page.setGravity(Gravity.CENTER);
            // parseColor throws IllegalArgumentException on a malformed color string.
            ll_guide_page.setBackgroundColor(Color.parseColor(COLORS[position]));

            TextView tv_guide_title = new TextView(getActivity());
            tv_guide_title.setText(TITLES[position]);
            tv_guide_title.setTextColor(Color.WHITE);
            // setTextSize with a single float uses scaled pixels (sp).
            tv_guide_title.setTextSize(32);
            tv_guide_title.setGravity(Gravity.CENTER);
            ll_guide_page.addView(tv_guide_title);

            TextView tv_guide_text = new TextView(getActivity());
            tv_guide_text.setText(TEXTS[position]);
            tv_guide_text.setTextColor(Color.parseColor("#CCCCCC"));
            tv_guide_text.setTextSize(16);
            tv_guide_text.setGravity(Gravity.CENTER);
            // Padding is in pixels, so the 20-pixel gap under the title looks smaller on dense
            // screens.
            tv_guide_text.setPadding(0, 20, 0, 0);
            ll_guide_page.addView(tv_guide_text);
            return ll_guide_page;
        }
    }
}

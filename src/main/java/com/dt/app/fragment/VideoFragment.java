/*
 * A transparent, empty page that lets the video behind the pager show through.
 */
package com.dt.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 开机视频上的一页引导：透明的页面，下面的视频透出来
 */
public class VideoFragment extends Fragment {

    /**
     * The system needs this public no-argument constructor to re-create the fragment.
     */
    public VideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout fl_video_page = new FrameLayout(getActivity());
        fl_video_page.setBackgroundColor(Color.TRANSPARENT);
        return fl_video_page;
    }
}

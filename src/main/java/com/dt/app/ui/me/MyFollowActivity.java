/*
 * Shows the user's followed items on two tabs, one for followed activity and one for followed
 * artists, with the current member id read from preferences and passed to the artist fragment.
 * IViewPager pairs each title view with a fragment, and its position listener switches the
 * underline indicators and the content header. initView must create mViewPager before initData
 * binds the pages to it.
 */
package com.dt.app.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.fragment.my.MyFollowArtistFragment;
import com.dt.app.fragment.my.MyFollowFragment;
import com.dt.app.manager.IViewPager;
import com.dt.app.manager.NoScrollViewPager;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PreferencesUtils;

/**
 * 我关注的主界面
 */
public class MyFollowActivity extends FragmentActivity {
    private TextView tv_title_activity;
    private TextView tv_title_artist;
    private View v_activity;
    private View v_artist;
    private ImageView iv_back;
    private LinearLayout ll_content_follow;
    private TextView tv_content_title;
    private TextView tv_content_follow;
    private IViewPager mViewPager;
    private NoScrollViewPager my_follow_viewpager;
    private long memberId;
    private View v_bottom_artist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_title_activity = (TextView) findViewById(R.id.tv_title_activity);
        tv_title_artist = (TextView) findViewById(R.id.tv_title_artist);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        v_activity = findViewById(R.id.v_activity);
        v_artist = findViewById(R.id.v_artist);
        v_bottom_artist = findViewById(R.id.v_bottom_artist);
        ll_content_follow = (LinearLayout) findViewById(R.id.ll_content_follow);
        my_follow_viewpager = (NoScrollViewPager) findViewById(R.id.my_follow_viewpager);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_content_title.setText("我关注的");
        // Looks up the same pager that is already held in my_follow_viewpager and wraps it,
        // together with the fragment manager.
        mViewPager = new IViewPager((NoScrollViewPager) findViewById(R.id.my_follow_viewpager), getSupportFragmentManager());
    }

    /**
     * 触发事件
     */
    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 绑定页面和标题,切换时更新指示线
     */
    private void initData() {
        memberId = PreferencesUtils.getLong(this, Constant.PrefrencesPt.DTid);

        MyFollowFragment myFollowFragment = new MyFollowFragment();
        MyFollowArtistFragment myFollowArtistFragment =MyFollowArtistFragment.newInstance(memberId);
        // Tab switches happen without the sliding animation.
        mViewPager.setSmoothScroll(false);
        // The arrays pair up by index: tab 0 is the activity fragment with tv_title_activity, and
        // tab 1 is the artist fragment with tv_title_artist.
        mViewPager.bindFragmentAndView(
                new Fragment[]{myFollowFragment,myFollowArtistFragment},
                new View[]{tv_title_activity,tv_title_artist}
        );
        mViewPager.setPositionListener(new IViewPager.PositionListener() {
            @Override
            public void positionSelected(int position) {
                // Position 0 shows the activity indicator and the content header. Any other
                // position shows the two artist indicators and hides the header.
                if (position == 0) {
                    v_activity.setVisibility(View.VISIBLE);
                    v_artist.setVisibility(View.GONE);
                    v_bottom_artist.setVisibility(View.GONE);
                    ll_content_follow.setVisibility(View.VISIBLE);
                } else {
                    v_activity.setVisibility(View.GONE);
                    v_artist.setVisibility(View.VISIBLE);
                    v_bottom_artist.setVisibility(View.VISIBLE);
                    ll_content_follow.setVisibility(View.GONE);
                }
            }
        });

    }
}

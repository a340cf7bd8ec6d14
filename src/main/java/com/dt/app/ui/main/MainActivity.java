/*
 * Builds the app's main screen, where four page fragments are bound by index to four bottom tab
 * buttons through IViewPager, with smooth scrolling turned off. Only the recommend page gets a
 * string callback, and it slides the bottom navigation bar out when it sends "up" and back in for
 * any other value. The back key must be pressed twice within two seconds to leave the activity.
 */
package com.dt.app.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dt.app.R;
import com.dt.app.fragment.navigation.ActivityFragment;
import com.dt.app.fragment.navigation.MyFragment;
import com.dt.app.fragment.navigation.RecommendFragment;
import com.dt.app.fragment.navigation.WorkFragment;
import com.dt.app.listener.CommonCallback;
import com.dt.app.manager.IViewPager;
import com.dt.app.manager.NoScrollViewPager;

/**
 * 应用程序主页面
 */

public class MainActivity extends FragmentActivity{


    private ActivityFragment activityFragment;

    private RecommendFragment recommendFragment;
    private WorkFragment workFragment;
    private MyFragment myFragment;

    // 页
    private IViewPager mViewPager;

    private RelativeLayout rl_bottom_navigation;

    private Button btnRecommend, btnWork, btnActivity, btnMy;
    /**
     * Given only to RecommendFragment; the strings it reports drive the bottom bar animation.
     */
    private CommonCallback<String> commonCallback;
    /**
     * Last value the callback received; it stays null until the first call, so the first call only
     * records the value and never animates.
     */
    String lastMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }


    private void initView() {


        // 底部导航
        btnRecommend = (Button) findViewById(R.id.btn_tab_bottom_recommend);
        btnWork = (Button) findViewById(R.id.btn_tab_bottom_work);
        btnActivity = (Button) findViewById(R.id.btn_tab_bottom_activity);
        btnMy = (Button) findViewById(R.id.btn_tab_bottom_my);
        rl_bottom_navigation = (RelativeLayout) findViewById(R.id.rl_bottom_navigation);

        //加载动画
        final Animation animation_in_form_bottom = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.bottom_navigation_in_form_bottom);
        final Animation animation_out_to_bottom = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.bottom_navigation_out_to_bottom);
        // Keeps the bar at the hidden end position once the slide-out finishes, instead of letting
        // it snap back into view.
        animation_out_to_bottom.setFillAfter(true);


        // 页面回调
        commonCallback = new CommonCallback<String>() {
            @Override
            public void commonCallback(String value) {
                // Animates only when the value changes. For example, "up" then "up" gives a single
                // slide-out, and "down" then "up" gives one slide-in and then one slide-out.
                if(lastMsg !=null && !lastMsg.equals(value)){
                    if(value.equals("up"))
                        rl_bottom_navigation.startAnimation(animation_out_to_bottom);
                    else
                        rl_bottom_navigation.startAnimation(animation_in_form_bottom);
                }
                lastMsg = value;
            }
        };

        // 初始化pager
        initViewPager();
    }


    private void initViewPager() {
        // fragment视图
        recommendFragment = new RecommendFragment(commonCallback);
        activityFragment = new ActivityFragment();
        workFragment = new WorkFragment();
        myFragment = new MyFragment();
        mViewPager = new IViewPager((NoScrollViewPager) findViewById(R.id.vg_viewPager), getSupportFragmentManager());
        mViewPager.setSmoothScroll(false);
        // The two arrays pair by index, so button i selects fragment i in the order recommend,
        // work, activity, my.
        mViewPager.bindFragmentAndView(new Fragment[]{recommendFragment,workFragment, activityFragment, myFragment}, new View[] {btnRecommend,btnWork, btnActivity, btnMy});
    }



    // 退出
    private long exitTime;

    @Override
    public void onBackPressed() {
        // For example, a press at 10,000 ms shows the toast, and a press at 11,500 ms exits. A
        // press at 12,500 ms would instead show the toast again and restart the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();

        }
    }


}

/*
 * Shows jobs as a ViewPager of WorkItemFragment pages, with a button that opens the upload screen.
 * First it fetches the jobs the user follows, and only then, on success, failure or exception,
 * requests page 1 of the activity list. Each activity becomes one page and is flagged as followed
 * when its id matches a followed job. More pages are fetched as the user swipes forward to the
 * second-to-last page. The fields currentPage, totalPage and lastPosition carry that paging state
 * between swipes and responses.
 */
package com.dt.app.fragment.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.adapter.WorkFragmentAdapter;
import com.dt.app.bean.Job;
import com.dt.app.bean.Job2;
import com.dt.app.bean.Job2List;
import com.dt.app.bean.JobList;
import com.dt.app.bean.Page;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.fragment.work.WorkItemFragment;
import com.dt.app.ui.menu.UploadActivity;
import com.dt.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFragment extends Fragment {

    private       TextView               tv_work_item;
    private View                         containerView;
    private       ViewPager              vp_work;
    private WorkFragmentAdapter          fragmentAdapter;
    private FragmentManager fm;
    private WorkItemFragment workItemFragment;
    /**
     * Shared with fragmentAdapter. Pages are only ever added, so results from several server pages
     * accumulate in order.
     */
    private List<WorkItemFragment> fragments     = new ArrayList<>();
    private List<Job>    jobs            = new ArrayList<>();
    private List<Job2>    activities      = new ArrayList<>();
    /**
     * Filled once before any activity page is requested, so each page is marked against the
     * complete follow list.
     */
    private List<Job> followJobs       = new ArrayList<>();


    /**
     * Index of the previously selected pager page, used to tell a forward swipe from a backward
     * one.
     */
    private int                          lastPosition  = 0;
    private int currentPage  = 1;
    /**
     * Stays 0 until the first activity answer arrives, so no further page can be requested before
     * that.
     */
    private int totalPage  = 0;
    private boolean                      isRightScroll    = false;
    private     Page     page;
    public WorkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView   = inflater.inflate(R.layout.fragment_work, container, false);
        // The child fragment manager is used because the item pages live inside this fragment.
        fm              = getChildFragmentManager();
        fragmentAdapter = new WorkFragmentAdapter(fm,fragments);
        vp_work     = (ViewPager) containerView.findViewById(R.id.vp_work);
        tv_work_item= (TextView) containerView.findViewById(R.id.tv_work_item);
        vp_work.setAdapter(fragmentAdapter);



        initEvent();

        // The activity list is requested once the follow list has come back, so that the first
        // page's items can be marked as followed.
        loadFollowList();
        return containerView;
    }

    /**
     *@describe 初始化监听事件
     */
    private void initEvent() {
        tv_work_item .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2upload =   new Intent(getActivity(),UploadActivity.class);
                startActivity(intent2upload);
            }
        });
        vp_work.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Example: with 10 pages, currentPage 1 and totalPage 3, a forward swipe to index
                // 8 requests page 2; at the last server page nothing more is asked for.
                if (lastPosition < position) {
                    //向左滑动
                    if (position == fragmentAdapter.getCount() - 2) {
                        isRightScroll = false;
                        //加载更多
                        if (currentPage + 1 <= totalPage) {
                            // currentPage is moved forward before the request is sent; a failed
                            // request moves it back, so that page is asked for again.
                            currentPage ++;
                            loadActivityPage(currentPage);
                        }
                    }
                }
                // A backward swipe only records the direction; it never loads anything.
                if (lastPosition > position) {
                    isRightScroll = true;

                }
                lastPosition  = position;


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取关注的列表
     */
    private void loadFollowList() {

        Map<String,Object> data = new HashMap<>();
        try {
            RequestApi.postCommon_List(getActivity(), Constant.URL.DTJobFollowList, data, new ResultLinstener<List<Job>>(){
                @Override
                public void onSuccess(List<Job> obj) {
                    // A null answer adds no followed jobs, and the activity list is still
                    // requested.
                    if (null != obj){

                        followJobs.addAll(obj);
                    }
                    loadActivityPage(currentPage);
                }

                @Override
                public void onFailure(String obj) {
                    loadActivityPage(currentPage);
                }

                @Override
                public void onException(String exception) {
                    loadActivityPage(currentPage);
                }
            },new Job());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 获取发布的列表
     */
    private void load() {

        // Builds pages from the job list in the same way as loadActivityPage: one page per job,
        // marked as followed when a followed job has the same id.
        Map<String,Object> data = new HashMap<>();
        try {
            RequestApi.postCommon(getActivity(), Constant.URL.DTJobList, data, new ResultLinstener<JobList>() {
                @Override
                public void onSuccess(JobList obj) {


                    jobs =  obj.getJobs();
                    // An empty job list still gets one page, made with the no-argument
                    // constructor.
                    if (jobs.size() == 0) {
                        workItemFragment = new WorkItemFragment();
                        fragments.add(workItemFragment);
                        fragmentAdapter.notifyDataSetChanged();
                    } else {
                        Job job = new Job();
                        for (int i = 0 ;i<jobs.size();i++) {
                             job = jobs.get(i);

                            if (!followJobs.isEmpty()) {
                                for (int j = 0;j<followJobs.size() ;j++) {

                                    // Every followed job is scanned for each job, so the cost
                                    // grows with both list sizes.
                                    if (followJobs.get(j).getId() == job.getId())
                                    {
                                        job.setAttention(true);
                                    }
                                }
                            }
                            workItemFragment = new WorkItemFragment(job);
                            fragments.add(workItemFragment);
                        }

                    }
                    fragmentAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(String obj) {

                }

                @Override
                public void onException(String exception) {

                }
            },new JobList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页获取活动列表
     */
    private void loadActivityPage(final int currentPage) {

        // Only the page number is sent; the page size is left to the server.
        Map<String,Object> data = new HashMap<>();
        data.put("currentPage",currentPage);
        try {
            RequestApi.postCommon(getActivity(), Constant.URL.DTJobListActivity, data, new ResultLinstener<Job2List>() {
                @Override
                public void onSuccess(Job2List obj) {



                    // activities holds just the latest page, while its pages are appended to
                    // fragments.
                    activities   =   obj.getActivities();
                    page    =   obj.getPager();
                    // totalPage is refreshed with every answer and limits the load-more check in
                    // onPageSelected.
                    totalPage   = page.getTotalPage();
                    // An empty page adds one page made with the no-argument constructor instead of
                    // adding none.
                    if (activities.size() == 0) {
                        workItemFragment = new WorkItemFragment();
                        fragments.add(workItemFragment);
                    } else {
                        Job2 job2 = new Job2();
                        for (int i = 0 ;i<activities.size();i++) {
                             job2 = activities.get(i);

                            if (!followJobs.isEmpty()) {
                                for (int j = 0;j<followJobs.size() ;j++) {

                                    if (followJobs.get(j).getId() == job2.getId())
                                    {
                                        job2.setAttention(true);
                                    }
                                }
                            }
                            workItemFragment = new WorkItemFragment(job2);
                            fragments.add(workItemFragment);
                        }

                    }
                    fragmentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String obj) {
                    // The parameter shadows the field, so the field is set to the requested page
                    // minus one. Example: a failed request for page 3 leaves the field at 2, and
                    // the next swipe to the second-to-last page asks for page 3 again.
                    WorkFragment.this.currentPage = currentPage - 1;
                }

                @Override
                public void onException(String exception) {
                    WorkFragment.this.currentPage = currentPage - 1;
                }
            },new Job2List());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

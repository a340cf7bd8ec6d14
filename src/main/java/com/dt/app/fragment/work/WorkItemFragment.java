/*
 * One page of the activity pager: an activity card and that activity's task list. A Job2 fills the
 * image, title, brief and follow mark, and its tasks are copied into the list. A Job only sets the
 * follow mark and hides the image, so its list stays empty and shows 暂无任务. The list object is
 * handed to the adapter once; after a booking change, reloadTasks fetches the activity again and
 * refills that same list in place. The empty constructor sets neither activity, which initData
 * shows as 暂无活动.
 */
package com.dt.app.fragment.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.adapter.WaitHelpTaskAdapter;
import com.dt.app.bean.Job;
import com.dt.app.bean.Job2;
import com.dt.app.bean.Job2List;
import com.dt.app.bean.Task;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.listener.TaskChangeListener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动页中的一页：活动卡片（图片、标题、简介、是否已关注）和这个活动的任务列表。
 * 任务预约成功后重新请求这个活动，刷新任务列表。没有活动时显示“暂无活动”。
 */
public class WorkItemFragment extends Fragment {

    private Job job;
    private Job2 job2;
    /**
     * This list instance is shared with the adapter and is never replaced, only cleared and
     * refilled.
     */
    private List<Task.TaskChild> tasks = new ArrayList<Task.TaskChild>();

    private View containerView;
    private LinearLayout ll_work_item_card;
    private ImageView iv_work_item_image;
    private TextView tv_work_item_title, tv_work_item_brief, tv_work_item_followed, tv_work_item_empty;
    private ListView lv_work_item_tasks;
    private WaitHelpTaskAdapter mAdapter;

    public WorkItemFragment() {
    }

    /**
     * The Job path copies no tasks.
     */
    public WorkItemFragment(Job job) {
        this.job = job;
    }

    public WorkItemFragment(Job2 job2) {
        this.job2 = job2;
        // A Job2 without tasks leaves the list empty.
        if (job2.getTasks() != null) {
            tasks.addAll(job2.getTasks());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_work_item, container, false);
        // initView must run first, because initData uses the views it finds.
        initView();
        initData();
        return containerView;
    }

    private void initView() {
        ll_work_item_card = (LinearLayout) containerView.findViewById(R.id.ll_work_item_card);
        iv_work_item_image = (ImageView) containerView.findViewById(R.id.iv_work_item_image);
        tv_work_item_title = (TextView) containerView.findViewById(R.id.tv_work_item_title);
        tv_work_item_brief = (TextView) containerView.findViewById(R.id.tv_work_item_brief);
        tv_work_item_followed = (TextView) containerView.findViewById(R.id.tv_work_item_followed);
        tv_work_item_empty = (TextView) containerView.findViewById(R.id.tv_work_item_empty);
        lv_work_item_tasks = (ListView) containerView.findViewById(R.id.lv_work_item_tasks);
    }

    private void initData() {
        if (job == null && job2 == null) {
            // 没有活动
            ll_work_item_card.setVisibility(View.GONE);
            lv_work_item_tasks.setVisibility(View.GONE);
            tv_work_item_empty.setText("暂无活动");
            tv_work_item_empty.setVisibility(View.VISIBLE);
            return;
        }
        ll_work_item_card.setVisibility(View.VISIBLE);
        // Each constructor sets at most one of job and job2, so only one branch can apply.
        if (job2 != null) {
            tv_work_item_title.setText(job2.getTitle());
            tv_work_item_brief.setText(job2.getBrief());
            BitmapUtilsConfig.getBitmapUtils().display(iv_work_item_image, job2.getImage());
            tv_work_item_followed.setVisibility(job2.isAttention() ? View.VISIBLE : View.GONE);
        } else {
            iv_work_item_image.setVisibility(View.GONE);
            tv_work_item_followed.setVisibility(job.isAttention() ? View.VISIBLE : View.GONE);
        }

        // The same TextView serves as the empty view, with different text from the no-activity
        // case.
        tv_work_item_empty.setText("暂无任务");
        // The ListView shows this view in place of the list whenever the adapter has no items.
        lv_work_item_tasks.setEmptyView(tv_work_item_empty);
        mAdapter = new WaitHelpTaskAdapter(getContext(), tasks, getActivity());
        mAdapter.setTaskChangeListener(new TaskChangeListener() {
            @Override
            public void changeCallback() {
                reloadTasks();
            }
        });
        lv_work_item_tasks.setAdapter(mAdapter);
    }

    /**
     * 重新请求本活动，用回来的活动刷新任务列表（预约状态、预约人数）
     */
    private void reloadTasks() {
        // The Job path has nothing to request, so it returns without a reload.
        if (job2 == null) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", job2.getId());
        // Through postCommon, onSuccess comes only for code 1 and on the main thread, where the
        // adapter may be changed.
        RequestApi.postCommon(getActivity(), Constant.URL.DTJobListActivity, data, new ResultLinstener<Job2List>() {
            @Override
            public void onSuccess(Job2List obj) {
                // Only the first activity in the reply is used. An empty reply leaves the old
                // tasks on screen.
                if (obj != null && obj.getActivities() != null && obj.getActivities().size() > 0) {
                    Job2 fresh = obj.getActivities().get(0);
                    // The list is cleared and refilled in place, so the adapter, which holds the
                    // same list, sees the new tasks once it is notified.
                    tasks.clear();
                    if (fresh.getTasks() != null) {
                        tasks.addAll(fresh.getTasks());
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String obj) {
                // On failure the list keeps its old data and the user is not told.
                LogUtils.e("--reloadTasks failure--" + obj);
            }

            @Override
            public void onException(String exception) {
                LogUtils.e("--reloadTasks exception--" + exception);
            }
        }, new Job2List());
    }
}

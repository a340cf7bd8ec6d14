/*
 * Shows the jobs the user follows. setContentView inflates the follow layout, initView finds its
 * ListView, and initData posts an empty parameter map to the job-follow list endpoint. On success,
 * initData builds an adapter from the returned list.
 */
package com.dt.app.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dt.app.R;
import com.dt.app.adapter.FollowActivityAdapter;
import com.dt.app.base.BaseFragment;
import com.dt.app.bean.Job;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.utils.Constant;

import java.util.HashMap;
import java.util.List;

public class MyFollowFragment extends BaseFragment {

        private ListView lv_follow;
        private FollowActivityAdapter adapter;
        private int id;

        @Override
        public void initView(View contentView) {
            lv_follow=(ListView)contentView.findViewById(R.id.lv_follow);
        }

        /**
         * The request carries no parameters, and an empty Job serves as the result template.
         */
        @Override
        public void initData(Bundle savedInstanceState) {
            // 与活动页 loadFollowList 相同的请求：我关注的活动
            RequestApi.postCommon_List(getActivity(), Constant.URL.DTJobFollowList, new HashMap<String, Object>(), new ResultLinstener<List<Job>>() {
                @Override
                public void onSuccess(List<Job> obj) {
                    // A null result leaves the list without an adapter. Each successful call
                    // builds a new adapter instead of updating an existing one.
                    if (null != obj) {
                        adapter = new FollowActivityAdapter(context, obj);
                        lv_follow.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(String obj) {

                }

                @Override
                public void onException(String exception) {

                }
            }, new Job());
        }

        @Override
        public View setContentView(LayoutInflater inflater) {
            // Inflated with a null parent, so no container layout params are applied to the root.
            return inflater.inflate(R.layout.fragment_my_follow, null);
        }
    }

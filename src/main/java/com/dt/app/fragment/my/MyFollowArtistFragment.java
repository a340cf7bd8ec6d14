/*
 * Lists the members followed by the member whose id is passed to newInstance, fetched page by page
 * from the follows endpoint. onCreateView inflates the layout and calls init, which binds the
 * adapter to the shared mBeans list, reads the id back from the arguments, wires the row-click
 * callback and loads page 1. Page 1 replaces the list contents and later pages append to it.
 * Returning from the artist screen reloads page 1.
 */
package com.dt.app.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dt.app.R;
import com.dt.app.adapter.FollowArtistAdapter;
import com.dt.app.base.BaseFragment;
import com.dt.app.bean.UserAttention;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.CommonCallback;
import com.dt.app.ui.me.ArtistCenterActivity;
import com.dt.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：我的关注-作者
 */

public class MyFollowArtistFragment extends BaseFragment {
        /**
         * The same list instance is handed to the adapter in init, and loadData clears and appends
         * to it in place before calling notifyDataSetChanged.
         */
        private List<UserAttention.MemberAttention> mBeans = new ArrayList<>();
        /**
         * Sent unchanged as the picCnt field of every page request.
         */
        private int picCnt = 10;
        private View  contentView;
        private FollowArtistAdapter mAdapter;
        private ListView lv_follow;
        private int id;
        private long memberId;
        private CommonCallback<Integer> commonCallback;
        /**
         * 获取对应Fragment的实例
         *
         * @return 对应Fragment实例
         */

        public static MyFollowArtistFragment newInstance(long memberId) {
            MyFollowArtistFragment fragment = new MyFollowArtistFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("memberId",memberId);
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            contentView = inflater.inflate(R.layout.fragment_my_follow, container,false);
            init();
            return contentView;

        }
        private void init(){
            lv_follow=(ListView)contentView.findViewById(R.id.lv_follow);
            mAdapter=new FollowArtistAdapter(getContext(),mBeans);
            // Without an arguments bundle, memberId becomes -1, and that value is still sent with
            // each request.
            memberId=(getArguments()!=null)?getArguments().getLong("memberId"):-1;
            lv_follow.setAdapter(mAdapter);
            // The adapter reports a Long id, which is forwarded as the memberId extra; request
            // code 2001 lets onActivityResult recognise the return.
            mAdapter.setCommonCallback(new CommonCallback<Long>() {
                @Override
                public void commonCallback(Long aLong) {
                    Intent intent=new Intent(getActivity(), ArtistCenterActivity.class);
                    intent.putExtra("memberId",aLong);
                    startActivityForResult(intent,2001);
                }
            });
            // Runs on every view creation, so a rebuilt view starts again from page 1.
            loadData(1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Any return for request 2001 reloads page 1, whatever the resultCode or data.
            if (requestCode == 2001) {
                loadData(1);
            }
        }

        @Override
        public void initView(View contentView) {

        }

        @Override
        public void initData(Bundle savedInstanceState) {

        }

        @Override
        public View setContentView(LayoutInflater inflater) {
            return null;
        }

        /**
         * Posts memberId, currentPage and picCnt, with a fresh UserAttention as the result
         * template. The failure and exception callbacks are empty, so the list keeps its current
         * rows. currentPage is final so the callback can read it.
         */
        public void loadData(final int currentPage){
            try {
                Map<String, Object> data = new HashMap<>();
                data.put("memberId", memberId);
                data.put("currentPage", currentPage);
                data.put("picCnt", picCnt);
                RequestApi.postCommon(getActivity(), Constant.URL.DTSnsFollows, data, new ResultLinstener<UserAttention>() {
                    @Override
                    public void onSuccess(UserAttention obj) {
                        if (obj != null) {
                            // Example: loadData(1) clears and then adds the returned members;
                            // loadData(2) keeps the existing rows and appends the new ones after
                            // them.
                            if (currentPage == 1) {
                                mBeans.clear();
                                if (obj.getMembers()!=null&&obj.getMembers().size() == 0) {

                                }
                            }
                            // The adapter receives the response's me value before the rows are
                            // added and the adapter is refreshed.
                            mAdapter.setMe(obj.getMe());
                            mBeans.addAll(obj.getMembers());
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(String obj) {

                    }

                    @Override
                    public void onException(String exception) {

                    }
                }, new UserAttention());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

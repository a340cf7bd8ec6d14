package com.dt.app.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dt.app.R;
import com.dt.app.adapter.FollowActivityAdapter;
import com.dt.app.base.BaseFragment;

/**
 * Unlike the artist list, this fragment supplies its view through setContentView and looks up the
 * list in initView.
 */
public class MyFollowFragment extends BaseFragment {

        private ListView lv_follow;
        private FollowActivityAdapter adapter;
        private int id;

        @Override
        public void initView(View contentView) {
            lv_follow=(ListView)contentView.findViewById(R.id.lv_follow);
        }

        @Override
        public void initData(Bundle savedInstanceState) {

        }

        @Override
        public View setContentView(LayoutInflater inflater) {
            // Inflated with a null parent, so no parent layout params apply to the root.
            View contentView = inflater.inflate(R.layout.fragment_my_follow, null);
            return contentView;
        }
    }

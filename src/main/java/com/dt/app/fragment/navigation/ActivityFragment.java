/*
 * Inflates the activity layout in onCreateView and looks up its message list. The base-class hooks
 * have empty bodies and setContentView returns null, so this fragment's view comes from
 * onCreateView.
 */
package com.dt.app.fragment.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dt.app.R;
import com.dt.app.base.BaseFragment;

public class ActivityFragment extends BaseFragment{
    private View containerView;
    private ListView lv_msg_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(R.layout.fragment_activity, container, false);
        initViews();
        return containerView;
    }
    private void initViews(){
        // lv_msg_list is found here, but no adapter or data is attached to it in this class.
        lv_msg_list=(ListView)containerView.findViewById(R.id.lv_msg_list);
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

    private void initView() {

    }

}

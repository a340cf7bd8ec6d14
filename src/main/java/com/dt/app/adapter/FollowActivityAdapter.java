package com.dt.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dt.app.bean.Job2;

import java.util.List;

/**
 * 我关注的活动：每行显示活动标题
 */
public class FollowActivityAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Job2> mBeans;

    public FollowActivityAdapter(Context context, List<Job2> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mBeans = list;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(android.R.id.text1);
        tv_title.setText(mBeans.get(position).getTitle());
        return convertView;
    }
}

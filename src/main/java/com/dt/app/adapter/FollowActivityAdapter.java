/*
 * Adapter for followed activities that shows each Job title in the platform's single-line list
 * row, using the built-in layout and text view id instead of a holder.
 */
package com.dt.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dt.app.bean.Job;

import java.util.List;

/**
 * 我关注的活动：每行显示活动标题
 */
public class FollowActivityAdapter extends Common2Adapter<Job> {

    public FollowActivityAdapter(Context context, List<Job> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Looked up on every bind because no holder is stored in the tag.
        TextView tv_title = (TextView) convertView.findViewById(android.R.id.text1);
        tv_title.setText(((Job) getItem(position)).getTitle());
        return convertView;
    }
}

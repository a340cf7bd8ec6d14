/*
 * Base list adapter that stores the data list, a layout inflater and an image loader from
 * BitmapUtilsConfig, and answers count, item and id from the list. Subclasses only add getView and
 * use the protected fields.
 */
package com.dt.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dt.app.listener.BitmapUtilsConfig;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表、布局加载器和图片加载器，子类只需实现 getView
 */
public abstract class Common2Adapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected BitmapUtils mBitmapUtils;
    private List<T> mList;

    public Common2Adapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
    }

    /**
     * 标志由子类自己解释，基类只保存数据
     */
    public Common2Adapter(Context context, List<T> list, boolean flag) {
        this(context, list);
    }

    /**
     * 行布局由子类在 getView 里加载，基类只保存数据
     */
    public Common2Adapter(Context context, List<T> list, int layoutId) {
        this(context, list);
    }

    @Override
    public int getCount() {
        // The list must not be null; it is read on every call, so changes made to it show up after
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed before it.
        return position;
    }
}

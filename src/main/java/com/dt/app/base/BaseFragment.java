/*
 * Base fragment whose onCreateView asks the subclass for its view and then calls initView and
 * initData, in that order, only when a view was returned. It stores the attaching context for
 * subclasses to use.
 */
package com.dt.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：子类在 setContentView 里给出页面，在 initView 里找控件，在 initData 里加载数据。
 * 重写了 onCreateView 的子类不走这一套。
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreateView runs, so initView and initData can use it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater);
        // Returning null skips both init steps and leaves the fragment without a view.
        if (view != null) {
            initView(view);
            // Runs after initView, so the data code can rely on the views already being found.
            initData(savedInstanceState);
        }
        return view;
    }

    /**
     * 初始化控件
     */
    public abstract void initView(View contentView);

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 创建页面的 View
     */
    public abstract View setContentView(LayoutInflater inflater);
}

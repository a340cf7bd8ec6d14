/*
 * Lists the current user's liked works in a paged waterfall view. loadData posts the member id and
 * a page number. A reply for page 1 replaces the list and any later page is appended, and the
 * returned pager is stored in page and passed to the list view, which then asks for more pages.
 * Opening a work starts the details screen for a result, and a RESULT_OK reloads from page 1.
 */
package com.dt.app.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.adapter.EveryDailyAdapter1;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.Page;
import com.dt.app.bean.UserWorks;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.CommonCallback;
import com.dt.app.ui.art.ArtworkDetailsActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PreferencesUtils;
import com.waterfall.widget.MultiColumnListView;
import com.waterfall.widget.MultiColumnPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我收藏的
 */
public class MyLikeActivity extends BaseActivity {
    private static final int JUMP_ART_DETAILS = 1998;
    private ImageView iv_back;
    private TextView tv_content_title;
    private TextView tv_work_num;
    private MultiColumnPullToRefreshListView listView;
    private EveryDailyAdapter1 everyDailyAdapter;
    /**
     * The adapter shares this list. It is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<UserWorks.UserWork> list = new ArrayList<UserWorks.UserWork>();
    /**
     * Pager from the last reply. It is null until the first page arrives.
     */
    private Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        initView();
        loadData(1);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (MultiColumnPullToRefreshListView) findViewById(R.id.MCPTL_my_like);

        View view = View.inflate(getBaseContext(), R.layout.water_full_head_view, null);
        listView.addHeaderView(view);

        // The pull gesture is turned off. The refresh listener below still reloads page 1 if it is
        // invoked.
        listView.setCanPull(false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_work_num = (TextView) findViewById(R.id.tv_work_num);
        everyDailyAdapter = new EveryDailyAdapter1(this, list, true, this);

        everyDailyAdapter.setCommonCallback(new CommonCallback<Long>() {
            @Override
            public void commonCallback(Long aLong) {
                Intent intent = new Intent(MyLikeActivity.this, ArtworkDetailsActivity.class);
                intent.putExtra("workId", aLong);
                startActivityForResult(intent, JUMP_ART_DETAILS);
            }
        });
        listView.setAdapter(everyDailyAdapter);
        listView.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
                // loadData is asynchronous, so the refresh indicator is cleared as soon as the
                // request starts, before the reply arrives.
                listView.onRefreshComplete();
            }
        });
        listView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int page) {
                // Before the first reply (no page yet) and past the last page there is nothing to load.
                if (MyLikeActivity.this.page == null || page > MyLikeActivity.this.page.getTotalPage()) {
                    listView.onLoadMoreComplete();
                    return;
                }
                // Page 1 is never requested here, because onCreate and refreshes already load it.
                if (page == 1) {

                } else {
                    loadData(page);
                    // Also called right after the request is sent, not when its reply arrives.
                    listView.onLoadMoreComplete();
                }

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tv_content_title.setText("收藏");
    }

    /**
     * 关闭当前界面,并且自动跳出结束动画
     */
    private void close() {
        MyLikeActivity.this.finish();
        overridePendingTransition(0, R.anim.activity_out_by_right);
    }

    /**
     * 获取数据
     *
     * @param currentPage
     */
    public void loadData(final int currentPage) {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("memberId", PreferencesUtils.getLong(this, Constant.PrefrencesPt.DTid));
            data.put("isLoadMember", 1);

            data.put("currentPage", currentPage);
            RequestApi.postCommon(this, Constant.URL.DTWorksLikes, data,
                    new ResultLinstener<UserWorks>() {

                        @Override
                        public void onSuccess(UserWorks obj) {
                            if (obj != null) {
                                // Page 1 replaces the contents, so a reload after returning from
                                // details does not duplicate items.
                                if (currentPage == 1) {
                                    list.clear();
                                    if (page == null) page = obj.getPager();
                                }
                                list.addAll(obj.getWorkses());
                                page = obj.getPager();
                                // Gives the list view the new pager, which its load-more check
                                // compares against the requested page.
                                listView.setPage(page);
                                // Counts the loaded items, not a server total. For example, two
                                // pages of 20 show 作品(40).
                                tv_work_num.setText("作品(" + list.size() + ")");
                                everyDailyAdapter.notifyDataSetChanged();
                            }


                        }

                        @Override
                        public void onFailure(String obj) {

                        }

                        @Override
                        public void onException(String exception) {

                        }
                    }
                    , new UserWorks());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the details screen reloads page 1, so items changed there are fetched
        // again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case JUMP_ART_DETAILS:

                    loadData(1);
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // close finishes the screen and sets the right-slide exit animation before the default
        // back handling runs.
        close();
        super.onBackPressed();
    }
}

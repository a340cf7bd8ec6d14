/*
 * Shows a two-column, pull-to-refresh list of featured works fetched ten per page, with a search
 * bar and a button that opens a QR scanner. onCreateView builds the list and its header, shows a
 * progress dialog, requests page 1 and then wires the listeners. Every page answer flows through
 * load: page 1 replaces the contents of the shared userWorks list, later pages append to it, and
 * the adapter is notified. Each outcome of a request closes the dialog and ends any refresh or
 * load-more state. Vertical drags on the list are reported to an optional callback as "up" or
 * "down".
 */
package com.dt.app.fragment.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dt.app.R;
import com.dt.app.adapter.EveryDailyAdapter1;
import com.dt.app.bean.Page;
import com.dt.app.bean.UserWorks;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.CommonCallback;
import com.dt.app.ui.menu.SearchActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.PullToRefreshListViewUtils;
import com.dt.app.utils.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.waterfall.widget.MultiColumnListView;
import com.waterfall.widget.MultiColumnPullToRefreshListView;
import com.zf.myzxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *@describe 导航栏：精选 Fragment
 */
public class RecommendFragment extends Fragment {
    private View containerView;//整个fragment的布局界面

    private EveryDailyAdapter1           mAdapter;

    private LinearLayout       ll_search;
    private EditText           et_search_content;
    private RelativeLayout     rl_QR_code;
    /**
     * Shared with mAdapter, which is built from this list; load clears or extends it in place and
     * then calls notifyDataSetChanged.
     */
    private ArrayList<UserWorks.UserWork> userWorks                 = new ArrayList<>();
    /**
     * Pager of the latest successful answer, handed to the list view so its load-more knows the
     * page position.
     */
    private Page                         page ;
    private     MultiColumnListView mAdapterView;
    private     PullToRefreshListViewUtils<ListView> mListViewUtils;
    private MultiColumnPullToRefreshListView        multiColumnPullToRefreshListView;
    private int                         REQUEST_SCAN        =   0x5f;
    private int                          currentItem         =   0;
    private boolean                      isScrollUp          =   false;
    /**
     * Y of the first move event in the current drag; 0 means no start point has been taken yet.
     */
    private float                        startY              = 0;


    /**
     * Stays null when the no-argument constructor is used, and the touch handler checks for null
     * before each report.
     */
    private CommonCallback<String> mCommonCallback;

    public RecommendFragment() {
    }

    /**
     * Keeps a callback that is told "up" or "down" as the user drags the list.
     */
    public RecommendFragment(CommonCallback<String> toggleToolBar) {
        this.mCommonCallback    =   toggleToolBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fresco is set up before the layout and adapter are created.
        Fresco.initialize(getContext());
        containerView   = inflater.inflate(R.layout.fragment_recommend,container,false);

        multiColumnPullToRefreshListView= (MultiColumnPullToRefreshListView) containerView.findViewById(R.id.pinterest);
        View view   = View.inflate(getContext(), R.layout.water_full_head_view,null);
        // The header is added before setAdapter, so it sits above the first item.
        multiColumnPullToRefreshListView.addHeaderView(view);
        mAdapter           = new EveryDailyAdapter1(getContext(), userWorks,true, getActivity());
        multiColumnPullToRefreshListView.setAdapter(mAdapter);

        // initView shows the progress dialog before load(1) sends its request, so the dialog is
        // already up when a callback cancels it; init then attaches the listeners.
        initView();
        load(1);
        init();
        return containerView;
    }

    private void initView() {
        ToastUtils.showDtDialog(getContext());
        ll_search           = (LinearLayout) containerView.findViewById(R.id.ll_search);
        et_search_content   = (EditText) containerView.findViewById(R.id.et_search_content);
        rl_QR_code          = (RelativeLayout) containerView.findViewById(R.id.rl_QR_code);
        rl_QR_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startScan();
            }
        });
    }
    /**
     *@describe 申请相机权限,调取扫一扫二维码
     */
    private void startScan() {
        // On API 23 and above, without the camera and storage permissions they are requested and
        // the scanner is started from onRequestPermissionsResult once the user grants them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //判断是否有相机权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){

                    // The support Fragment takes request codes below 256 only.
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},199);
                    return;

                }

        }
        startActivity(new Intent(getContext(), CaptureActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result counts only if it belongs to this fragment's request (code 199) and both
        // permissions came back granted. The length check also covers an interrupted request,
        // where Android returns empty arrays.
        if (requestCode == 199 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(getContext(), CaptureActivity.class));
        }
    }

    /**
     * 初始化监听事件
     */
    private void init() {

        //禁止EditText弹出键盘
        et_search_content.setInputType(InputType.TYPE_NULL);

        // A pull-to-refresh always reloads from page 1. load then clears the list on success and
        // ends the refresh animation when the answer comes.
        multiColumnPullToRefreshListView.setOnRefreshListener(new MultiColumnPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);





            }
        });

        multiColumnPullToRefreshListView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {

                // The load-more state ends when the response arrives (see load).
                load(currentPage);
            }
        });

        /**
         *@describe 点击输入框进入搜索页面
         */
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });
        et_search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
        });

        // Compares each move with where the drag started and reports the direction. Returning
        // false leaves the event to the list, so it still scrolls.
        multiColumnPullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The first move of a drag records its Y; it is reset on ACTION_UP so the
                        // next drag starts fresh.
                        if (startY == 0) {
                            startY = motionEvent.getY();

                        }
                        float currentMoveY = motionEvent.getY();
                        // Example: the drag starts at Y 500. A move to 520 reports "down", a move
                        // to 480 reports "up", and a move back to exactly 500 reports nothing.
                        if (currentMoveY > startY) {
                            isScrollUp = false;
                            if (mCommonCallback != null)
                                mCommonCallback.commonCallback("down");
                        } else if (currentMoveY < startY) {
                            isScrollUp = true;

                            if (mCommonCallback != null)
                                mCommonCallback.commonCallback("up");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        startY = 0;

                        break;


                }


                return false;
            }
        });







    }


    /**
     * 分页加载精选作品列表
     */
    private void load(int currentPage) {


        // Asks for one page of ten works. The page number comes from the caller: 1 for the first
        // load and for refresh, or the list's own count for load-more.
        Map<String, Object> data = new HashMap<>();
        data.put("currentPage", currentPage);
        data.put("pageSize", 10);


        RequestApi.postCommon(getActivity(), Constant.URL.DTCurrentWorksDaily, data, new ResultLinstener<UserWorks>() {
            @Override
            public void onSuccess(UserWorks obj) {
                //刷新完成
                if (null != obj) {

                    // Page 1 replaces what is shown, so a refresh does not duplicate items; any
                    // later page is appended.
                    if (currentPage == 1) {

                        userWorks.clear();
                    }


                    userWorks.addAll(obj.getWorkses());
                    // The server's pager is passed back to the list, which keeps its current page
                    // in step with the answer.
                    page =   obj.getPager();
                    multiColumnPullToRefreshListView.setPage(page);
                    multiColumnPullToRefreshListView.setCurrentPage(page.getCurrentPage());
                    mAdapter.notifyDataSetChanged();

                }
                // The progress dialog, the refresh and the load-more state end on every outcome,
                // including a null response, so none of them stays on screen.
                ToastUtils.cancelProgressDt();
                multiColumnPullToRefreshListView.onRefreshComplete();
                multiColumnPullToRefreshListView.onLoadMoreComplete();
            }

            @Override
            public void onFailure(String obj) {
                // On failure the list keeps its old contents; only the waiting states are cleared.
                ToastUtils.cancelProgressDt();
                multiColumnPullToRefreshListView.onRefreshComplete();
                multiColumnPullToRefreshListView.onLoadMoreComplete();
            }

            @Override
            public void onException(String exception) {
                // An exception is handled like a failure: the data is left alone and the
                // indicators are stopped.
                ToastUtils.cancelProgressDt();
                multiColumnPullToRefreshListView.onRefreshComplete();
                multiColumnPullToRefreshListView.onLoadMoreComplete();
            }
        }, new UserWorks());

    }
}

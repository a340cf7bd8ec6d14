/**
 * Stand-in for the base view of the project's pull-to-refresh copy (no served package has its
 * "setPullLoadEnabled / onPullUpRefreshComplete" API): a vertical LinearLayout holding a status
 * header, the refreshable view and a status footer. Dragging down while the refreshable view is
 * at its top (pull refresh enabled) calls onPullDownToRefresh; dragging up while it is at its end
 * (pull load enabled) calls onPullUpToRefresh. Each stays busy until its ...Complete call.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    /** How far (px) a drag must go before letting go starts a refresh or a load. */
    private final int pullDistance;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean refreshing;
    private boolean loading;
    private CharSequence lastUpdatedLabel;
    private OnRefreshListener<T> refreshListener;

    private float downY;
    private int dragState = DRAG_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerLayout = new LoadingLayout(context);
        headerLayout.show(false);
        refreshableView = createRefreshableView(context, attrs);
        footerLayout = new LoadingLayout(context);
        footerLayout.setText("上拉加载更多");
        footerLayout.show(false);

        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item from the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last item to the bottom. */
    protected abstract boolean isReadyForPullUp();

    protected T getRefreshableViewInternal() {
        return refreshableView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    protected boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        headerLayout.show(false);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        footerLayout.setText("上拉加载更多");
    }

    /** Starts a pull-up load unless one is running: the footer says so and the listener is told. */
    protected void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        footerLayout.setText("正在加载...");
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void startRefreshing() {
        refreshing = true;
        showHeader("正在刷新...");
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void showHeader(String status) {
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            headerLayout.setText(status + "\n最后更新：" + lastUpdatedLabel);
        } else {
            headerLayout.setText(status);
        }
        headerLayout.show(true);
    }

    /** Decides from a move whether this drag is a pull down or a pull up. */
    private void checkDrag(float dy) {
        if (dragState != DRAG_NONE) {
            return;
        }
        if (dy > touchSlop && pullRefreshEnabled && !refreshing && isReadyForPullDown()) {
            dragState = DRAG_DOWN;
        } else if (dy < -touchSlop && pullLoadEnabled && !loading && isReadyForPullUp()) {
            dragState = DRAG_UP;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragState = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev.getY() - downY);
                break;
        }
        return dragState != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragState = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(dy);
                if (dragState == DRAG_DOWN) {
                    showHeader(dy >= pullDistance ? "松开刷新" : "下拉刷新");
                } else if (dragState == DRAG_UP) {
                    footerLayout.setText(-dy >= pullDistance ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragState == DRAG_DOWN) {
                    if (release && dy >= pullDistance) {
                        startRefreshing();
                    } else {
                        headerLayout.show(false);
                    }
                } else if (dragState == DRAG_UP) {
                    if (release && -dy >= pullDistance) {
                        startLoading();
                    } else {
                        footerLayout.setText("上拉加载更多");
                    }
                }
                dragState = DRAG_NONE;
                return true;
        }
        return dragState != DRAG_NONE;
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}

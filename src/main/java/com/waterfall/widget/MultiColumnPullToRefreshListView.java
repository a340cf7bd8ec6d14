package com.waterfall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-column list with pull-to-refresh: pulling the list down while it is at its top shows a
 * header above the rows; releasing it once it is pulled far enough calls
 * OnRefreshListener.onRefresh() and keeps the header showing until onRefreshComplete().
 * setCanPull(false) switches pulling off.
 */
public class MultiColumnPullToRefreshListView extends MultiColumnListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private boolean canPull = true;
    private boolean pulling;
    private boolean refreshing;
    private float downY;
    /**
     * Movement within the platform's touch slop stays an ordinary tap or scroll and never starts a
     * pull.
     */
    private final int touchSlop;
    /** how far the header must be pulled out before a release refreshes */
    private final int refreshHeight;
    private final TextView tv_refresh;

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; at density 2.0 the header must be pulled out to 120 px before a release
        // refreshes.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // the header's container wraps the text view, whose height is the pulled distance
        LinearLayout refreshHeader = new LinearLayout(context);
        refreshHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_refresh = new TextView(context);
        tv_refresh.setGravity(Gravity.CENTER);
        tv_refresh.setTextColor(0xFF999999);
        // Height 0 keeps the header collapsed until a pull; only this text view's height ever
        // changes.
        refreshHeader.addView(tv_refresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // A non-selectable header, so it takes list position 0 ahead of the rows.
        addHeaderView(refreshHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    /**
     * Hides the refresh header; the next pull can refresh again.
     */
    public void onRefreshComplete() {
        refreshing = false;
        setRefreshHeight(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing, with pulling off or with no listener, every touch reaches the list
        // unchanged.
        if (!canPull || refreshing || onRefreshListener == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = ev.getY() - downY;
                // Only a downward move past the slop with the list at its top starts a pull;
                // pulling stays set for the rest of the gesture.
                if (!pulling && distance > touchSlop && isAtTop()) {
                    pulling = true;
                    // the rows and the list's own scrolling stop following this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // The header follows half the finger's travel: 300 px down gives 150 px.
                    // Moving back above the down point clamps it to 0.
                    int height = Math.max(0, (int) (distance / 2));
                    setRefreshHeight(height);
                    tv_refresh.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
                    // The move is consumed, so the list does not scroll under the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is treated like a release, so it can still start a refresh if the header is
            // out far enough.
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // The header's height is the last pulled distance, so the decision matches
                    // what the user saw.
                    if (tv_refresh.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        // The header stays at exactly refreshHeight until onRefreshComplete().
                        setRefreshHeight(refreshHeight);
                        tv_refresh.setText("正在刷新...");
                        // a refresh starts again from the first page
                        setCurrentPage(1);
                        onRefreshListener.onRefresh();
                    } else {
                        setRefreshHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The first row is fully shown (or, inside a scroll view, the scroll view is at its top).
     */
    private boolean isAtTop() {
        if (parentScrollView != null && parentScrollView.getScrollY() > 0) {
            return false;
        }
        // The first row must start at or below the top padding; a partly scrolled-off first row
        // does not count.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams params = tv_refresh.getLayoutParams();
        // Moves that give the same height request no new layout.
        if (params.height != height) {
            params.height = height;
            tv_refresh.setLayoutParams(params);
        }
    }
}

package com.waterfall.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dt.app.bean.Page;
import com.dt.app.widget.ObservableScrollView;

/**
 * List that shows its adapter's items in two columns: each row of the list holds two item views
 * side by side (items 0 and 1 in row 0, items 2 and 3 in row 1, ...). Header views span the
 * whole width.
 * <p>
 * Load more: when the user reaches the end, OnLoadMoreListener.onLoadMore(currentPage + 1) is
 * called, as long as that page is not past page.getTotalPage() (no page set yet: always). The
 * next load is allowed once onLoadMoreComplete() is called.
 * <p>
 * Inside a scroll view (setParentScrollView) the list measures to its full content height, hands
 * its touches to the scroll view while interceptTouchEvent is false, and loads more when the
 * scroll view is scrolled to its bottom.
 */
public class MultiColumnListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * Read and written by the screens that put the list in a scroll view: false hands the touches
     * to the parent scroll view, true keeps them in the list.
     */
    public boolean interceptTouchEvent;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    private Page page;
    private int currentPage = 1;
    /** the scroll view the list sits in, or null */
    ObservableScrollView parentScrollView;
    private TwoColumnAdapter twoColumnAdapter;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        // The listener is installed through super. A later setOnScrollListener replaces it and
        // stops load-more when the end is reached.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // the list stopped with its last row on screen: the user reached the end
                if (scrollState == SCROLL_STATE_IDLE && parentScrollView == null
                        && getLastVisiblePosition() == getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The given adapter is wrapped, so list positions refer to rows of two items, not to
        // items.
        twoColumnAdapter = new TwoColumnAdapter(adapter);
        super.setAdapter(twoColumnAdapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Ends the running load, so reaching the end again loads the next page.
     */
    public void onLoadMoreComplete() {
        // Must be called after every load, including a failed one; otherwise loadMore stays
        // blocked.
        loadingMore = false;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setParentScrollView(ObservableScrollView scrollView) {
        this.parentScrollView = scrollView;
        // Replaces any listener the scroll view had, because it holds only one.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // the scroll view cannot go further down: its bottom, where this list ends, is shown
                if (!scrollView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // Measures again so the list takes its full height inside the scroll view.
        requestLayout();
    }

    /**
     * Asks the listener for the page after the current one, if there is one and no load is
     * running.
     */
    private void loadMore() {
        // While there are no items yet, reaching the end does not ask for the next page.
        if (loadingMore || onLoadMoreListener == null || twoColumnAdapter == null
                || twoColumnAdapter.adapter.getCount() == 0) {
            return;
        }
        int nextPage = currentPage + 1;
        // Example: totalPage 3 and currentPage 3 give nextPage 4 > 3, so nothing is loaded.
        if (page != null && nextPage > page.getTotalPage()) {
            return;
        }
        // The flag and page are set before the call, so a listener that calls onLoadMoreComplete
        // at once is not undone. currentPage advances even if the load then fails.
        loadingMore = true;
        currentPage = nextPage;
        onLoadMoreListener.onLoadMore(nextPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode. AT_MOST with that size lets ListView measure every row.
        if (parentScrollView != null) {
            // inside the scroll view: as tall as all rows, the scroll view does the scrolling
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            // true stops the scroll view from taking the gesture; false lets it intercept. The
            // flag is applied on every event, so a change takes effect with the next touch.
            parentScrollView.requestDisallowInterceptTouchEvent(interceptTouchEvent);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Presents the items of the wrapped adapter two to a row.
     */
    private static class TwoColumnAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        TwoColumnAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // Rounds up: 5 items make 3 rows, and the last row holds one item.
            return (adapter.getCount() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // A row is represented by its first item.
            return adapter.getItem(position * 2);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        // rows are not clickable as a whole; the item views handle their own taps
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes the rows.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is one view type, so convertView is always a row this adapter built.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Baseline alignment is off, so items of different heights line up at the top
                // instead of by their text.
                row.setBaselineAligned(false);
            }
            for (int column = 0; column < 2; column++) {
                int index = position * 2 + column;
                // The view this column held when the row was last used, offered for reuse.
                View old = column < row.getChildCount() ? row.getChildAt(column) : null;
                View cell;
                if (index < adapter.getCount()) {
                    // An EmptyCell is never passed to the wrapped adapter as convertView.
                    cell = adapter.getView(index, old instanceof EmptyCell ? null : old, row);
                } else {
                    // odd item count: the last row keeps its second column empty
                    cell = old instanceof EmptyCell ? old : new EmptyCell(row.getContext());
                }
                // A view is swapped only when it is a different one; a reused view keeps its place
                // and params.
                if (cell != old) {
                    if (old != null) {
                        // Removing at the column index leaves the other column where it is.
                        row.removeViewAt(column);
                    }
                    // Inserted at its column index, so the left/right order holds.
                    row.addView(cell, column, cellParams(cell));
                }
            }
            return row;
        }

        /**
         * Half the row's width, keeping the item's own margins.
         */
        private LinearLayout.LayoutParams cellParams(View cell) {
            // Width 0 with weight 1 makes the two cells split the row equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            ViewGroup.LayoutParams old = cell.getLayoutParams();
            // Margins from the item's own layout params are kept; the rest of those params are
            // dropped.
            if (old instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) old;
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            return params;
        }
    }

    /**
     * Fills the free column of the last row.
     */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
        }
    }
}

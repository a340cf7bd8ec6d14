package com.dt.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dt.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one TagView per Tag in rows that wrap at the view's width. A tap on a tag is reported
 * to the OnTagClickListener; with setIsSingle(true) only one tag can be chosen, so the tag chosen
 * before is unchecked and drawn as unchosen again.
 */
public class SingleTagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag, boolean isSingle);
    }

    private int horizontalSpacing;
    private int verticalSpacing;
    private boolean isSingle;
    private List<Tag> tags = new ArrayList<Tag>();
    private OnTagClickListener onTagClickListener;

    public SingleTagView(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    /**
     * Takes effect from the next tap; tags already checked stay checked.
     */
    public void setIsSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Shows the given tags; the list is copied, so the caller may reuse it.
     */
    public void setTags(List<Tag> tags) {
        // The caller's list is not kept, so changing it later does not change the tags shown.
        this.tags = new ArrayList<Tag>(tags);
        removeAllViews();
        for (int i = 0; i < this.tags.size(); i++) {
            final TagView tagView = new TagView(getContext(), this.tags.get(i));
            // The look follows the tag's checked state: white text when checked, black when not.
            tagView.setBackgroundResource(tagView.getTagData().getBackgroundResId());
            tagView.setTextColor(getResources().getColor(
                    tagView.getTagData().isChecked() ? R.color.white : R.color.black_really));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(tagView);
                }
            });
            addView(tagView);
        }
    }

    private void onTagClicked(TagView tagView) {
        if (isSingle) {
            for (int i = 0; i < getChildCount(); i++) {
                TagView other = (TagView) getChildAt(i);
                // The tapped tag is left as it is; changing its own checked state is up to the
                // listener.
                if (other != tagView && other.getTagData().isChecked()) {
                    other.getTagData().setChecked(false);
                    // Unchosen tags are reset to my_border, whatever background their Tag carries.
                    other.setBackgroundResource(R.drawable.my_border);
                    other.setTextColor(getResources().getColor(R.color.black_really));
                }
            }
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView, tagView.getTagData(), isSingle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured without limits, so each tag keeps its natural one-line width;
        // placeChildren does the wrapping.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = placeChildren(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same walk as onMeasure, so the positions match the measured height.
        placeChildren(r - l, true);
    }

    /**
     * Puts the tags left to right, starting a new row when the next one does not fit; returns the
     * height used. Children are laid out only when layout is true.
     */
    private int placeChildren(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A row's first tag is always placed, even when it is wider than the row, so a wide
            // tag never leaves an empty row before it.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                // Example: rows 40 and 30 high with verticalSpacing 10 put the second row at
                // paddingTop + 50 and end at paddingTop + 80.
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + childWidth, y + childHeight);
            }
            // Spacing follows every tag; it counts only toward whether the next tag fits.
            x += childWidth + horizontalSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        return y + rowHeight + getPaddingBottom();
    }
}

package com.dt.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dt.app.ui.works.CommentActivity;
import com.lidroid.xutils.BitmapUtils;

/**
 * Shows a work's picture(s) on the details page. init(columns) sets how many pictures sit side
 * by side; every initData adds one picture, loaded through the given BitmapUtils. A picture
 * keeps its own w:h at the width it gets (initData(false, ...), the details page shows its one
 * picture this way across the whole width); initData(true, ...) shows it as a square, cropped.
 * A tap on a picture acts as set by setOnClick.
 */
public class PictureLayout extends ViewGroup {

    /** setOnClick type: a tap opens the work's comments */
    private static final int CLICK_COMMENT = 1;

    private int columns = 1;
    private int clickType;
    private long workId;
    private long memberId;
    private String logo;
    private Activity activity;

    public PictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Number of pictures side by side in a row.
     */
    public void init(int columns) {
        // Must be at least 1, because onMeasure divides the width by it and lays out by i %
        // columns.
        this.columns = columns;
    }

    /**
     * What a tap on a picture does (1: opens the comments of work workId by member memberId,
     * whose avatar is logo).
     */
    public void setOnClick(int clickType, long workId, long memberId, String logo) {
        this.clickType = clickType;
        this.workId = workId;
        this.memberId = memberId;
        this.logo = logo;
    }

    /**
     * The activity that starts the screens a tap opens; with null the view's own context does.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds a picture of w x h pixels at url: square and cropped when square is true, else scaled
     * to its cell's width keeping w:h.
     */
    public void initData(boolean square, String url, BitmapUtils bitmapUtils, int w, int h) {
        Picture picture = new Picture(getContext(), square, w, h);
        // CENTER_CROP fills the cell. When w:h is kept nothing is cut off; for a square the longer
        // side is cropped.
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClick();
            }
        });
        addView(picture);
        bitmapUtils.display(picture, url);
    }

    private void onPictureClick() {
        if (clickType == CLICK_COMMENT) {
            // Without an activity, the view's own context starts the comment screen.
            Context context = activity != null ? activity : getContext();
            Intent intent = new Intent(context, CommentActivity.class);
            intent.putExtra("worksId", workId);
            intent.putExtra("memberId", memberId);
            intent.putExtra("workUserIcon", logo);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The cells share the inner width evenly; pixels left over by the division stay unused,
        // e.g. 1000 / 3 = 333 with 1px left.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            Picture picture = (Picture) getChildAt(i);
            // Height comes from the server size, e.g. an 800x600 picture in a 1080px cell gets
            // 1080 × 600 / 800 = 810. With w <= 0 the cell is square instead of dividing by zero.
            int pictureHeight = picture.square || picture.w <= 0 ? cellWidth : cellWidth * picture.h / picture.w;
            // EXACTLY makes the picture take the cell size, whatever bitmap it gets.
            picture.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pictureHeight, MeasureSpec.EXACTLY));
            rowHeight = Math.max(rowHeight, pictureHeight);
            // A row ends at its last column or at the last picture, so a short last row still adds
            // its height.
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every cell has the same measured width, so the column index times that width gives
            // x.
            int x = getPaddingLeft() + (i % columns) * child.getMeasuredWidth();
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // The last row is not closed here, since nothing is placed below it.
            if (i % columns == columns - 1) {
                y += rowHeight;
                rowHeight = 0;
            }
        }
    }

    /**
     * One picture with the size it has on the server.
     */
    private static class Picture extends ImageView {
        final boolean square;
        final int w;
        final int h;

        Picture(Context context, boolean square, int w, int h) {
            super(context);
            this.square = square;
            this.w = w;
            this.h = h;
        }
    }
}

/*
 * Sets up a centred 14sp text view showing the tag's title. It keeps the Tag object itself, so
 * checked changes made through getTagData reach the caller's Tag.
 */
package com.dt.app.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text view showing one Tag's title; it keeps the Tag it shows.
 */
public class TagView extends TextView {

    private Tag tagData;

    public TagView(Context context, Tag tag) {
        super(context);
        this.tagData = tag;
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: at density 2.75 the padding becomes 33 by 16 pixels.
        int paddingH = (int) (12 * density);
        int paddingV = (int) (6 * density);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setText(tag.getTitle());
    }

    public Tag getTagData() {
        return tagData;
    }
}
